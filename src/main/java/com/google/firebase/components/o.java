/*
 * Delivers events to subscribers registered per event type, each paired with the executor that
 * runs its delivery. Events published before a() is called wait in the queue b. a() detaches that
 * queue under the lock and republishes its events, and from then on a(event) finds b null and
 * dispatches at once. Dispatch looks up subscribers by event.a() and runs p.a(entry, event) on
 * each entry's executor. Registration, the queue check and the lookup take the object's lock,
 * while delivery runs outside it.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.a.a_2;
import com.google.firebase.a.b_2;
import com.google.firebase.a.c_2;
import com.google.firebase.a.d;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class o implements c_2, d {
    private final Executor c;
    /**
     * Keyed by event type; the inner concurrent map lets dispatch iterate its entries while new
     * subscribers are added without a ConcurrentModificationException.
     */
    private final Map<Class<?>, ConcurrentHashMap<b_2<Object>, Executor>> a = new HashMap();
    private Queue<a_2<?>> b = new ArrayDeque();

    o(Executor executor) {
        this.c = executor;
    }

    // Hands the event to the subscriber stored as the entry's key.
    static void access$400(Map.Entry entry, a_2 event) {
        ((b_2) entry.getKey()).a(event);
    }

    private synchronized Set<Map.Entry<b_2<Object>, Executor>> b(a_2<?> event) {
        ConcurrentHashMap<b_2<Object>, Executor> handlers = this.a.get(event.a());
        if (handlers == null) {
            // A type with no subscribers yields no entries, so its events are dropped.
            return Collections.emptySet();
        }
        return handlers.entrySet();
    }

    // Delivers the events queued so far; afterwards events go straight to their subscribers.
    final void a() {
        Queue<a_2<?>> events = null;
        synchronized (this) {
            if (this.b != null) {
                events = this.b;
                // With b set to null before delivery, the republished events and any published
                // later skip the queue and go straight to dispatch.
                this.b = null;
            }
        }
        if (events != null) {
            for (a_2<?> event : events) {
                a(event);
            }
        }
    }

    public void a(a_2<?> event) {
        Preconditions.checkNotNull(event);
        synchronized (this) {
            if (this.b != null) {
                this.b.add(event);
                return;
            }
        }
        for (Map.Entry<b_2<Object>, Executor> entry : b(event)) {
            entry.getValue().execute(p.a(entry, event));
        }
    }

    @Override
    public <T> void a(Class<T> type, b_2<? super T> handler) {
        a(type, this.c, handler);
    }

    @Override
    public synchronized <T> void a(Class<T> type, Executor executor, b_2<? super T> handler) {
        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(handler);
        Preconditions.checkNotNull(executor);
        // Registering the same subscriber again for a type keeps one entry and replaces its
        // executor with the later one.
        if (!this.a.containsKey(type)) {
            this.a.put(type, new ConcurrentHashMap<>());
        }
        this.a.get(type).put((b_2<Object>) handler, executor);
    }
}
