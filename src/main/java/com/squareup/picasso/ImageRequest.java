/*
 * Builds one image load for an ImageView and runs it from the main thread. into does one of four
 * things: it shows only a placeholder when no image is set, defers until the view is measured when
 * sizing to the view, serves a bitmap straight from the memory cache, or submits an
 * ImageViewAction to Picasso. createRequest stamps each request with a process-wide id and the
 * start time. It then lets Picasso's transformer replace the request before the cache key is
 * built.
 */
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import java.util.concurrent.atomic.AtomicInteger;

public class ImageRequest extends RequestCreator {
    /**
     * Shared by all instances, so ids rise across every load in the process; getAndIncrement keeps
     * them distinct across threads.
     */
    private static final AtomicInteger idGenerator = new AtomicInteger();

    private final Picasso picasso;
    private final Request.Builder data;

    // When set, the target size is taken from the ImageView once it has been measured.
    private boolean shouldResize;
    private boolean noFade;
    /**
     * Defaults to true, so a placeholder is applied unless it is turned off.
     */
    private boolean setPlaceholder = true;
    private int placeholderResId;
    private int errorResId;
    private int memoryPolicy;
    private int networkPolicy;
    private Drawable placeholderDrawable;
    private Drawable errorDrawable;
    private Object tag;

    ImageRequest() {
        picasso = null;
        data = new Request.Builder(null, 0, null);
    }

    ImageRequest(Picasso picasso, Uri uri, int resourceId) {
        // A shut-down Picasso is rejected at construction, before any builder state is created.
        if (picasso.shutdown) {
            throw new IllegalStateException("Picasso instance already shut down. Cannot submit new requests.");
        }

        this.picasso = picasso;
        this.data = new Request.Builder(uri, resourceId, picasso.defaultBitmapConfig);
    }

    /**
     * Turns off sizing to the view and returns this for chaining.
     */
    ImageRequest unfit() {
        this.shouldResize = false;
        return this;
    }


    /**
     * Resize the image to the specified size in pixels.
     */
    public ImageRequest resize(int targetWidth, int targetHeight) {
        // Sets an explicit target size on the builder; into throws if sizing to the view is also
        // on.
        data.resize(targetWidth, targetHeight);
        return this;
    }

    /**
     * Asynchronously loads the image into the specified {@link ImageView}.
     */
    public void into(ImageView target) {
        into(target, null);
    }

    /**
     * Asynchronously loads the image into the specified {@link ImageView} and notifies the
     * {@link Callback} when the image is taken from the memory cache.
     */
    public void into(ImageView target, Callback callback) {
        // Taken first, so the request's start time includes the work done inside into.
        long started = System.nanoTime();
        Utils.checkMain();

        if (target == null) {
            throw new IllegalArgumentException("Target must not be null.");
        }

        if (!data.hasImage()) {
            // With no uri or resource id, any earlier load on this view is cancelled so it cannot
            // overwrite the placeholder later.
            picasso.cancelRequest(target);
            if (setPlaceholder) {
                PicassoDrawable.setPlaceholder(target, getPlaceholderDrawable());
            }
            return;
        }

        if (shouldResize) {
            if (data.hasSize()) {
                throw new IllegalStateException("Fit cannot be used with resize.");
            }
            int width = target.getWidth();
            int height = target.getHeight();
            // A zero width or height means the view has not been laid out yet. The load is handed
            // to a DeferredRequestCreator with the same callback, and into returns.
            if (width == 0 || height == 0) {
                if (setPlaceholder) {
                    PicassoDrawable.setPlaceholder(target, getPlaceholderDrawable());
                }
                picasso.defer(target, new DeferredRequestCreator(this, target, callback));
                return;
            }
            data.resize(width, height);
        }

        Request request = createRequest(started);
        // The key is built from the final request, after resizing and after any transformation by
        // Picasso.
        String requestKey = Utils.createKey(request);

        if (MemoryPolicy.shouldReadFromMemoryCache(memoryPolicy)) {
            // A hit finishes synchronously. The view's pending request is cancelled, the bitmap is
            // set and onSuccess runs before into returns, with no placeholder shown.
            Bitmap bitmap = picasso.quickMemoryCacheCheck(requestKey);
            if (bitmap != null) {
                picasso.cancelRequest(target);
                PicassoDrawable.setBitmap(target, picasso.context, bitmap, Picasso.LoadedFrom.MEMORY, noFade,
                        picasso.indicatorsEnabled);
                if (picasso.loggingEnabled) {
                    Utils.log("Main", "completed", request.plainId(), "from " + Picasso.LoadedFrom.MEMORY);
                }
                if (callback != null) {
                    callback.onSuccess();
                }
                return;
            }
        }

        // On a miss the placeholder shows while the action runs asynchronously.
        if (setPlaceholder) {
            PicassoDrawable.setPlaceholder(target, getPlaceholderDrawable());
        }

        ImageViewAction action = new ImageViewAction(picasso, target, request, memoryPolicy, networkPolicy, errorResId,
                errorDrawable, requestKey, tag, callback, noFade);

        picasso.enqueueAndSubmit(action);
    }


    private Drawable getPlaceholderDrawable() {
        // A nonzero resource id wins over a placeholder drawable; with neither set, this returns
        // null.
        if (placeholderResId != 0) {
            return picasso.context.getResources().getDrawable(placeholderResId);
        } else {
            return placeholderDrawable;
        }
    }

    private Request createRequest(long started) {
        // The id and start time are set on the built request and then copied onto any replacement,
        // so logs and timing follow a single load.
        int id = idGenerator.getAndIncrement();
        Request request = data.build();
        request.id = id;
        request.started = started;

        boolean loggingEnabled = picasso.loggingEnabled;
        if (loggingEnabled) {
            Utils.log("Main", "created", request.plainId(), request.toString());
        }

        Request transformed = picasso.transformRequest(request);
        if (transformed != request) {
            // If the request was changed, copy over the id and timestamp from the original.
            transformed.id = id;
            transformed.started = started;

            if (loggingEnabled) {
                Utils.log("Main", "changed", transformed.logId(), "into " + transformed);
            }
        }

        return transformed;
    }

}
