package com.google.firebase.components;

import com.google.firebase.b.a_2;

final class r implements a_2 {
    private final b_2 b;
    private final c_2 a;

    private r(c_2 factory, b_2 container) {
        this.a = factory;
        this.b = container;
    }

    public static a_2 a(c_2 factory, b_2 container) {
        return new r(factory, container);
    }

    @Override
    public final Object a() {
        return q.access$400(this.a, this.b);
    }
}
