/*
 * Loads bitmaps from app resources for requests that carry a resource id or an android.resource
 * URI. When the request calls for it, the bitmap is decoded at a reduced sample size.
 */
package com.squareup.picasso;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

/**
 * A {@link com.squareup.picasso.RequestHandler} for loading images from resource ids and android.resource URIs.
 */
class ResourceRequestHandler extends RequestHandler {
    private final Context context;

    ResourceRequestHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        // A nonzero resource id is enough; the URI scheme is checked only when the id is zero.
        if (data.resourceId != 0) {
            return true;
        }

        String scheme = data.uri.getScheme();
        return ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme);
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        Resources res = Utils.getResources(context, request);
        int id = Utils.getResourceId(res, request);
        // Resource images are reported as loaded from DISK.
        return new Result(decodeResource(res, id, request), Picasso.LoadedFrom.DISK);
    }

    private static Bitmap decodeResource(Resources resources, int id, Request data) {
        final BitmapFactory.Options options = createBitmapOptions(data);
        // When sampling is needed, a first decode with the same options lets calculateInSampleSize
        // choose a sample size from the target width and height. The second decode then produces
        // the bitmap with those options.
        if (requiresInSampleSize(options)) {
            BitmapFactory.decodeResource(resources, id, options);
            calculateInSampleSize(data.targetWidth, data.targetHeight, options, data);
        }
        return BitmapFactory.decodeResource(resources, id, options);
    }
}
