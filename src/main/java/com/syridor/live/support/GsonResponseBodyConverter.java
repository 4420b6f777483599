/*
 * Retrofit response converter. It reads the whole body into a String and closes it, decrypts the
 * text when encryption is on, then parses it with the adapter for typeToken. Any parse failure
 * becomes an ApiException with CODE_PARSE_ERROR, a fixed message and the text. An IOException from
 * reading the body itself escapes unchanged.
 */
package com.syridor.live.support;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.syridor.base.http.ApiCreator;

import java.io.IOException;
import java.io.StringReader;

import okhttp3.ResponseBody;
import retrofit2.Converter;

/**
 * Reads a response body as JSON of the given type. The body is read as text first (and decrypted
 * when the configured EncryptionProvider has encryption on), so that when it cannot be parsed the
 * failure is an {@link ApiException} with code -104 that carries the raw text in responseBody.
 */
final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    /** The code ApiObserver and ResponseLogger use for unparseable data. */
    static final int CODE_PARSE_ERROR = -104;

    private final Gson gson;
    private final TypeToken<T> typeToken;

    GsonResponseBodyConverter(Gson gson, TypeToken<T> typeToken) {
        this.gson = gson;
        this.typeToken = typeToken;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        String text;
        try {
            text = value.string();
        } finally {
            // The body is closed even when reading it fails.
            value.close();
        }

        EncryptionProvider encryption = ApiCreator.getInstance().getEncryption();
        if (encryption != null && encryption.isEncryptEnabled()) {
            text = encryption.decrypt(text);
        }

        try {
            TypeAdapter<T> adapter = gson.getAdapter(typeToken);
            // A null result from decrypt is parsed as empty text, which fails and ends in the
            // ApiException.
            JsonReader jsonReader = gson.newJsonReader(new StringReader(text != null ? text : ""));
            T result = adapter.read(jsonReader);
            // Content after the first value is rejected rather than ignored; for example, "{}{}"
            // fails.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
            return result;
        } catch (JsonParseException | IOException | IllegalStateException e) {
            // IOException here comes only from parsing text already in memory, e.g.
            // MalformedJsonException or EOFException for an empty body.
            ApiException error = new ApiException("数据解析异常，请稍后重试", CODE_PARSE_ERROR, text);
            // The parser's exception is kept as the cause. The text carried is the decrypted form
            // when encryption is on.
            error.initCause(e);
            throw error;
        }
    }
}
