package analytics;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

/** A listener that always throws. */
public final class ThrowingEventListener implements EventHandler {

  /** A shared static instance of {@code ThrowingEventListener}. */
  public static final ThrowingEventListener instance = new ThrowingEventListener();

  /**
   * throw null compiles because null is a valid throw expression, and the runtime raises
   * NullPointerException in its place.
   */
  @Override
  public void handle(Event event) {
    // Always fails with a NullPointerException
    throw null;
  }
}
