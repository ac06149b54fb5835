/*
 * Abstract base class that joins a main-thread coroutine dispatcher with delay support and adds no
 * behaviour of its own.
 */
package app.exception;

import kotlinx.coroutines.Delay;
import kotlinx.coroutines.MainCoroutineDispatcher;

public abstract class CoroutineExceptionHandlerBase extends MainCoroutineDispatcher implements Delay {
    public CoroutineExceptionHandlerBase() {
    }
}
