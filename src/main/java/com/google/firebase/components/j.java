/*
 * Holds one value and answers each a(container) call by passing that value to a_2.access$400,
 * ignoring the container.
 */
package com.google.firebase.components;

final class j implements c_2 {
    private final Object a;

    private j(Object a) {
        this.a = a;
    }

    public static c_2 a(Object value) {
        return new j(value);
    }

    @Override
    public final Object a(b_2 container) {
        return a_2.access$400(a);
    }
}
