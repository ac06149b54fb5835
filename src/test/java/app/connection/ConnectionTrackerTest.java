/*
 * Checks that the ConnectionTracker singleton records a connection in its bindings map while bound
 * and drops it on unbind. Robolectric binds by component name to the registered Binder, so the
 * binder comes from the shadow and not from the service class.
 */
package app.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTrackerTest {

    @Test
    public void bindsAndUnbindsAService() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName(app, "com.pelmetec.ralrenia.service.CompDataProviderService");
        shadowOf(app).setComponentNameAndServiceForBindService(service, new Binder());
        List<ComponentName> connected = new ArrayList<>();
        ServiceConnection connection = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder binder) {
                connected.add(name);
            }

            public void onServiceDisconnected(ComponentName name) {
            }
        };
        ConnectionTracker tracker = ConnectionTracker.getInstance();

        // A true result means the bind was accepted, and the connection is already recorded before
        // any callback arrives.
        assertTrue(tracker.bindService(app, new Intent().setComponent(service), connection, Context.BIND_AUTO_CREATE));
        assertTrue(tracker.bindings.containsKey(connection));
        // The shadow posts onServiceConnected to the main looper, so without idling, the connected
        // list would still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(service), connected);

        // The last assertion shows that the unbind reached the platform as well as the map.
        tracker.unbindService(app, connection);
        assertFalse(tracker.bindings.containsKey(connection));
        assertEquals(List.of(connection), shadowOf(app).getUnboundServiceConnections());
    }
}
