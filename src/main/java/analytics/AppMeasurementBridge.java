/*
 * Implements a_2 by delegating to the x1_2 held in measurementHost. Methods a, d and f pass their
 * arguments straight through. Methods b and c first run checks from r5.a_2 and return silently
 * when any check fails, so rejected input is dropped without an error. Method c flattens the
 * fields of an a_2.a_3 into a Bundle under fixed string keys, and e rebuilds a_2.a_3 objects from
 * the Bundles returned by measurementHost.e, so the key names in c and e must stay in step.
 */
package analytics;

import f3.c_2;

import android.os.Bundle;

import f3.c1_2;
import f3.d1;
import f3.r1_2;
import f3.x1_2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import analytics.a_2;

import com.google.android.gms.common.internal.Preconditions;

/** Forwards connector calls to the app measurement SDK. */
public final class AppMeasurementBridge implements a_2 {

  /**
   * Static and volatile, so a value written by one thread is seen by other threads that read it.
   */
  public static volatile AppMeasurementBridge instance;

  public final x1_2 measurementHost;

  public AppMeasurementBridge(x1_2 measurementHost) {
    // Fails fast with a NullPointerException when no host is given, so every later method can use
    // measurementHost without a null check.
    Preconditions.checkNotNull(measurementHost);
    this.measurementHost = measurementHost;
    new ConcurrentHashMap<>();
  }

  @Override
  public Map<String, Object> a(boolean includeInternal) {
    // The first two arguments are always null; only the flag varies, and the host's map is
    // returned as is.
    return measurementHost.f(null, null, includeInternal);
  }

  @Override
  public void b(String destination, Bundle params) {

// Stop if the "fp" origin is excluded
    if (r5.a_2.b.contains("fp")) {
      return;
    }

// check params first
    if (!r5.a_2.b(destination, params)) {
      return;
    }

    // Forwarding happens only when both earlier checks passed; the origin given to r1_2 is always
    // "fp" and the flag always true.
    if (r5.a_2.a("fp", destination, params)) {
      x1_2 measurementEngine = measurementHost;
      measurementEngine.b(new r1_2(measurementEngine, "fp", destination, params, true));
    }
  }

  @Override
  public void c(a_2.a_3 data) {

    // Validate the conditional user property params
    String origin = data.a;
    // A null or empty origin drops the property before any other work is done.
    if (origin == null || origin.isEmpty()) {
      return;
    }

    Object value = data.c;
    // A null value skips the round-trip test, so a property without a value can still go through.
    if (value != null) {
      // The value has to survive a serialization round trip
      Object copy = null;
      ObjectOutputStream out = null;
      ObjectInputStream in = null;
      // The value is written with Java serialization into memory and read back. A value that is
      // not Serializable raises NotSerializableException, an IOException, so copy becomes null and
      // the property is dropped. The copy is only tested; data.c itself goes into the bundle.
      try {
        Object read;
        try {
          ByteArrayOutputStream bytes = new ByteArrayOutputStream();
          out = new ObjectOutputStream(bytes);
          out.writeObject(value);
          out.flush();
          in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
          read = in.readObject();
        } catch (Throwable t) {
          // Closes whichever streams were opened and rethrows, so the outer catch sees the
          // original exception.
          if (out != null) {
            out.close();
          }
          if (in != null) {
            in.close();
          }
          throw t;
        }
        out.close();
        in.close();
        copy = read;
      } catch (IOException | ClassNotFoundException e) {
        copy = null;
      }
      // Also drops a value that deserializes to null.
      if (copy == null) {
        return;
      }
    }

    if (r5.a_2.b.contains(origin)) {
      return;
    }

    String name = data.b;
    boolean allowed = true;
    // "_ce1" and "_ce2" are allowed only from "fcm" or "frc", and "_ln" only from "fcm" or "fiam".
    // Any other name is rejected if it is in r5.a_2.d or matches any pattern in r5.a_2.e. For
    // example, "_ln" with origin "frc" sets allowed to false.
    if ("_ce1".equals(name) || "_ce2".equals(name)) {
      if (!origin.equals("fcm") && !origin.equals("frc")) {
        allowed = false;
      }
    } else if ("_ln".equals(name)) {
      if (!origin.equals("fcm") && !origin.equals("fiam")) {
        allowed = false;
      }
    } else if (r5.a_2.d.contains(name)) {
      allowed = false;
    } else {
      List patterns = r5.a_2.e;
      int size = patterns.size();
      for (int i = 0; i < size; i++) {
        // String.matches needs the whole name to match the pattern, not just a part of it.
        if (name.matches((String) patterns.get(i))) {
          allowed = false;
          break;
        }
      }
    }
    if (!allowed) {
      return;
    }

    // Each named event (expired, then triggered, then timed out) must pass both r5.a_2 checks with
    // its own params; an unnamed event is skipped.
    if (data.k != null
        && !(r5.a_2.b(data.k, data.l) && r5.a_2.a(origin, data.k, data.l))) {
      return;
    }

    if (data.h != null
        && !(r5.a_2.b(data.h, data.i) && r5.a_2.a(origin, data.h, data.i))) {
      return;
    }

    if (data.f != null
        && !(r5.a_2.b(data.f, data.g) && r5.a_2.a(origin, data.f, data.g))) {
      return;
    }

    Bundle bundle = new Bundle();

    if (data.a != null) {
      bundle.putString("origin", data.a);
    }

    if (data.b != null) {
      bundle.putString("name", data.b);
    }

    if (data.c != null) {
      // The value has type Object, so it goes through c_2.J instead of a typed Bundle put.
      c_2.J(bundle, data.c);
    }

    if (data.d != null) {
      bundle.putString("trigger_event_name", data.d);
    }

    // The primitive fields are always written, zero included, while the nullable ones are written
    // only when set.
    bundle.putLong("trigger_timeout", data.e);

    if (data.f != null) {
      bundle.putString("timed_out_event_name", data.f);
    }

    if (data.g != null) {
      bundle.putBundle("timed_out_event_params", data.g);
    }

    if (data.h != null) {
      bundle.putString("triggered_event_name", data.h);
    }

    if (data.i != null) {
      bundle.putBundle("triggered_event_params", data.i);
    }

    bundle.putLong("time_to_live", data.j);

    if (data.k != null) {
      bundle.putString("expired_event_name", data.k);
    }

    if (data.l != null) {
      bundle.putBundle("expired_event_params", data.l);
    }

    bundle.putLong("creation_timestamp", data.m);
    bundle.putBoolean("active", data.n);
    bundle.putLong("triggered_timestamp", data.o);

    x1_2 engine = measurementHost;
    engine.b(new c1_2(engine, bundle, 0));
  }

