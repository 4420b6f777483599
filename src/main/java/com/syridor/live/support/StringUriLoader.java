/*
 * Adapts Glide's Uri-based model loaders to String models. parseUri turns the string into a Uri,
 * treating absolute paths and scheme-less strings as files, and buildLoadData hands that Uri to
 * the wrapped loader if it accepts it. The three nested factories each wrap the Uri loader that
 * Glide's registry builds for InputStream, ParcelFileDescriptor or AssetFileDescriptor data.
 */
package com.syridor.live.support;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;

import java.io.File;
import java.io.InputStream;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public class StringUriLoader<Data> implements ModelLoader<String, Data> {

    private final ModelLoader<Uri, Data> loader;

    public StringUriLoader(ModelLoader<Uri, Data> loader) {
        this.loader = loader;
    }

    private static Uri toFileUri(String path) {
        return Uri.fromFile(new File(path));
    }

    @Nullable
    private static Uri parseUri(String model) {
        Uri result;
        if (TextUtils.isEmpty(model)) {
            return null;
        } else if (model.charAt(0) == '/') {
            result = toFileUri(model);
        } else {
            result = Uri.parse(model);
            String scheme = result.getScheme();
            if (scheme == null) {
                result = toFileUri(model);
            }
        }
        return result;
    }

    @Override
    public ModelLoader.LoadData<Data> buildLoadData(@NonNull String model, int width, int height, @NonNull Options options) {
        Uri uri = parseUri(model);
        // A null return tells Glide this loader cannot serve the model, so an empty string or a
        // Uri the wrapped loader rejects is left to other registered loaders.
        if (uri == null || !loader.handles(uri)) {
            return null;
        }
        return loader.buildLoadData(uri, width, height, options);
    }

    @Override
    public boolean handles(@NonNull String model) {
        // Every string is accepted here; the real check waits for buildLoadData, where the parsed
        // Uri is known.
        return true;
    }

    public static class StreamFactory implements ModelLoaderFactory<String, InputStream> {
        @NonNull
        @Override
        public ModelLoader<String, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new StringUriLoader<>(multiFactory.build(Uri.class, InputStream.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    public static class ParcelFileDescriptorFactory implements ModelLoaderFactory<String, ParcelFileDescriptor> {
        @NonNull
        @Override
        public ModelLoader<String, ParcelFileDescriptor> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new StringUriLoader<>(multiFactory.build(Uri.class, ParcelFileDescriptor.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    /**
     * A factory for AssetFileDescriptors for String Uris.
     */
    public static final class AssetFileDescriptorFactory implements ModelLoaderFactory<String, AssetFileDescriptor> {
        @Override
        public ModelLoader<String, AssetFileDescriptor> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new StringUriLoader<>(multiFactory.build(Uri.class, AssetFileDescriptor.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
