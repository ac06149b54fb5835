package analytics;

import w5.a_2;
import w5.b_2;

/** A listener that always throws. */
public final class ThrowingEventListener implements b_2 {

  /** A shared static instance of {@code ThrowingEventListener}. */
  public static final ThrowingEventListener instance = new ThrowingEventListener();

  /**
   * throw null compiles because null is a valid throw expression, and the runtime raises
   * NullPointerException in its place.
   */
  @Override
  public void a(a_2 eventParams) {
    // Always fails with a NullPointerException
    throw null;
  }
}
