package di.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.firebase.inject.Provider;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

    @Test
    public void lazyProviderAsksItsDelegateOnceAndSetProviderCollects() {
        AtomicInteger asked = new AtomicInteger();
        LazyProvider<String> lazy = new LazyProvider<>(() -> "value " + asked.incrementAndGet());
        assertEquals("value 1", lazy.get());
        assertEquals("value 1", lazy.get());
        assertEquals(1, asked.get());

        SetProvider<String> set = new SetProvider<>(Arrays.<Provider<String>>asList(() -> "a", () -> "b", () -> "a"));
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), set.get());
        assertNull(new DelegatingProvider<String>().get());
    }
}
