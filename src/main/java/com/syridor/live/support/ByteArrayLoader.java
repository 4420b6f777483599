/*
 * Adapts an in-memory byte array for Glide so image data held in memory can be decoded like any
 * other model. A factory's build call creates a loader whose converter turns the array into a
 * ByteBuffer or an InputStream. For each request, buildLoadData pairs a cache key with a fetcher,
 * and the fetcher hands the converted data straight to Glide's callback when loading starts. The
 * converter keeps no state and is shared by the loader and every fetcher it creates.
 */
package com.syridor.live.support;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

/**
 * Fetches data of type {@code Data} from a provided byte[] model.
 */
public class ByteArrayLoader<Data> implements ModelLoader<byte[], Data> {
    /**
     * Shared with every fetcher this loader creates; it decides both the data type and how the
     * array is wrapped.
     */
    private final ByteArrayConverter<Data> decoder;

    public static class ByteBufferFactory implements ModelLoaderFactory<byte[], ByteBuffer> {

        @NonNull
        @Override
        public ModelLoader<byte[], ByteBuffer> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new ByteArrayLoader<>(new ByteArrayConverter<ByteBuffer>() {
                @Override
                public ByteBuffer convert(byte[] model) {
                    // ByteBuffer.wrap shares the array rather than copying it, so later changes to
                    // the array show through the buffer.
                    return ByteBuffer.wrap(model);
                }

                @Override
                public Class<ByteBuffer> getDataClass() {
                    return ByteBuffer.class;
                }
            });
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    public static class ByteArrayInputStreamFactory implements ModelLoaderFactory<byte[], InputStream> {

        @NonNull
        @Override
        public ModelLoader<byte[], InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new ByteArrayLoader<>(new ByteArrayConverter<InputStream>() {
                @Override
                public InputStream convert(byte[] model) {
                    // The stream reads the array's bytes from the start without copying the array.
                    return new ByteArrayInputStream(model);
                }

                @Override
                public Class<InputStream> getDataClass() {
                    return InputStream.class;
                }
            });
        }

        @Override
        public void teardown() {
            // Do nothing.
        }

    }

    public ByteArrayLoader(ByteArrayConverter<Data> decoder) {
        this.decoder = decoder;
    }

    @Override
    public LoadData<Data> buildLoadData(@NonNull byte[] model, int width, int height, @NonNull Options options) {
        // The key is built from the array object, and Java arrays compare by identity, so two
        // arrays with the same bytes count as different cache entries.
        return new LoadData<>(new ObjectKey(model),
                new ByteArrayFetcher<>(model, decoder));
    }

    @Override
    public boolean handles(@NonNull byte[] model) {
        // Every array is accepted, including an empty one.
        return true;
    }

    public interface ByteArrayConverter<Data> {
        Data convert(byte[] model);

        Class<Data> getDataClass();
    }

    private static class ByteArrayFetcher<Data> implements DataFetcher<Data> {
        private final byte[] data;
        private final ByteArrayConverter<Data> converter;

        ByteArrayFetcher(byte[] data, ByteArrayConverter<Data> converter) {
            this.data = data;
            this.converter = converter;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super Data> callback) {
            // Runs synchronously on the calling thread, so the callback fires before loadData
            // returns.
            callback.onDataReady(converter.convert(data));
        }

        /**
         * Nothing to release or interrupt, since the data is already in memory.
         */
        @Override
        public void cleanup() {
            // Do nothing.
        }

        @Override
        public void cancel() {
            // Do nothing.
        }

        @Override
        @NonNull
        public Class<Data> getDataClass() {
            return converter.getDataClass();
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }

    }
}
