/*
 * Implements z5_2 by routing every call to the x1_2 held in delegate. Methods d, e and j return
 * the delegate's answer directly. The others wrap the delegate and their arguments in a task
 * object and pass it to delegate.b. Where a value is expected, an empty o0_2 holder is passed into
 * the task first and the value is then read back from that holder, with 500L in most calls and 50L
 * in f().
 */
package app.analytics;

import android.os.Bundle;

import f3.c1_2;
import f3.d1;
import f3.h1_2;
import f3.i1;
import f3.j1;
import f3.k1;
import f3.l1_2;
import f3.m1_2;
import f3.o0_2;
import f3.r1_2;
import f3.x1_2;

import java.util.List;
import java.util.Map;
import java.util.Random;

import k3.z5_2;

public final class AnalyticsDelegate implements z5_2 {

    public final x1_2 delegate;

    public AnalyticsDelegate(x1_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void a(String id) {
        x1_2 delegate = this.delegate;
        delegate.b(new h1_2(delegate, id));
    }

    @Override
    public final long b() {
        x1_2 delegate = this.delegate;
        o0_2 result = new o0_2();
        delegate.b(new k1(delegate, result));
        // A null from t0 skips the early return and leads to the locally generated value below.
        Long l = (Long) o0_2.t0(result.f(500L), Long.class);
        if (l != null) {
            return l;
        }

        // No answer in time: fall back to a locally generated value
        long nanoTime = System.nanoTime();
        // The seed XORs nanoTime with wall-clock millis. delegate.e is pre-incremented before it
        // is added, so each fallback adds a value one higher than the previous fallback did.
        return new Random(nanoTime ^ System.currentTimeMillis()).nextLong() + ++delegate.e;
    }

    @Override
    public final void c(String origin, String eventName, Bundle params) {
        x1_2 delegate = this.delegate;
        delegate.b(new d1(delegate, origin, eventName, params));
    }

    @Override
    public final List d(String origin, String filter) {
        return delegate.e(origin, filter);
    }

    @Override
    public final Map e(String origin, String filter, boolean includeInternal) {
        return delegate.f(origin, filter, includeInternal);
    }

    @Override
    public final String f() {
        x1_2 delegate = this.delegate;
        o0_2 result = new o0_2();
        delegate.b(new j1(delegate, result));
        return result.h(50L);
    }

    @Override
    public final String g() {
        x1_2 delegate = this.delegate;
        o0_2 result = new o0_2();
        delegate.b(new m1_2(delegate, result));
        return result.h(500L);
    }

    @Override
    public final String h() {
        x1_2 delegate = this.delegate;
        o0_2 result = new o0_2();
        delegate.b(new l1_2(delegate, result));
        return result.h(500L);
    }

    @Override
    public final void i(String adUnitId) {
        x1_2 delegate = this.delegate;
        delegate.b(new i1(delegate, adUnitId));
    }

    @Override
    public final int j(String name) {
        return delegate.c(name);
    }

    @Override
    public final String k() {
        x1_2 delegate = this.delegate;
        o0_2 result = new o0_2();
        // The same c1_2 type serves k() and l(). Here it carries the result holder with a trailing
        // 1, while l() passes the bundle with 0.
        delegate.b(new c1_2(delegate, result, 1));
        return result.h(500L);
    }

    @Override
    public final void l(Bundle bundle) {
        x1_2 delegate = this.delegate;
        delegate.b(new c1_2(delegate, bundle, 0));
    }

    @Override
    public final void m(String origin, String name, Bundle bundle) {
        x1_2 delegate = this.delegate;
        // This task is built with true as the last argument, unlike the r1_2 tasks in
        // ApplyFaceCallback and OpenEditFaceClick, which pass a null origin and false.
        delegate.b(new r1_2(delegate, origin, name, bundle, true));
    }
}
