/*
 * Static factories that build the app's networking, image-loading and cache objects from a
 * Context. createHttpCache and createDiskCache return null when their directory or cache cannot be
 * set up, and createHttpClient then leaves out the cache. createPicasso and createApiClient take
 * the already-built OkHttpClient, so image and API traffic share its timeouts and cache.
 * createCardLoader puts a disk-backed card source and a network card source behind one loader.
 */
package com.quabelia.airtellite;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import android.content.Context;
import android.os.Build;
import android.os.StatFs;

import com.jakewharton.disklrucache.DiskLruCache;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.quabelia.airtellite.api.ApiClient;
import com.quabelia.airtellite.device.DeviceInfo;
import com.quabelia.airtellite.device.DeviceIdProvider;
import com.quabelia.airtellite.device.UiPoster;
import com.quabelia.airtellite.util.Log;
import com.quabelia.airtellite.repository.CardLoader;
import com.quabelia.airtellite.repository.DiskCardCache;
import com.quabelia.airtellite.repository.NetworkCardSource;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class AppModules {

    public static CardLoader createCardLoader(ApiClient apiClient, UiPoster uiPoster, DiskLruCache diskCache) {
        final DiskCardCache diskSource = new DiskCardCache(diskCache);
        NetworkCardSource networkSource = new NetworkCardSource(apiClient);
        return new CardLoader(networkSource, diskSource, uiPoster);
    }

    public static ApiClient createApiClient(Context context, OkHttpClient httpClient) {
        return new ApiClient(context, httpClient, new DeviceInfo(context), new DeviceIdProvider());
    }

    public static OkHttpClient createHttpClient(Cache cache) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // all three client timeouts are set to 20 seconds
        builder
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS);

        // A null cache, which comes from a failed createHttpCache, gives an uncached client
        // instead of an error.
        if (cache != null) {
            builder.cache(cache);
        }

        return builder.build();
    }

    public static Cache createHttpCache(Context context) {
        final File cacheDir = context.getCacheDir();
        Cache cache = null;
        if (cacheDir == null) {
            Log.logMessage("The root cache directory is null. Is this a broken Android device?");
        } else {
            final File httpCacheDir = new File(cacheDir, "http-cache");
            // The mkdirs result is ignored and exists is checked instead, which also accepts a
            // directory left by an earlier run.
            httpCacheDir.mkdirs();
            if (!httpCacheDir.exists()) {
                Log.logMessage("Unable to create HTTP cache directory at " + httpCacheDir.getAbsolutePath());
            } else {
                StatFs statFs = new StatFs(httpCacheDir.getAbsolutePath());
                final long available;
                // Below API 18 only the int getters exist; casting the count to long before
                // multiplying keeps large volumes from overflowing int.
                if (Build.VERSION.SDK_INT < 18) {
                    int blockCount = statFs.getAvailableBlocks();
                    int blockSize = statFs.getBlockSize();
                    available = (long) blockCount * blockSize;
                } else {
                    // block count API >= 18
                    long blockCount = statFs.getAvailableBlocksLong();
                    long blockSize = statFs.getBlockSizeLong();
                    available = blockCount * blockSize;
                }

                // Size is 2% of free space, kept between 5 and 50 MiB. 1 GiB free gives about 20.5
                // MiB. 100 MiB free gives 2 MiB, which is raised to 5 MiB. 10 GiB free gives about
                // 205 MiB, which is capped at 50 MiB.
                long size = Math.min(50 * 1024 * 1024, Math.max(available / 50, 5 * 1024 * 1024));
                cache = new Cache(httpCacheDir, size);
            }
        }
        return cache;
    }

    public static Picasso createPicasso(Context context, OkHttpClient httpClient) {
        Picasso.Builder builder = new Picasso.Builder(context);
        builder
                .memoryCache(new com.squareup.picasso.LruCache(context))
                .downloader(new OkHttp3Downloader(httpClient));

        return builder.build();
    }

    public static DiskLruCache createDiskCache(Context context) {
        final File cacheDir = context.getCacheDir();
        final File cardCacheDir = new File(cacheDir, "cards");
        DiskLruCache cache = null;
        try {
            // Uses cache version 1, one value per entry and a size limit of 1 << 20 = 1048576
            // bytes. An IOException is swallowed and null is returned, which the application
            // reports with a toast.
            cache = DiskLruCache.open(cardCacheDir, 1, 1, 1 << 20);
        } catch (IOException ignore) {}
        return cache;
    }

    public static File getPlayerDir(Context context) {
        File home = context.getFilesDir();
        home = new File(home, "player");
        // The mkdirs result is not checked, so the returned directory may not exist if creating it
        // failed.
        home.mkdirs();
        return home;
    }
}
