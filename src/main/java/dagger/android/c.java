/*
 * Declares a final generic class c that implements b and adds no members of its own.
 */
package dagger.android;

public final class c<T> implements b<T> {
}
