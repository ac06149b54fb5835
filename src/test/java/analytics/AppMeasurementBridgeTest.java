/*
 * Runs under Robolectric with a bridge built on a recording engine, whose events list the test
 * reads back. The first half passes two event names with one bundle and expects only the first to
 * reach the engine. The second half passes two properties that differ only in origin and expects
 * only the frc one kept, with value gold, plus a map of tier to gold.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import f3.x1_2;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppMeasurementBridgeTest {

    /**
     * Fills a, b and c from origin, name and value, in that order.
     */
    private static a_2.a_3 property(String origin, String name, Object value) {
        a_2.a_3 property = new a_2.a_3();
        property.a = origin;
        property.b = name;
        property.c = value;
        return property;
    }

    @Test
    public void logsAnAllowedEventToTheEngineAndDropsABlockedOrigin() {
        x1_2 engine = new x1_2();
        AppMeasurementBridge bridge = new AppMeasurementBridge(engine);
        Bundle params = new Bundle();
        params.putString("variant", "b");
        bridge.b("personalization_assignment", params);
        bridge.b("firebase_campaign", params);
        assertEquals(1, engine.events.size());
        assertEquals("fp", engine.events.get(0).origin());
        assertEquals("personalization_assignment", engine.events.get(0).name());
        assertEquals("b", engine.events.get(0).params().getString("variant"));

        bridge.c(property("app", "tier", "gold"));
        bridge.c(property("frc", "tier", "gold"));
        assertTrue(bridge.e("app").isEmpty());
        List<a_2.a_3> kept = bridge.e("frc");
        assertEquals(1, kept.size());
        assertEquals("gold", kept.get(0).c);
        assertEquals(Map.of("tier", "gold"), bridge.a(false));
    }
}
