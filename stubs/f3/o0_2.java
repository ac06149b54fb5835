package f3;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Stand-in (see x1_2): where an engine task leaves its answer, for its caller to wait on for a bounded time. */
public final class o0_2 {
    private final CountDownLatch sent = new CountDownLatch(1);
    private volatile Object answer;

    public void send(Object answer) {
        this.answer = answer;
        sent.countDown();
    }

    /** The answer, or null if none came within the time. */
    public Object f(long millis) {
        try {
            sent.await(millis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return answer;
    }

    public String h(long millis) {
        return (String) f(millis);
    }

    /** The answer if it is of the type, else null. */
    public static Object t0(Object answer, Class<?> type) {
        return type.isInstance(answer) ? answer : null;
    }
}
