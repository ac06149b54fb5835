/*
 * Binds and unbinds Android services while keeping each ServiceConnection in a concurrent map, so
 * that unbinding uses the object that was recorded at bind time. bindInternal refuses targets
 * whose package is stopped. It records the connection before binding, and drops the record when
 * binding returns false or throws. unbindService unbinds the recorded object and removes its entry
 * in a finally block. Connections that are zzs instances skip the map on both paths. getInstance
 * creates the single instance lazily, using double-checked locking on a volatile field.
 */
package app.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.zzs;
import com.google.android.gms.common.wrappers.Wrappers;

/**
 * Singleton that records connections bound through it, so that unbindService can unbind the same
 * object that was bound. Connections of type zzs are never recorded.
 */
public final class ConnectionTracker {
    public static volatile ConnectionTracker instance;
    public static final Object lock = new Object();

    public static ConnectionTracker getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ConnectionTracker();
                }
            }
        }
        // Reads the volatile field once, so the null check and the return see the same reference.
        ConnectionTracker tracker = instance;
        Preconditions.checkNotNull(tracker);
        return tracker;
    }

    /**
     * Each key maps to itself. putIfAbsent keeps the first stored object, so later binds of an
     * equal connection leave the stored one in place.
     */
    public ConcurrentHashMap bindings = new ConcurrentHashMap();

    public final boolean bindService(Context context, Intent intent, ServiceConnection connection, int number) {
        // The caller's class name is used only in the duplicate-binding warning. A null executor
        // selects the executor-less bindService overload.
        return bindInternal(context, context.getClass().getName(), intent, connection, number, null);
    }

    public final void unbindService(Context context, ServiceConnection connection) {
        if (!(connection instanceof zzs) && bindings.containsKey(connection)) {
            try {
                // The stored value is the object that was bound, which is what the platform
                // expects to be unbound.
                ServiceConnection serviceConnection = (ServiceConnection) bindings.get(connection);
                try {
                    context.unbindService(serviceConnection);
                } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException ignored) {
                }
                // Returning inside the try still runs the finally, so the entry is removed even
                // when unbindService threw and was swallowed.
                return;
            } finally {
                bindings.remove(connection);
            }
        }

        // Reached for zzs connections and for connections that were never recorded. Errors from
        // unbinding something not bound are ignored.
        try {
            context.unbindService(connection);
        } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException ignored) {
        }
    }

    public final boolean bindInternal(Context context, String name, Intent intent, ServiceConnection connection, int flags, Executor executor) {
        ComponentName componentName = intent.getComponent();
        if (componentName != null) {
            String packageName = componentName.getPackageName();
            try {
                // 0x200000: the target package is in the stopped state
                if ((Wrappers.packageManager(context).getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_STOPPED) != 0) {
                    Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }

        if (!(connection instanceof zzs)) {
            ServiceConnection myConnection = (ServiceConnection) bindings.putIfAbsent(connection, connection);
            // With keys mapped to themselves, the warning fires only when an equal but distinct
            // connection object is already stored.
            if (myConnection != null && connection != myConnection) {
                Log.w("ConnectionTracker", String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", connection, name, intent.getAction()));
            }

            // API level 29 introduced the bindService overload that takes an Executor. Older
            // devices, and calls without an executor, use the three-argument form.
            boolean isQ = Build.VERSION.SDK_INT >= 29;
            try {
                boolean result = (isQ && executor != null) ? context.bindService(intent, flags, executor, connection) : context.bindService(intent, connection, flags);
                if (result) {
                    return true;
                } else {
                    // The two-argument remove deletes the entry only if it still maps to this
                    // exact connection.
                    bindings.remove(connection, connection);
                    return false;
                }
            } catch (Throwable throwable) {
                bindings.remove(connection, connection);
                // Cleanup runs first, then the original failure is rethrown to the caller.
                throw throwable;
            }
        } else {
            // Same dispatch as above, but nothing is recorded or cleaned up.
            boolean isQ = Build.VERSION.SDK_INT >= 29;
            return (isQ && executor != null) ? context.bindService(intent, flags, executor, connection) : context.bindService(intent, connection, flags);
        }
    }
}
