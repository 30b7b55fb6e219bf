/*
 * Supplies ExoPlayer data source factories that share one lazily created SimpleCache, limited by
 * least-recently-used eviction to 50 × 1024 × 1024 = 52,428,800 bytes. The first call picks a
 * "buzz-videos" directory: the internal one if it already exists, otherwise the external cache
 * when it is writable, otherwise the internal one. A @Volatile field with double-checked locking
 * ensures only one cache is built, which SimpleCache needs because it locks its folder. Each call
 * still creates a new upstream factory and bandwidth meter.
 */
package com.zenvitec.buzzvideo.player.exo

import android.content.Context

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.util.Util

import java.io.File

object VideoCacheUtils {

    @Volatile
    private var diskCache: SimpleCache? = null

    /**
     * Returns null only when the context has no cache directory; otherwise the name, if given, is
     * appended.
     */
    private fun resolveCacheDir(context: Context, diskCacheName: String?): File? {
        var videoDir: File? = context.cacheDir
        if (videoDir == null) {
            return null
        }

        if (diskCacheName != null) {
            videoDir = File(videoDir, diskCacheName)
        }
        return videoDir
    }

    private fun resolveCacheDirPreferring(context: Context,
                                          diskCacheName: String?,
                                          preferExternal: Boolean): File? {
        val cacheDir: File? = resolveCacheDir(context, diskCacheName)
        // An existing internal directory wins regardless of preferExternal.
        if (cacheDir != null && cacheDir.exists()) {
            return cacheDir
        }

        // Try to force inner cache dir
        if (!preferExternal) {
            return cacheDir
        }

        // Try to configure external cache dir
        val extCacheDir: File? = context.externalCacheDir
        if (extCacheDir != null && extCacheDir.canWrite()) {
            // Falls back to the internal path when external storage is missing or not writable.
            return if (diskCacheName != null) File(extCacheDir, diskCacheName) else extCacheDir
        }

        // Fallback - use inner cache dir
        return cacheDir
    }

    private fun getVideoCacheDir(context: Context, preferExternal: Boolean): File {
        val videoDir: File = resolveCacheDirPreferring(
            context,
            "buzz-videos",
            preferExternal)!!
        // mkdir creates only the last level, and its result is not checked.
        if (!videoDir.exists()) {
            videoDir.mkdir()
        }
        return videoDir
    }

    fun makeCacheDataSourceFactory(context: Context): CacheDataSourceFactory {
        val appContext = context.applicationContext
        val bandwidthMeter =
            DefaultBandwidthMeter.Builder(
                appContext)
                .build()
        val defaultDataSourceFactory = DefaultDataSourceFactory(
            appContext,
            Util.getUserAgent(appContext, appContext.packageName),
            bandwidthMeter)

        // Later calls skip the lock and reuse the same cache.
        if (diskCache == null) {
            synchronized(VideoCacheUtils::class.java) {
                if (diskCache == null) {
                    val preferExternalStorage = true
                    diskCache = SimpleCache(
                        getVideoCacheDir(
                            appContext,
                            preferExternalStorage),
                        LeastRecentlyUsedCacheEvictor(50 * 1024 * 1024.toLong())
                    )
                }
            }
        }

        // Block-on-cache makes a reader wait while another holds the cached span, and
        // ignore-on-error reads upstream when the cache fails.
        return CacheDataSourceFactory(
            diskCache!!,
            defaultDataSourceFactory,
            CacheDataSource.FLAG_BLOCK_ON_CACHE or CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR
        )
    }
}
