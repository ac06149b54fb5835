package di.internal;

import java.util.Map;
import java.util.concurrent.Executor;

import concurrent.ScheduledTask;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

/**
 * Runs one of two jobs, chosen by {@code kind}: kind 0 hands an event to the listener of a map
 * entry; any other kind runs a task and reports an exception to the task's callback before
 * rethrowing it.
 */
public final class GuardedRunnable implements Runnable {

  public final Object payload;
  public final int kind;
  public final Object argument;

  /**
   * Stores the pair as given; run() casts both according to kind.
   */
  public GuardedRunnable(Object payload, int kind, Object argument) {

    this.kind = kind;
    this.payload = payload;
    this.argument = argument;
  }

  @Override
  public final void run() {
    // Kind 0 calls the listener on the current thread; the executor in the entry's value is not
    // used here.
    switch (kind) {
      case 0:
        Map.Entry<EventHandler, Executor> entry = (Map.Entry<EventHandler, Executor>) payload;
        Event event = (Event) argument;
        entry.getKey().handle(event);
        break;
      default:
        Runnable runnable = (Runnable) payload;
        ScheduledTask.Callback callback = (ScheduledTask.Callback) argument;

        try {
          runnable.run();
        }
        catch (Exception e) {
          ((ScheduledTask.TaskCallback) callback).outer.fail(e);
          // Rethrown after reporting, so the thread running this also sees the failure.
          throw e;
        }

        break;
    }
  }
}
