/*
 * Forwards get to a replaceable delegate; until one is assigned, the NullProvider default makes
 * get return null.
 */
package di.internal;

import com.google.firebase.inject.Provider;
import com.google.firebase.inject.Deferred;

public final class DelegatingProvider<T> implements Provider<T> {

  public static final Deferred.DeferredHandler EMPTY_HANDLER = provider -> { };
  public static final NullProvider NULL_PROVIDER = new NullProvider(0);

  public Deferred.DeferredHandler handler;
  /**
   * Volatile, so a delegate assigned on another thread becomes visible to get.
   */
  public volatile Provider<T> delegate;

  public DelegatingProvider() {
    this.handler = EMPTY_HANDLER;
    this.delegate = NULL_PROVIDER;
  }

  @Override
  public T get() {
    return delegate.get();
  }
}
