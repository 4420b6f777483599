/*
 * Stand-in for Tencent's MMKV (com.tencent.mmkv.MMKV). The real class is backed by a native
 * library that can't load under Robolectric on the JVM, so this file replaces it in the JVM
 * build. It keeps only the members the app calls.
 *
 * What it does: each mmapID gets one instance holding its values in memory, typed (int, long,
 * boolean, float, double, String, Set<String>, byte[], Parcelable as its parcel bytes). Every
 * write is saved straight away to <root>/<mmapID>.properties, a java.util.Properties file whose
 * values are "<type letter>:<text>", and an instance opened later loads that file back. <root> is
 * "mmkv" under the app's files dir, set by initialize.
 *
 * Not copied from the real MMKV: the mode is kept but there is no sharing between processes, and
 * the crypt key is stored but nothing is encrypted. A value read as another type than it was
 * written gives the default, except that numbers convert between int, long, float and double.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class MMKV {

    public static final int SINGLE_PROCESS_MODE = 1 << 0;
    public static final int MULTI_PROCESS_MODE = 1 << 1;

    private static final Map<String, MMKV> instances = new HashMap<>();
    @Nullable
    private static File rootDir;

    @NonNull
    private final String mmapID;
    private final int mode;
    /**
     * Kept only so the caller's key is held like in the real MMKV; never used to encrypt.
     */
    @Nullable
    private final String cryptKey;
    @NonNull
    private final File file;
    private final Map<String, Object> values = new HashMap<>();

    private MMKV(@NonNull String mmapID, int mode, @Nullable String cryptKey, @NonNull File file) {
        this.mmapID = mmapID;
        this.mode = mode;
        this.cryptKey = cryptKey;
        this.file = file;
        load();
    }

    /**
     * Sets the root dir to "mmkv" under context.getFilesDir() and returns its path. Calling it
     * again with the same dir keeps the instances already opened; a different dir (a new
     * Robolectric test gets a new files dir) forgets them, so the next mmkvWithID reads from the
     * new dir. Instances already handed out keep using their old file.
     */
    public static String initialize(@NonNull Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        synchronized (MMKV.class) {
            if (!dir.equals(rootDir)) {
                instances.clear();
            }
            rootDir = dir;
        }
        return dir.getAbsolutePath();
    }

    /**
     * Opening the same mmapID again returns the same instance, with the mode and key it was first
     * opened with.
     *
     * @throws IllegalStateException before initialize
     */
    public static MMKV mmkvWithID(String mmapID, int mode, @Nullable String cryptKey) {
        synchronized (MMKV.class) {
            if (rootDir == null) {
                throw new IllegalStateException("You should Call MMKV.initialize() first.");
            }
            MMKV kv = instances.get(mmapID);
            if (kv == null) {
                kv = new MMKV(mmapID, mode, cryptKey, new File(rootDir, fileName(mmapID) + ".properties"));
                instances.put(mmapID, kv);
            }
            return kv;
        }
    }

    public synchronized boolean contains(String key) {
        return values.containsKey(key);
    }

    public synchronized boolean getBoolean(String key, boolean defValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defValue;
    }

    public synchronized int getInt(String key, int defValue) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).intValue() : defValue;
    }

    public synchronized long getLong(String key, long defValue) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).longValue() : defValue;
    }

    public synchronized float getFloat(String key, float defValue) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).floatValue() : defValue;
    }

    public synchronized double decodeDouble(String key, double defaultValue) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : defaultValue;
    }

    @Nullable
    public synchronized String getString(String key, @Nullable String defValue) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : defValue;
    }

    /**
     * Returns a copy, so changing it doesn't change what is stored.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public synchronized Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        Object value = values.get(key);
        return value instanceof Set ? new HashSet<>((Set<String>) value) : defValues;
    }

    @Nullable
    public synchronized byte[] getBytes(String key, @Nullable byte[] defValue) {
        Object value = values.get(key);
        return value instanceof byte[] ? ((byte[]) value).clone() : defValue;
    }

    /**
     * Rebuilds the value from the bytes encode(String, Parcelable) stored, using tClass's
     * CREATOR. Returns null when the key is missing or the value can't be rebuilt.
     */
    @Nullable
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        byte[] bytes;
        synchronized (this) {
            Object value = values.get(key);
            if (!(value instanceof byte[])) {
                return null;
            }
            bytes = (byte[]) value;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Object creator = tClass.getField("CREATOR").get(null);
            if (!(creator instanceof Parcelable.Creator)) {
                return null;
            }
            return tClass.cast(((Parcelable.Creator<?>) creator).createFromParcel(parcel));
        } catch (Exception e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }

    public MMKV putBoolean(String key, boolean value) {
        return put(key, value);
    }

    public MMKV putInt(String key, int value) {
        return put(key, value);
    }

    public MMKV putLong(String key, long value) {
        return put(key, value);
    }

    public MMKV putFloat(String key, float value) {
        return put(key, value);
    }

    /**
     * A null value removes the key.
     */
    public MMKV putString(String key, @Nullable String value) {
        return put(key, value);
    }

    /**
     * Stores a copy; a null value removes the key.
     */
    public MMKV putStringSet(String key, @Nullable Set<String> values) {
        return put(key, values == null ? null : new HashSet<>(values));
    }

    /**
     * Stores a copy; a null value removes the key.
     */
    public MMKV putBytes(String key, @Nullable byte[] bytes) {
        return put(key, bytes == null ? null : bytes.clone());
    }

    /**
     * @return whether the file was saved
     */
    public boolean encode(String key, double value) {
        synchronized (this) {
            values.put(key, value);
            return save();
        }
    }

    /**
     * Stores the value's parcel bytes (readable back with getBytes too); a null value removes the
     * key.
     *
     * @return whether the file was saved
     */
    public boolean encode(String key, @Nullable Parcelable value) {
        byte[] bytes = null;
        if (value != null) {
            Parcel parcel = Parcel.obtain();
            try {
                value.writeToParcel(parcel, 0);
                bytes = parcel.marshall();
            } finally {
                parcel.recycle();
            }
        }
        synchronized (this) {
            if (bytes == null) {
                values.remove(key);
            } else {
                values.put(key, bytes);
            }
            return save();
        }
    }

    public synchronized MMKV remove(String key) {
        if (values.remove(key) != null) {
            save();
        }
        return this;
    }

    public synchronized MMKV clear() {
        values.clear();
        save();
        return this;
    }

    private synchronized MMKV put(String key, @Nullable Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        save();
        return this;
    }

    // ---- file format: one Properties entry per key, value "<type letter>:<text>" ----

    private void load() {
        if (!file.isFile()) {
            return;
        }
        Properties properties = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            properties.load(reader);
        } catch (IOException e) {
            return;
        }
        for (String key : properties.stringPropertyNames()) {
            Object value = decodeValue(properties.getProperty(key));
            if (value != null) {
                values.put(key, value);
            }
        }
    }

    /**
     * Writes the whole store to a temporary file and renames it over the old one.
     */
    private boolean save() {
        Properties properties = new Properties();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            properties.setProperty(entry.getKey(), encodeValue(entry.getValue()));
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        File tmp = new File(file.getPath() + ".tmp");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8)) {
            properties.store(writer, "MMKV stand-in: " + mmapID);
        } catch (IOException e) {
            return false;
        }
        return tmp.renameTo(file) || (file.delete() && tmp.renameTo(file));
    }

    @SuppressWarnings("unchecked")
    private static String encodeValue(Object value) {
        Base64.Encoder base64 = Base64.getEncoder();
        if (value instanceof Boolean) {
            return "z:" + value;
        } else if (value instanceof Integer) {
            return "i:" + value;
        } else if (value instanceof Long) {
            return "l:" + value;
        } else if (value instanceof Float) {
            return "f:" + value;
        } else if (value instanceof Double) {
            return "d:" + value;
        } else if (value instanceof String) {
            return "s:" + value;
        } else if (value instanceof byte[]) {
            return "b:" + base64.encodeToString((byte[]) value);
        } else {
            // Set<String>: each element as '=' plus its Base64, joined by ','. "S:" is the empty
            // set and "S:=" a set holding "".
            StringBuilder builder = new StringBuilder("S:");
            boolean first = true;
            for (String element : (Set<String>) value) {
                if (!first) {
                    builder.append(',');
                }
                first = false;
                builder.append('=').append(element == null ? "" : base64.encodeToString(element.getBytes(StandardCharsets.UTF_8)));
            }
            return builder.toString();
        }
    }

    @Nullable
    private static Object decodeValue(@Nullable String text) {
        if (text == null || text.length() < 2 || text.charAt(1) != ':') {
            return null;
        }
        String body = text.substring(2);
        try {
            switch (text.charAt(0)) {
                case 'z':
                    return Boolean.parseBoolean(body);
                case 'i':
                    return Integer.parseInt(body);
                case 'l':
                    return Long.parseLong(body);
                case 'f':
                    return Float.parseFloat(body);
                case 'd':
                    return Double.parseDouble(body);
                case 's':
                    return body;
                case 'b':
                    return Base64.getDecoder().decode(body);
                case 'S':
                    Set<String> set = new HashSet<>();
                    if (body.length() > 0) {
                        for (String element : body.split(",", -1)) {
                            set.add(new String(Base64.getDecoder().decode(element.substring(1)), StandardCharsets.UTF_8));
                        }
                    }
                    return set;
                default:
                    return null;
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The mmapID made safe as a file name.
     */
    @NonNull
    private static String fileName(@NonNull String mmapID) {
        try {
            return URLEncoder.encode(mmapID, "UTF-8").replace("*", "%2A");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
