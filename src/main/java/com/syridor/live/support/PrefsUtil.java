/*
 * Wraps MMKV key-value storage in static readers and writers. Each comes as one overload that
 * takes an explicit MMKV instance and one that uses the default store named by the id given to
 * initialize. Stores are opened in multi-process mode with the shared encryption key and kept by
 * name in a static map, so later lookups reuse them. Every accessor tolerates a null store: reads
 * return the supplied default (null for Parcelables), and writes, removals and clears do nothing.
 * String maps are kept as JSON text, written through Gson and parsed back with JsonParser.
 */
package com.syridor.live.support;

import android.app.Application;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Set;

public class PrefsUtil {
    private static final String TAG = "CacheUtil";
    private static String encryptKey;
    /**
     * Holds each store opened by openCache, keyed by name, so repeated opens of a name return the
     * same instance.
     */
    private static HashMap<String,MMKV> cacheMap = new HashMap<>(16);
    /**
     * Name of the default store; it stays empty until initialize sets it, and while it is empty
     * getDefaultCache returns null.
     */
    private static String cacheId = "";

    /**
     * Stores already held in cacheMap keep the key they were opened with, so a later call with a
     * new encryptKey affects only stores opened afterwards.
     */
    public static void initialize(Application context,String cacheIdForDefault,String encryptKey){
        cacheId = cacheIdForDefault;
        PrefsUtil.encryptKey = encryptKey;
        // Runs after the fields are set; MMKV must be initialized before openCache calls
        // mmkvWithID.
        MMKV.initialize(context);
    }

    /**
     * A null or empty name returns null. Otherwise the cached instance is returned, or a new one
     * is opened with mmkvWithID using the current encryptKey and then cached.
     */
    public static MMKV openCache(String name){
        MMKV kv = null;
        if(TextUtils.isEmpty(name)){
            return null;
        }else{
            // If the map is null it is recreated, the lookup is skipped, and a fresh instance is
            // opened for the name.
            if(cacheMap == null){
                cacheMap = new HashMap<>(16);
            }else{
                kv = cacheMap.get(name);
            }
            if(kv==null){
                kv = MMKV.mmkvWithID(name,MMKV.MULTI_PROCESS_MODE,encryptKey);
                cacheMap.put(name,kv);
            }
        }
        return kv;
    }

    public static boolean containsKey(String key){
        return contains(getDefaultCache(),key);
    }

    public static boolean contains(MMKV cache,String key){
        if(cache!=null){
            return cache.contains(key);
        }
        return false;
    }

    public static boolean getBoolean(String key, boolean defaultValue){
        return getBoolean(getDefaultCache(),key,defaultValue);
    }

    public static boolean getBoolean(MMKV cache, String key, boolean defaultValue){
        boolean value = defaultValue;
        if(cache!=null){
            value = cache.getBoolean(key,defaultValue);
        }
        return value;
    }

    public static int getInt(String key,int defaultValue){
        return getInt(getDefaultCache(),key,defaultValue);
    }

    public static int getInt(MMKV cache,String key,int defaultValue){
        int value = defaultValue;
        if(cache!=null){
            value = cache.getInt(key,defaultValue);
        }
        return value;
    }

    /**
     * get long by key
     * @param key String key
     * @param defaultValue default long value
     * @return long val
     */
    public static long getLong(String key, long defaultValue){
        return getLong(getDefaultCache(),key,defaultValue);
    }

    public static long getLong(MMKV cache,String key, long defaultValue){
        long value = defaultValue;
        if(cache!=null){
            value = cache.getLong(key,defaultValue);
        }
        return value;
    }

    /**
     * get float by key
     * @param key String key
     * @param defaultValue default float value
     * @return float val
     */
    public static float getFloat(String key,float defaultValue){
        return getFloat(getDefaultCache(),key,defaultValue);
    }

    public static float getFloat(MMKV cache,String key,float defaultValue){
        float value = defaultValue;
        if(cache!=null){
            value = cache.getFloat(key,defaultValue);
        }
        return value;
    }

    public static double getDouble(String key,double defaultValue){
        return getDouble(getDefaultCache(),key,defaultValue);
    }

    /**
     * Reads through decodeDouble because the SharedPreferences interface that MMKV implements has
     * no double getter; putDouble writes the matching value with encode.
     */
    public static double getDouble(MMKV cache,String key,double defaultValue){
        double value = defaultValue;
        if(cache!=null){
            value = cache.decodeDouble(key,defaultValue);
        }
        return value;
    }

    public static String getString(String key){
        return getString(getDefaultCache(),key);
    }

    public static String getString(String key,String defaultValue){
        return getString(getDefaultCache(),key,defaultValue);
    }

    /**
     * Defaults to an empty string, so a missing key reads as empty rather than null; the
     * single-key getString(String) inherits this default.
     */
    public static String getString(MMKV cache,String key){
        return getString(cache,key,"");
    }

    public static String getString(MMKV cache,String key,String defaultValue){
        String value = defaultValue;
        if(cache!=null){
            value =  cache.getString(key,defaultValue);
        }
        return value;
    }

    public static Set<String> getStringSet(String key,Set<String> defaultValue){
        return getStringSet(getDefaultCache(),key,defaultValue);
    }

    public static Set<String> getStringSet(MMKV cache,String key,Set<String> defaultValue){
        Set<String> value = defaultValue;
        if(cache!=null){
            value = cache.getStringSet(key,defaultValue);
        }
        return value;
    }

    public static byte[] getBytes(String key,byte[] defaultValue){
        return getBytes(getDefaultCache(),key,defaultValue);
    }

