/*
 * Writes a GIF drawable's underlying byte buffer straight into Glide's cache file, and reports a
 * write failure as false rather than throwing.
 */
package com.syridor.live.support;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

public class GifDrawableEncoder implements com.bumptech.glide.load.ResourceEncoder<GifDrawable> {
    private static final String TAG = "GifEncoder";

    @NonNull
    @Override
    public com.bumptech.glide.load.EncodeStrategy getEncodeStrategy(@NonNull com.bumptech.glide.load.Options options) {
        // SOURCE tells Glide the cached bytes are the original GIF data, not a transformed result.
        return com.bumptech.glide.load.EncodeStrategy.SOURCE;
    }

    @Override
    public boolean encode(@NonNull Resource<GifDrawable> data, @NonNull File file, @NonNull com.bumptech.glide.load.Options options) {
        GifDrawable drawable = data.get();
        boolean success = true;
        try {
            com.bumptech.glide.util.ByteBufferUtil.toFile(drawable.getBuffer(), file);
        } catch (IOException e) {
            // Glide gets false on an I/O failure; the warning is logged only when WARN is loggable
            // for this tag.
            success = false;
            if (Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "Failed to encode GIF drawable data", e);
            }
        }
        return success;
    }
}
