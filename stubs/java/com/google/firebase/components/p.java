// Stand-in (not the real library) for an obfuscated Firebase components type that
// com/google/firebase/components/{j,o,q,r}.java use:
// the Runnable that delivers one event to one subscriber entry of o.
package com.google.firebase.components;

import com.google.firebase.a.a_2;

import java.util.Map;

final class p implements Runnable {
    private final Map.Entry a;
    private final a_2 b;

    private p(Map.Entry entry, a_2 event) {
        this.a = entry;
        this.b = event;
    }

    static Runnable a(Map.Entry entry, a_2 event) {
        return new p(entry, event);
    }

    @Override
    public void run() {
        o.access$400(a, b);
    }
}
