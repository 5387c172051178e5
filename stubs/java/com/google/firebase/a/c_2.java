// Stand-in (not the real library) for an obfuscated Firebase components type that
// com/google/firebase/components/{j,o,q,r}.java use:
// an event publisher, com.google.firebase.events.Publisher.
package com.google.firebase.a;

public interface c_2 {
    void a(a_2<?> event);
}
