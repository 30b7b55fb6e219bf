package app.provider;

import javax.inject.Provider;

/**
 * This is an empty interface that serves to identify instances of factories returned by {@link
 * InstanceProvider#of}.
 *
 * @param <T> The type of object returned by the factory.
 */
public interface FactoryProvider<T> extends Provider<T> {}
