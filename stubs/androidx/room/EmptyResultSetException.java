// Stand-in for Room's RxJava 2 support (androidx.room:room-rxjava2, which Maven Central serves only at 2.0.0 and 2.8.x, not at the Room 2.3.0 in use): what a generated Single query throws when it finds no row.
package androidx.room;

public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
