// Stand-in (not the real library) for an obfuscated Firebase components type that
// com/google/firebase/components/{j,o,q,r}.java use:
// an event, com.google.firebase.events.Event; a() is its type.
package com.google.firebase.a;

public interface a_2<T> {
    Class<T> a();
}
