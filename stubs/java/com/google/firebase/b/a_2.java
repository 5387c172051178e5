// Stand-in (not the real library) for an obfuscated Firebase components type that
// com/google/firebase/components/{j,o,q,r}.java use:
// a provider, com.google.firebase.inject.Provider.
package com.google.firebase.b;

public interface a_2<T> {
    T a();
}
