package di.internal;

import inject.Provider;
import util.RandomHolder;

import java.util.Random;

public final class NullProvider implements Provider {

  public final int mode;

  public NullProvider(int mode) {
    this.mode = mode;
  }

  @Override
  public Object get() {
    // Every mode returns null; only the work done before returning differs.
    switch (mode) {
      case 0:
        return null;
      default:
        // Reading the field makes sure its holder class is initialized.
        Random random = RandomHolder.random;
        return null;
    }
  }
}
