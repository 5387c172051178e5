// Stand-in (not the real library) for an obfuscated Firebase components type that
// com/google/firebase/components/{j,o,q,r}.java use:
// the accessor that j's factory calls; it hands back the value it is given.
package com.google.firebase.components;

public final class a_2 {
    private a_2() {
    }

    static Object access$400(Object value) {
        return value;
    }
}