    public static byte[] getBytes(MMKV cache,String key,byte[] defaultValue){
        byte[] value = defaultValue;
        if(cache!=null){
            value = cache.getBytes(key,defaultValue);
        }
        return  value;
    }

    public static <T extends Parcelable> T getParcelable(String key,Class<T> tClass){
        return decodeParcelable(getDefaultCache(),key,tClass);
    }

    public static HashMap<String, String> getStringMap(String key){
        // The "{}" default makes a missing key, or a null store, yield an empty map.
        String val = getString(getDefaultCache(),key,"{}");
        HashMap<String, String> map = new HashMap<>(16);
        // Parsing happens outside the try block, so stored text that is not a JSON object throws
        // out of this method instead of returning a map.
        JsonObject jsonObject = new JsonParser().parse(val).getAsJsonObject();
        try{
            if (jsonObject != null && jsonObject.size()!=0){
                for (String k : jsonObject.keySet()){
                    // A value that getAsString cannot convert, such as a nested object or a JSON
                    // null, ends the loop; the map returned then holds only the entries copied
                    // before it.
                    map.put(k,jsonObject.get(k).getAsString());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return map;
    }

    /**
     * The id this install registers under: made once from the given prefix and a random UUID, then kept.
     */
    public static String generateRegistrationId(String prefix){
        // Reads from the default store. Before initialize that store is null, nothing is kept, and
        // each call returns a new id.
        String id = getString("registration_id");
        if (TextUtils.isEmpty(id)) {
            // Trace: with prefix "live" the id is "live_" followed by 32 hex digits, because the
            // UUID's hyphens are removed; a null or empty prefix gives the 32 digits alone. Once
            // an id is stored, later calls return it unchanged whatever prefix they pass.
            id = (TextUtils.isEmpty(prefix) ? "" : prefix + "_") + java.util.UUID.randomUUID().toString().replace("-", "");
            putString("registration_id", id);
        }
        return id;
    }

    public static void putInt(String key,int defaultValue){
        putInt(getDefaultCache(),key,defaultValue);
    }

    public static void putInt(MMKV cache,String key,int value){
        if(cache!=null){
            cache.putInt(key,value);
        }
    }

    public static void putLong(String key,long value){
        putLong(getDefaultCache(),key,value);
    }

    public static void putLong(MMKV cache,String key,long value){
        if(cache!=null){
            cache.putLong(key,value);
        }
    }

    public static void putFloat(String key,float value){
        putFloat(getDefaultCache(),key,value);
    }

    public static void putFloat(MMKV cache,String key,float value){
        if(cache!=null){
            cache.putFloat(key,value);
        }
    }

    public static void putDouble(String key,double value){
        putDouble(getDefaultCache(),key,value);
    }

    public static void putDouble(MMKV cache,String key,double value){
        if(cache!=null){
            cache.encode(key,value);
        }
    }

    public static void putString(String key,String value){
        putString(getDefaultCache(),key,value);
    }

    public static void putString(MMKV cache,String key,String value){
        if(cache!=null){
            cache.putString(key,value);
        }
    }

    public static void putStringMap(String key,HashMap<String,String> values){
        putStringMap(getDefaultCache(),key,values);
    }

    public static void putStringMap(MMKV cache,String key,HashMap<String,String> values){
        //需要把values转化为jsonStr
        Gson gson = new Gson();
        // The JSON text is built even when the store is null; putString then drops it.
        // getStringMap parses this format back.
        String jsonStr = gson.toJson(values);
        putString(cache,key,jsonStr);
    }

    public static void putStringSet(String key,Set<String> value){
        putStringSet(getDefaultCache(),key,value);
    }

    public static void putStringSet(MMKV cache,String key,Set<String> value){
        if(cache!=null){
            cache.putStringSet(key,value);
        }
    }

    public static void putBytes(String key,byte[] value){
        putBytes(getDefaultCache(),key,value);
    }

    public static void putBytes(MMKV cache,String key,byte[] value){
        if(cache!=null){
            cache.putBytes(key,value);
        }
    }

    public static void putParcelable(String key,Parcelable value){
        encodeParcelable(getDefaultCache(),key,value);
    }

    /**
     * Stores the object through MMKV's encode; read it back with decodeParcelable and the same
     * class.
     */
    public static void encodeParcelable(MMKV cache,String key,Parcelable value){
        if(cache!=null){
            cache.encode(key,value);
        }
    }

    public static <T extends Parcelable> T decodeParcelable(MMKV cache, String key, Class<T> tClass){
        T val = null;
        if(cache!=null){
            // MMKV rebuilds the object for tClass; a missing key gives null.
            val = cache.decodeParcelable(key,tClass);
        }
        return val;
    }

    public static void putBoolean(String key, boolean value){
        putBoolean(getDefaultCache(),key,value);
    }

    public static void putBoolean(MMKV cache, String key, boolean value){
        if(cache!=null){
              cache.putBoolean(key,value);
        }
    }

    public static void remove(String key){
        remove(getDefaultCache(),key);
    }

    public static void remove(MMKV cache,String key){
        if(cache != null){
            cache.remove(key);
        }
    }
    /**
     * Empties the whole default store, including keys written by code outside this class.
     */
    public static void clear(){
        clear(getDefaultCache());
    }

    public static void clear(MMKV cache){
        if(cache != null){
            cache.clear();
        }
    }

    /**
     * 使用默认mmkv存储
     */
    public static MMKV getDefaultCache(){
        // Goes through openCache, so the default store is cached like any other store and is null
        // while cacheId is empty.
        return openCache(cacheId);
    }
}
