package app.exception;

import o7.k0_2;
import o7.r_2;

/**
 * Abstract base with an empty constructor; it adds no members beyond what it extends and
 * implements.
 */
public abstract class CoroutineExceptionHandlerBase extends k0_2 implements r_2 {
    public CoroutineExceptionHandlerBase() {
    }
}
