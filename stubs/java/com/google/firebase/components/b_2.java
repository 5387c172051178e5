// Stand-in (not the real library) for an obfuscated Firebase components type that
// com/google/firebase/components/{j,o,q,r}.java use:
// a component container, com.google.firebase.components.ComponentContainer (no members used).
package com.google.firebase.components;

public interface b_2 {
}
