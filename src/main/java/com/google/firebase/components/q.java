/*
 * Caches the result of a factory called with a container, creating it on the first a() call and
 * returning that same object on every later call.
 */
package com.google.firebase.components;

import com.google.firebase.b.a_2;

final class q<T> implements a_2<T> {
    private static final Object a = new Object();

    private volatile a_2<T> c;
    /**
     * The private sentinel marks a value not yet created, so even a null result from the factory
     * is cached and not recomputed.
     */
    private volatile Object b = a;

    q(c_2<T> factory, b_2 container) {
        this.c = r.a(factory, container);
    }

    static Object access$400(c_2 factory, b_2 container) {
        return factory.a(container);
    }

    // Double-checked lazy creation; the delegate is dropped once the value exists.
    @Override
    public final T a() {
        Object result = this.b;
        if (result == a) {
            synchronized (this) {
                result = this.b;
                if (result == a) {
                    result = this.c.a();
                    this.b = result;
                    this.c = null;
                }
            }
        }
        return (T) result;
    }
}
