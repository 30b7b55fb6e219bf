package app.provider;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Guarantees that every call to {@link #get()} will return the same instance. Can wrap any other {@link Provider}.
 *
 * <p>The implementation uses the "double-check" idiom.
 */
public final class DoubleCheckProvider<T> implements Provider<T> {
    /**
     * Private sentinel for "not yet computed", so that a delegate returning null can still be told
     * apart from an empty cache.
     */
    private static final Object UNINITIALIZED = new Object();

    /**
     * Volatile so the null written after the first computation is seen by other threads; it is
     * only read while holding the lock.
     */
    private volatile Provider<T> delegate;

    private volatile Object instance = UNINITIALIZED;

    private DoubleCheckProvider(Provider<T> delegate) {
        this.delegate = delegate;
    }

    /**
     * Returns a factory that ensures that the given delegate factory is invoked at most once.
     */
    public static <P extends Provider<T>, T> Provider<T> of(P delegate) {
        Preconditions.checkNotNull(delegate);
        // Wrapping is skipped when the delegate is already a DoubleCheckProvider, so wrapping
        // twice never adds a second lock.
        return (delegate instanceof DoubleCheckProvider) ? delegate : new DoubleCheckProvider<>(delegate);
    }

    /**
     * Checks whether re-entrant calls to the scoped provider cache return the same results. If the
     * previous result exists and is different it means that there's a cycle and we shouldn't
     * memoize. Because it is illegal to create "half baked instances" and return the same object
     * from the scoped provider this method will throw.
     *
     * <p>Returns {@code newValue} so that this method can be called inline.
     *
     * @throws IllegalStateException if {@code currentValue} is not uninitialized and not equal to
     *     {@code newValue}
     */
    public static Object checkRecursion(Object currentValue, Object newValue) {
        boolean provided = currentValue != UNINITIALIZED;
        // The check uses identity, not equals, so an equal but distinct instance from a re-entrant
        // call still throws.
        if (provided && currentValue != newValue) {
            throw new IllegalStateException(
                    "Scoped provider was invoked recursively returning "
                            + "different results: "
                            + currentValue
                            + " & "
                            + newValue
                            + ". This is likely "
                            + "due to a circular dependency.");
        }
        return newValue;
    }

    /**
     * Returns the cached value, or uses the delegate {@code Factory} to calculate, cache and return
     * the value.
     *
     * <p>Uses a local variable to reduce volatile reads when the instance is already initialized.
     */
    @SuppressWarnings("unchecked") // cast only happens when result comes from the delegate
    @Override
    public T get() {
        // Fast path with a single volatile read; once the value is cached, no lock is taken.
        Object result = instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                // Read again under the lock, because another thread may have filled the cache
                // between the first check and taking the monitor.
                result = instance;
                if (result == UNINITIALIZED) {
                    // The delegate may call back into this provider re-entrantly on the same
                    // thread, since the monitor is reentrant; checkRecursion then compares that
                    // nested result with this one.
                    result = delegate.get();
                    instance = checkRecursion(instance, result);
                    /* Null out the reference to the delegate since it will never be called again. */
                    delegate = null;
                }
            }
        }
        return (T) result;
    }
}
