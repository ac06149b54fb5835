/*
 * Checks that PreHandlerExceptionHandler passes a coroutine failure to the pre-handler only when
 * the reported SDK level is below 28. The test puts preHandler() into the handler's private field
 * by reflection, so every exception that reaches it lands in the static list. It then lowers
 * Build.VERSION.SDK_INT partway through, so one handler instance runs on both sides of the
 * threshold. restoreSdk sets the level back to 35 after each test.
 */
package app.exception;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PreHandlerExceptionHandlerTest {
    /**
     * Static because preHandler's lambda is static. The assertions read this list to see what the
     * handler forwarded.
     */
    static final List<Throwable> seen = new ArrayList<>();

    /** Stands where Android's hidden Thread.getUncaughtExceptionPreHandler is, which the JVM host lacks. */
    public static Thread.UncaughtExceptionHandler preHandler() {
        return (thread, exception) -> seen.add(exception);
    }

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    @Test
    public void passesTheExceptionToThePreHandlerBelowApi28Only() throws Exception {
        PreHandlerExceptionHandler handler = new PreHandlerExceptionHandler();
        // The private _preHandler field receives this class's public static Method, so the
        // handler's pre-handler lookup resolves to preHandler() above.
        ReflectionHelpers.setField(handler, "_preHandler", getClass().getMethod("preHandler"));
        RuntimeException failure = new RuntimeException("failed in a coroutine");

        // At the runner's starting SDK level the failure must not be forwarded, so the list stays
        // empty.
        handler.handleException(EmptyCoroutineContext.INSTANCE, failure);
        assertEquals(List.of(), seen);
        // At level 27 the same failure must be handed on exactly once.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        handler.handleException(EmptyCoroutineContext.INSTANCE, failure);
        assertEquals(List.of(failure), seen);
    }
}
