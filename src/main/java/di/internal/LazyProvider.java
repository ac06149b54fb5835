package di.internal;

import com.google.firebase.inject.Provider;

/**
 * Provider that asks its delegate once, on first use, and then returns the cached value.
 */
public final class LazyProvider<T> implements Provider<T> {

  public static final Object UNINITIALIZED = new Object();

  public volatile Provider<T> provider;
  public volatile Object value = UNINITIALIZED;

  public LazyProvider(Provider<T> provider) {
    this.provider = provider;
  }

  @SuppressWarnings("unchecked") // cast only happens when result comes from the provider
  @Override
  public T get() {
    Object result = value;
    // Double-checked: the volatile value lets later calls skip the lock once it is set.
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = value;
        if (result == UNINITIALIZED) {
          value = result = provider.get();
          // The delegate is called at most once. Dropping it lets it be collected.
          provider = null;
        }
      }
    }
    return (T) result;
  }
}