  @Override
  public void d(
      String destination) {

    x1_2 engine = measurementHost;
    // Only the destination is passed; the other two arguments are always null.
    engine.b(new d1(engine, destination, null, null));
  }

  @Override
  public ArrayList e(String origin) {

    ArrayList<a_2.a_3> arrayList =
        new ArrayList<>();

    for (Bundle bundle : measurementHost.e(origin, "")) {

      // A null bundle, or one without an origin or name, throws a NullPointerException and aborts
      // the whole call, not just that entry.
      Preconditions.checkNotNull(bundle);
      a_2.a_3 conditionalUserProperty = new a_2.a_3();
      String propertyOrigin = (String) c_2.D(bundle, "origin", String.class, null);
      Preconditions.checkNotNull(propertyOrigin);
      conditionalUserProperty.a = propertyOrigin;
      String propertyName = (String) c_2.D(bundle, "name", String.class, null);
      Preconditions.checkNotNull(propertyName);
      conditionalUserProperty.b = propertyName;
      // Keys missing from a bundle fall back to the defaults given here: null for objects, 0L for
      // the longs and false for active.
      conditionalUserProperty.c = c_2.D(bundle, "value", Object.class, null);
      conditionalUserProperty.d = (String) c_2.D(bundle, "trigger_event_name", String.class, null);
      conditionalUserProperty.e = (Long) c_2.D(bundle, "trigger_timeout", Long.class, 0L);
      conditionalUserProperty.f = (String) c_2.D(bundle, "timed_out_event_name", String.class, null);
      conditionalUserProperty.g = (Bundle) c_2.D(bundle, "timed_out_event_params", Bundle.class, null);
      conditionalUserProperty.h = (String) c_2.D(bundle, "triggered_event_name", String.class, null);
      conditionalUserProperty.i = (Bundle) c_2.D(bundle, "triggered_event_params", Bundle.class, null);
      conditionalUserProperty.j = (Long) c_2.D(bundle, "time_to_live", Long.class, 0L);
      conditionalUserProperty.k = (String) c_2.D(bundle, "expired_event_name", String.class, null);
      conditionalUserProperty.l = (Bundle) c_2.D(bundle, "expired_event_params", Bundle.class, null);
      conditionalUserProperty.n = (Boolean) c_2.D(bundle, "active", Boolean.class, Boolean.FALSE);
      conditionalUserProperty.m = (Long) c_2.D(bundle, "creation_timestamp", Long.class, 0L);
      conditionalUserProperty.o = (Long) c_2.D(bundle, "triggered_timestamp", Long.class, 0L);

      arrayList.add(conditionalUserProperty);
    }

    return arrayList;
  }

  @Override
  public int f(String destination) {
    return measurementHost.c(destination);
  }
}
