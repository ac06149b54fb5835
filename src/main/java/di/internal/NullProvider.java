/*
 * Provider whose get returns null for every mode; mode is kept but never changes the result.
 */
package di.internal;

import com.google.firebase.inject.Provider;

public final class NullProvider implements Provider {

  public final int mode;

  public NullProvider(int mode) {
    this.mode = mode;
  }

  @Override
  public Object get() {
    switch (mode) {
      case 0:
        return null;
      default:
        return null;
    }
  }
}
