package concurrent;

import java.util.concurrent.CompletableFuture;

/**
 * Stand-in for firebase-common's package-private DelegatingScheduledFuture, as di/internal/GuardedRunnable
 * reaches it: the future of a scheduled task, and the callback through which the task fails it.
 */
public class ScheduledTask extends CompletableFuture<Object> {

    public void fail(Throwable failure) {
        completeExceptionally(failure);
    }

    public interface Callback {
    }

    public static final class TaskCallback implements Callback {
        public final ScheduledTask outer;

        public TaskCallback(ScheduledTask outer) {
            this.outer = outer;
        }
    }
}
