// Stand-in for Room's RxJava 2 support (androidx.room:room-rxjava2, which Maven Central serves only at 2.0.0 and 2.8.x, not at the Room 2.3.0 in use): the member Room 2.3.0's generated DAOs call.
package androidx.room;

import java.util.concurrent.Callable;

import io.reactivex.Single;

public class RxRoom {
    private RxRoom() {
    }

    /**
     * A Single that runs the generated query on each subscription; an empty result (the query
     * throws EmptyResultSetException) ends it with that error.
     */
    public static <T> Single<T> createSingle(final Callable<T> callable) {
        return Single.fromCallable(callable);
    }
}
