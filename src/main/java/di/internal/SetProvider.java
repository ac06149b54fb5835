package di.internal;

import com.google.firebase.inject.Provider;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Provider of a read-only set, built once from the values of several providers.
 */
public final class SetProvider<T> implements Provider {

  public volatile Set<T> resolved = null;
  public volatile Set<Provider<T>> delegates;

  public SetProvider(Collection<Provider<T>> delegates) {
    // Backed by a concurrent map; delegates that are equal collapse into one entry.
    this.delegates = Collections.newSetFromMap(new ConcurrentHashMap());
    this.delegates.addAll(delegates);
  }

  @Override
  public Object get() {
    if (resolved == null) {
      synchronized (this) {
        if (resolved == null) {
          // Any delegate values that are equal end up as a single element.
          Set<T> resolved = Collections.newSetFromMap(new ConcurrentHashMap());
          synchronized (this) {
            for (Provider<T> delegate : delegates) {
              resolved.add(delegate.get());
            }
            // Cleared after the build, so delegates are asked only once.
            delegates = null;
            // Published only once full, so no caller sees a set still being filled.
            this.resolved = resolved;
          }
        }
      }
    }

    // Wraps the set on every call. Callers get a read-only view.
    return Collections.unmodifiableSet(resolved);
  }
}
