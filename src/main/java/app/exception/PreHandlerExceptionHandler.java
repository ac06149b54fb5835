/*
 * Sends coroutine exceptions to the thread's uncaught-exception pre-handler on API levels below
 * 28. The first call looks up the static Thread.getUncaughtExceptionPreHandler by reflection and
 * caches the outcome in _preHandler: the Method, or null when the method is missing or not public
 * static. Every call then invokes the cached method, if there is one, and passes the exception to
 * the handler it returns. On API 28 and above the call does nothing. The handler is registered
 * under CoroutineExceptionHandler.Key, so a coroutine context that holds it finds it as the
 * exception handler.
 */
package app.exception;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class PreHandlerExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    public PreHandlerExceptionHandler() {
        super(CoroutineExceptionHandler.Key);
    }

    /**
     * The instance itself is a marker meaning the lookup has not run yet. After the first call the
     * field holds either a Method or null, and null means there is no pre-handler to call.
     */
    private volatile Object _preHandler = this;

    @Override
    public void handleException(CoroutineContext context, Throwable exception) {
        // From API 28 on, the exception is not forwarded at all.
        if (Build.VERSION.SDK_INT >= 28) {
            return;
        }
        Method getUncaughtExceptionPreHandler;
        Object _handler = _preHandler;
        if (_handler != this) {
            getUncaughtExceptionPreHandler = (Method) _handler;
        } else {
            // Look the method up once and cache it, or null when it is unavailable
            try {
                getUncaughtExceptionPreHandler = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
                // Only a public static method is kept, because it is invoked below with a null
                // receiver.
                if (!(Modifier.isPublic(getUncaughtExceptionPreHandler.getModifiers()) &&
                        Modifier.isStatic(getUncaughtExceptionPreHandler.getModifiers()))) {
                    getUncaughtExceptionPreHandler = null;
                }
            } catch (Throwable ignored) {
                getUncaughtExceptionPreHandler = null;
            }
            _preHandler = getUncaughtExceptionPreHandler;
        }

        Object obj;
        try {
            // A null receiver works because the method is static. With no cached method, obj stays
            // null and nothing is called.
            obj = getUncaughtExceptionPreHandler != null ? getUncaughtExceptionPreHandler.invoke(null) : null;
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Reflection failures are rethrown as an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
        Thread.UncaughtExceptionHandler h = null;
        // The instanceof check also rejects a null result, so h is set only when a real handler
        // came back.
        if (obj instanceof Thread.UncaughtExceptionHandler) {
            h = ((Thread.UncaughtExceptionHandler) obj);
        }
        if (h != null) {
            h.uncaughtException(Thread.currentThread(), exception);
        }
    }
}
