package di.internal;

import analytics.ThrowingEventListener;
import com.google.firebase.DataCollectionDefaultChange;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Keeps, per event type, the listeners to notify and the executor each of them runs on.
 */
public final class ExecutorRegistry {

  /*
   * Map of event type to its listeners and their executors
   */
  public final HashMap<Class<?>, ConcurrentHashMap<Object, Executor>>
    executorsByType = new HashMap<>();

  /**
   * Not read or written by the code in this class.
   */
  public ArrayDeque<Object> pending = new ArrayDeque<>();

  /**
   * Registers the shared listener for {@link DataCollectionDefaultChange}s, run directly on the thread that
   * delivers the event.
   */
  public final void registerDirectExecutor() {
    Executor directExecutor = Runnable::run;
    ThrowingEventListener listener = ThrowingEventListener.instance;
    // executorsByType is a plain HashMap, so checking for a type and then adding it must happen
    // under this lock.
    synchronized (this) {
      if (!executorsByType.containsKey(DataCollectionDefaultChange.class)) {
        executorsByType.put(DataCollectionDefaultChange.class, new ConcurrentHashMap<>());
      }

      // Keyed by listener, so registering again replaces that listener's executor instead of
      // adding a duplicate.
      executorsByType.get(DataCollectionDefaultChange.class).put(listener, directExecutor);
    }
  }
}
