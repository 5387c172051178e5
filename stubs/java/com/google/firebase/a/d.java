// Stand-in (not the real library) for an obfuscated Firebase components type that
// com/google/firebase/components/{j,o,q,r}.java use:
// an event subscriber, com.google.firebase.events.Subscriber.
package com.google.firebase.a;

import java.util.concurrent.Executor;

public interface d {
    <T> void a(Class<T> type, b_2<? super T> handler);

    <T> void a(Class<T> type, Executor executor, b_2<? super T> handler);
}
