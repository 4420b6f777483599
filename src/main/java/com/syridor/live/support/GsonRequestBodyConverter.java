/*
 * Retrofit request-body converter. It writes the value as JSON into an in-memory buffer with the
 * Gson adapter. It then sends either those bytes or the encrypted text from ApiCreator's
 * EncryptionProvider, labelled as UTF-8 JSON in both cases.
 */
package com.syridor.live.support;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;
import com.syridor.base.http.ApiCreator;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import retrofit2.Converter;

/**
 * Writes a {@code @Body} value as JSON with the given adapter. When the configured
 * EncryptionProvider has encryption on, the JSON text is replaced by its encrypted form.
 */
final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {

    private static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing flushes the OutputStreamWriter into the buffer. Without this step, the tail of
        // the JSON could be missing when the buffer is read.
        jsonWriter.close();

        EncryptionProvider encryption = ApiCreator.getInstance().getEncryption();
        if (encryption != null && encryption.isEncryptEnabled()) {
            // readUtf8 consumes the buffer, so only one branch reads it. A null cipher sends an
            // empty body.
            String cipher = encryption.encrypt(buffer.readUtf8());
            return RequestBody.create(cipher != null ? cipher : "", MEDIA_TYPE);
        }
        return RequestBody.create(buffer.readByteString(), MEDIA_TYPE);
    }
}
