// Stand-in (not the real library) for Play services'
// com.google.android.gms.common.internal.Preconditions: only checkNotNull, which
// com/google/firebase/components/o.java calls.
package com.google.android.gms.common.internal;

public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
