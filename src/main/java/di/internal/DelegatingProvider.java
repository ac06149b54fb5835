package di.internal;

import inject.Provider;
import v4.Scope;

public final class DelegatingProvider<T> implements Provider<T> {

  public static final Scope DEFAULT_SCOPE = new Scope();
  public static final NullProvider NULL_PROVIDER = new NullProvider(0);

  public Scope scope;
  public volatile Provider<T> delegate;

  public DelegatingProvider() {
    this.scope = DEFAULT_SCOPE;
    // Until a delegate is assigned, get() returns null. The field is volatile, so a delegate set
    // on another thread is seen.
    this.delegate = NULL_PROVIDER;
  }

  @Override
  public T get() {
    return delegate.get();
  }
}
