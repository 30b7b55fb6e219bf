package com.zenvitec.buzzad.benefit.presentation.feed

import android.annotation.SuppressLint
import android.util.Base64

import com.zenvitec.buzzad.benefit.core.unit.UnitManager
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.CacheFeedItemDataSource
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.RemoteFeedItemDataSource
import com.zenvitec.buzzad.benefit.presentation.feed.data.repository.FeedItemRepositoryImpl
import com.zenvitec.buzzad.benefit.presentation.feed.domain.FeedListItemLoader
import com.zenvitec.buzzad.benefit.presentation.feed.domain.TotalRewardUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.domain.repository.FeedItemRepository

import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream

/**
 * Holds one set of feed components per distinct FeedConfig so that screens sharing a config share
 * the same repository, loader and reward use case. The maps are plain HashMaps, so access is
 * expected from a single thread.
 */
class FeedItemLoaderManager private constructor(private val unitManager: UnitManager) {

    // Cache for storing `FeedListItemLoader` instances keyed by the cache key of their `FeedConfig`.
    private val listLoaders = HashMap<String, FeedListItemLoader>()
    // Cache for storing `FeedItemRepository` instances keyed by the cache key of their `FeedConfig`.
    private val repositories = HashMap<String, FeedItemRepository>()
    // Cache for storing `TotalRewardUseCase` instances keyed by the cache key of their `FeedConfig`.
    private val totalRewardUseCases = HashMap<String, TotalRewardUseCase>()

    /**
     * Returns a cache key for the given `FeedConfig`.
     *
     * This method generates a cache key by serializing the provided
     * `FeedConfig` object into a byte array and then encoding the resulting array
     * as a Base64 string. If serialization fails, a fallback cache key is
     * generated using the object's hash code.
     */
    private fun cacheKey(feedConfig: FeedConfig): String =
        try {
            // Two configs with equal serialized bytes map to the same key even when they are
            // different instances, so the key follows field values rather than identity.
            ByteArrayOutputStream().use { outputStream ->
                ObjectOutputStream(outputStream).use {
                    it.writeObject(feedConfig)
                    // The bytes are read inside the ObjectOutputStream block, before it is closed.
                    // Base64.DEFAULT inserts line breaks, which is harmless because the string is
                    // only used as a map key.
                    Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT)
                }
            }
        } catch (e: Exception) {
            // If FeedConfig or one of its fields is not serializable, the key falls back to
            // hashCode. Unequal configs with the same hash would then share cached instances.
            feedConfig.hashCode().toString()
        }

    /**
     * Returns a `FeedItemRepository` implementation for Feed.
     *
     * If a `FeedItemRepository` exists for the given `FeedConfig`, return that.
     * Otherwise, create a new one.
     *
     * @param feedConfig The `FeedConfig` to be used to create a `FeedItemRepository`.
     * @return A `FeedItemRepository` implementation.
     */
    fun getFeedItemRepository(feedConfig: FeedConfig): FeedItemRepository {
        val key = cacheKey(feedConfig)
        // The repository is built only on the first request for a key. Later calls with an equal
        // config get the same instance, even if the unitManager state has changed since.
        return repositories.getOrPut(key) {
            FeedItemRepositoryImpl(
                CacheFeedItemDataSource(),
                RemoteFeedItemDataSource(feedConfig, unitManager),
            )
        }
    }

    /**
     * Returns a `FeedListItemLoader` implementation for Feed.
     *
     * If a `FeedListItemLoader` exists for the given `FeedConfig`, return that.
     * Otherwise, create a new one.
     *
     * @param feedConfig The `FeedConfig` to be used to create a `FeedListItemLoader`.
     * @return A `FeedListItemLoader` implementation.
     */
    fun getFeedListItemLoader(feedConfig: FeedConfig): FeedListItemLoader {
        val key = cacheKey(feedConfig)
        return listLoaders.getOrPut(key) {
            // The loader wraps the shared repository for the same key, so the loader and the
            // reward use case read one set of cached items.
            FeedListItemLoader(getFeedItemRepository(feedConfig))
        }
    }

    /**
     * Returns a `TotalRewardUseCase` implementation for Feed.
     *
     * If a `TotalRewardUseCase` exists for the given `FeedConfig`, return that.
     * Otherwise, create a new one.
     *
     * @param feedConfig The `FeedConfig` to be used to create a `TotalRewardUseCase`.
     * @return A `TotalRewardUseCase` implementation.
     */
    fun getTotalRewardUseCase(feedConfig: FeedConfig): TotalRewardUseCase {
        val key = cacheKey(feedConfig)
        return totalRewardUseCases.getOrPut(key) {
            TotalRewardUseCase(
                object : TotalRewardUseCase.FeedItemRepositoryLoader {
                    // The repository is looked up each time loadRepository is called, not captured
                    // once. After reset, a surviving use case therefore picks up a freshly created
                    // repository.
                    override fun loadRepository(): FeedItemRepository = getFeedItemRepository(feedConfig)
                },
            )
        }
    }

    /**
     * Resets the loader/repository/use case instances for the FeedConfig
     */
    fun reset(feedConfig: FeedConfig) {
        // All three maps are cleared for the key together. The next get call builds new instances
        // instead of mixing old and new ones.
        val key = cacheKey(feedConfig)
        listLoaders.remove(key)
        repositories.remove(key)
        totalRewardUseCases.remove(key)
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: FeedItemLoaderManager? = null

        /**
         * Returns the singleton instance of the `FeedItemLoaderManager` class.
         */
        fun getInstance(unitManager: UnitManager): FeedItemLoaderManager = instance ?: FeedItemLoaderManager(unitManager).also {
            instance = it
        }

        /**
         * Resets the loaders for the given `FeedConfig`.
         */
        fun reset(feedConfig: FeedConfig) {
            // This is a no-op if getInstance has never been called.
            instance?.reset(feedConfig)
        }
    }
}
