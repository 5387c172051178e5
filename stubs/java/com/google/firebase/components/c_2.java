// Stand-in (not the real library) for an obfuscated Firebase components type that
// com/google/firebase/components/{j,o,q,r}.java use:
// a component factory, com.google.firebase.components.ComponentFactory.
package com.google.firebase.components;

public interface c_2<T> {
    T a(b_2 container);
}
