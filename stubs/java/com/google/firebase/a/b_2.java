// Stand-in (not the real library) for an obfuscated Firebase components type that
// com/google/firebase/components/{j,o,q,r}.java use:
// an event handler, com.google.firebase.events.EventHandler.
package com.google.firebase.a;

public interface b_2<T> {
    void a(a_2<T> event);
}
