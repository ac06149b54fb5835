/*
 * Tests of three provider types. LazyProvider calls its delegate once and then keeps returning
 * that value. SetProvider merges its providers' results into a set. A DelegatingProvider with
 * nothing behind it yields null. The second test checks that a concurrent caller of the set
 * provider gets only the complete set.
 */
package di.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.firebase.inject.Provider;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

    @Test
    public void lazyProviderAsksItsDelegateOnceAndSetProviderCollects() {
        AtomicInteger asked = new AtomicInteger();
        // The counter rises once per delegate call, so both gets returning value 1 and a count of
        // 1 prove caching.
        LazyProvider<String> lazy = new LazyProvider<>(() -> "value " + asked.incrementAndGet());
        assertEquals("value 1", lazy.get());
        assertEquals("value 1", lazy.get());
        assertEquals(1, asked.get());

        // Three providers returning a, b and a collapse to the two-element set {a, b}.
        SetProvider<String> set = new SetProvider<>(Arrays.<Provider<String>>asList(() -> "a", () -> "b", () -> "a"));
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), set.get());
        assertNull(new DelegatingProvider<String>().get());
    }

    @Test
    public void aSecondCallerWaitsForTheWholeSet() throws Exception {
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch answer = new CountDownLatch(1);
        // The delegate signals the asked latch on entry, then holds until the answer latch opens,
        // keeping the first get in progress.
        SetProvider<String> set = new SetProvider<>(Arrays.<Provider<String>>asList(() -> {
            asked.countDown();
            try {
                answer.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return "a";
        }));
        new Thread(set::get).start();
        asked.await();
        // Copies the result into a new HashSet so the value compared is what the second caller saw
        // when its get returned.
        FutureTask<Object> second = new FutureTask<>(() -> new HashSet<>((Set<?>) set.get()));
        Thread thread = new Thread(second);
        thread.start();
        // Spins until the second thread is BLOCKED, which is the state of a thread waiting to
        // enter a monitor, or has already finished. Only then is the first caller let go.
        while (thread.getState() != Thread.State.BLOCKED && thread.getState() != Thread.State.TERMINATED) {
            Thread.yield();
        }
        answer.countDown();

        // The second caller must see the full set {a}, not an empty or partial one.
        assertEquals(new HashSet<>(Arrays.asList("a")), second.get());
    }
}
