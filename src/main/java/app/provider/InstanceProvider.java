package app.provider;

import dagger.internal.Preconditions;

/**
 * A {@link javax.inject.Provider} implementation that returns a single instance. A {@code null}
 * instance is rejected.
 */
public final class InstanceProvider<T>  implements FactoryProvider<T> {

    private final T instance;

    private InstanceProvider(T instance) {
        this.instance = instance;
    }

    /**
     * Returns an {@link FactoryProvider} implementation that returns {@code instance}.
     * May not return null.
     */
    public static <T> FactoryProvider<T> of(T instance) {
        // Rejecting null here means get() never returns null.
        Preconditions.checkNotNull(instance, "instance cannot be null");
        return new InstanceProvider<T>(instance);
    }

    @Override
    public T get() {
        return instance;
    }
}
