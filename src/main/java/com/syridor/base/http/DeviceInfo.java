/*
 * Collects device, OS and app details into JSONObjects for requests. ROM name and version come
 * from the brand system property, matched case-insensitively against a fixed list in a set order.
 * The version is read from a brand-specific property through reflection on
 * android.os.SystemProperties, then trimmed to start at its first digit. getDeviceInfo builds the
 * full parameter set through putCommonParams, which ends by calling putBaseInfo and putRomInfo. On
 * the main thread the result is cached; other threads get a fresh object each time. Screen size
 * and the registration id are cached in static fields after the first successful read.
 */
package com.syridor.base.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.syridor.common.AppUtils;
import com.syridor.live.support.ChannelUtils2;
import com.syridor.live.support.DeviceInfo2;
import com.syridor.live.support.OaidHelper;
import com.syridor.live.support.PackageUtils;
import com.syridor.live.support.ScreenUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class DeviceInfo{

    /**
     * Public key names that match the literal keys putRomInfo writes.
     */
    public static final String KEY_ROM_OS_NAME = "romOsName";
    public static final String KEY_ROM_OS_VERSION = "romOsVersion";

    private static final String ROM_MIUI = "MIUI";
    private static final String ROM_FLYME = "Flyme OS";
    private static final String ROM_EMUI = "EMUI";
    private static final String ROM_COOLUI = "CoolUI";
    private static final String ROM_AMIGO = "Amigo";
    private static final String ROM_DIDO = "Dido";
    private static final String ROM_EUI = "EUI";
    private static final String ROM_LE360UI = "LE_360UI";
    private static final String ROM_COLOROS = "Color OS";
    /**
     * Same value as ROM_EMUI, so the two brand branches that use them report the same name.
     */
    private static final String ROM_EMUI_LEGACY = "EMUI";
    private static final String ROM_FUNTOUCH = "Funtouch OS";

    private static final String PROP_BRAND = "ro.product.brand";
    private static final String PROP_DISPLAY_ID = "ro.build.display.id";
    private static final String PROP_INCREMENTAL_VERSION = "ro.build.version.incremental";
    private static final String PROP_SYSTEM_VERSION = "ro.product.system.version";
    private static final String PROP_LEPHONE_UI_VERSION = "ro.build.uiversion";
    private static final String PROP_LETV_VERSION = "ro.letv.release.version";
    private static final String PROP_EMUI_VERSION = "ro.build.version.emui";
    /**
     * Same property key as PROP_EMUI_VERSION.
     */
    private static final String PROP_HUAWEI_EMUI_VERSION = "ro.build.version.emui";
    private static final String PROP_OPPO_OS_VERSION = "ro.build.version.opporom";
    private static final String PROP_VIVO_OS_VERSION = "ro.vivo.os.build.display.id";
    private static final String BRAND_XIAOMI = "Xiaomi";
    private static final String BRAND_MEIZU = "Meizu";
    private static final String BRAND_GIONEE = "gionee";
    private static final String BRAND_KOOBEE = "koobee";
    private static final String BRAND_LEPHONE = "lephone";
    private static final String BRAND_LETV = "letv";
    private static final String BRAND_COOLPAD = "coolpad";
    private static final String BRAND_HUAWEI = "huawei";
    private static final String BRAND_HONOR = "honor";
    private static final String BRAND_OPPO = "oppo";
    private static final String BRAND_VIVO = "vivo";

    /**
     * @return ROM 名称和版本
     */
    public static Pair<String, String> getRomNameAndVersion() {
        // Branch order decides the result when more than one check could match; each isBrand call
        // reads the brand property again.
        if (isBrand(BRAND_VIVO)) {
            return new Pair<>(ROM_FUNTOUCH,
                    extractVersionNumber(getSystemProperty(PROP_VIVO_OS_VERSION)));
        } else if (isBrand(BRAND_OPPO)) {
            return new Pair<>(ROM_COLOROS,
                    extractVersionNumber(getSystemProperty(PROP_OPPO_OS_VERSION)));
        } else if (isBrand(BRAND_HUAWEI)) {
            return new Pair<>(ROM_EMUI_LEGACY,
                    extractVersionNumber(getSystemProperty(PROP_EMUI_VERSION)));
        } else if (isBrand(BRAND_HONOR)) {
            return new Pair<>(ROM_EMUI,
                    extractVersionNumber(getSystemProperty(PROP_HUAWEI_EMUI_VERSION)));
        } else if (isBrand(BRAND_XIAOMI)) {
            return new Pair<>(ROM_MIUI,
                    extractVersionNumber(getSystemProperty(PROP_INCREMENTAL_VERSION)));
        }else if(isBrand(BRAND_GIONEE)){
            return new Pair<>(ROM_AMIGO,
                    extractVersionNumber(getSystemProperty(PROP_DISPLAY_ID)));
        }else if(isBrand(BRAND_MEIZU)){
            return new Pair<>(ROM_FLYME,
                    extractVersionNumber(getSystemProperty(PROP_DISPLAY_ID)));
        }else if(isBrand(BRAND_KOOBEE)){
            return new Pair<>(ROM_DIDO,
                    extractVersionNumber(getSystemProperty(PROP_SYSTEM_VERSION)));
        }else if(isBrand(BRAND_LEPHONE)){
            return new Pair<>(ROM_LE360UI,
                    extractVersionNumber(getSystemProperty(PROP_LEPHONE_UI_VERSION)));
        }else if(isBrand(BRAND_LETV)){
            return new Pair<>(ROM_EUI,
                    extractVersionNumber(getSystemProperty(PROP_LETV_VERSION)));
        }else if(isBrand(BRAND_COOLPAD)){
            // This brand reports a name with an empty version because no version property is read
            // for it.
            return new Pair<>(ROM_COOLUI,"");
        }
        // Unknown or unreadable brand gives a pair of empty strings, never null.
        return new Pair<>("", "");
    }

    /**
     * A null or empty brand property never matches; the comparison ignores case, so "VIVO" matches
     * "vivo".
     */
    private static boolean isBrand(String brand) {
        String pBrand = getSystemProperty(PROP_BRAND);
        return !TextUtils.isEmpty(pBrand) && pBrand.equalsIgnoreCase(brand);
    }

    private static String getSystemProperty(String key) {
        String result = null;
        try {
            // SystemProperties is a hidden platform class, so it is looked up by name and called
            // through reflection.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            // The static get(String) is invoked with a null receiver. On any failure the method
            // returns null rather than throwing.
            result = (String) method.invoke(null, key);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    // Strips everything before the first digit; without any digit the whole string is kept
    private static String extractVersionNumber(String version) {
        if (TextUtils.isEmpty(version)) {
            return "";
        }
        // Example: "V12.5.1" finds its first digit at index 1 and returns "12.5.1"; "abc" has no
        // digit and comes back unchanged.
        try {
            for (int i = 0; i < version.length(); i++) {
                if (Character.isDigit(version.charAt(i))) {
                    return version.substring(i);
                }
            }
            return version;
        }catch (Exception e){
            return "";
        }
    }

    /************************* Common **************************/

    public static String getManufacturer() {
        try {
            return  Build.MANUFACTURER;
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * -1 means "not read yet". A failed read keeps it at -1, so the next call retries and -1 is
     * returned meanwhile.
     */
    private static int cachedWidth = -1;

    private static int getScreenWidth() {
        if (cachedWidth == -1) {
            try {
                cachedWidth = ScreenUtils.getWidth();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return cachedWidth;
    }

    private static int cachedHeight = -1;

    private static int getScreenHeight() {
        if (cachedHeight == -1) {
            try {
                cachedHeight = ScreenUtils.getHeight();
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        return cachedHeight;
    }

    /**
     * @return Android
     */
    public static String getOsName() {
        return "Android";
    }

    /**
     * @return Android version
     */
    public static String getOsVersion() {
        try {
            return Build.VERSION.RELEASE;
        }catch (Exception e){
            e.printStackTrace();
            return  "";
        }
    }

    public static String getModel() {
        try {
            return  Build.MODEL;
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    public static String getBrand() {
        try {
            return Build.BRAND;
        }catch (Exception e){
            e.printStackTrace();
            return  "";
        }
    }

    /**
     * Volatile cache filled only from the main thread. Once built, it keeps the timestamp and
     * other values from its first build.
     */
    private static volatile JSONObject cachedDeviceInfo = null;

    public static void putBaseInfo(JSONObject dst) {
        // A null target is ignored, so callers need not check.
        if (null == dst) {
            return;
        }
        // A failure partway stops the remaining puts, but keys already written stay in the object.
        try {
            dst.put("brand", getBrand());
            dst.put("model", getModel());
            dst.put("oem", getManufacturer());
            dst.put("os", getOsName());
            dst.put("osv", getOsVersion());
            putRomInfo(dst);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same brand checks and order as getRomNameAndVersion, but writes into the object. Unknown
     * brands get empty strings for both keys, so the keys are always present unless put throws.
     */
    public static void putRomInfo(JSONObject dst) {
        if (null == dst) {
            return;
        }
        try {
            if (isBrand(BRAND_VIVO)) {
                dst.put("romOsName",ROM_FUNTOUCH);
                dst.put("romOsVersion",
                        extractVersionNumber(getSystemProperty(PROP_VIVO_OS_VERSION)));
            } else if (isBrand(BRAND_OPPO)) {
                dst.put("romOsName",ROM_COLOROS);
                dst.put("romOsVersion",
                        extractVersionNumber(getSystemProperty(PROP_OPPO_OS_VERSION)));
            } else if (isBrand(BRAND_HUAWEI)) {
                dst.put("romOsName",ROM_EMUI_LEGACY);
                dst.put("romOsVersion",
                        extractVersionNumber(getSystemProperty(PROP_EMUI_VERSION)));
            } else if (isBrand(BRAND_HONOR)) {
                dst.put("romOsName",ROM_EMUI);
                dst.put("romOsVersion",
                        extractVersionNumber(getSystemProperty(PROP_HUAWEI_EMUI_VERSION)));
            } else if (isBrand(BRAND_XIAOMI)) {
                dst.put("romOsName",ROM_MIUI);
                dst.put("romOsVersion",
                        extractVersionNumber(getSystemProperty(PROP_INCREMENTAL_VERSION)));
            }else if(isBrand(BRAND_GIONEE)){
                dst.put("romOsName",ROM_AMIGO);
                dst.put("romOsVersion",
                        extractVersionNumber(getSystemProperty(PROP_DISPLAY_ID)));
            }else if(isBrand(BRAND_MEIZU)){
                dst.put("romOsName",ROM_FLYME);
                dst.put("romOsVersion",
                        extractVersionNumber(getSystemProperty(PROP_DISPLAY_ID)));
            }else if(isBrand(BRAND_KOOBEE)){
                dst.put("romOsName",ROM_DIDO);
                dst.put("romOsVersion",
                        extractVersionNumber(getSystemProperty(PROP_SYSTEM_VERSION)));
            }else if(isBrand(BRAND_LEPHONE)){
                dst.put("romOsName",ROM_LE360UI);
                dst.put("romOsVersion",
                        extractVersionNumber(getSystemProperty(PROP_LEPHONE_UI_VERSION)));
            }else if(isBrand(BRAND_LETV)){
                dst.put("romOsName",ROM_EUI);
                dst.put("romOsVersion",
                        extractVersionNumber(getSystemProperty(PROP_LETV_VERSION)));
            }else if(isBrand(BRAND_COOLPAD)){
                dst.put("romOsName", ROM_COOLUI);
                dst.put("romOsVersion","");
            } else {
                dst.put("romOsName", "");
                dst.put("romOsVersion", "");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Off the main thread a new object is built every time, so the timestamp is current. On the
     * main thread the first result is reused.
     */
    public static JSONObject getDeviceInfo() throws JSONException {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return createDeviceInfo();
        }
        // The check and the assignment are not atomic, but only main-thread callers reach this
        // block.
        if (null == cachedDeviceInfo) {
            cachedDeviceInfo = new JSONObject();
            putCommonParams(cachedDeviceInfo);
        }

        return cachedDeviceInfo;
    }

    /**
     * JSONExceptions from these puts propagate to the caller, unlike in putBaseInfo and
     * putRomInfo.
     */
    private static void putCommonParams(JSONObject dst)
            throws JSONException {
        if (null == dst) {
            return;
        }
        final Context context = AppUtils.getApplication();
        String channel = ChannelUtils2.getChannel();
        dst.put("packageName", AppUtils.getApplication().getPackageName());
        dst.put("appVersion", PackageUtils.getCurrentVersionName());
        dst.put("appCode", PackageUtils.getCurrentVersionCode());
        dst.put("platform", DeviceInfo.getOsName());
        dst.put("osSdk", Build.VERSION.SDK_INT);
        dst.put("originalChannel",channel);
        // The empty string passed to each DeviceInfo2 call is the second argument, given the same
        // way to all four.
        dst.put("imei", DeviceInfo2.getDeviceId2(context, ""));
        dst.put("mac", DeviceInfo2.getMacAddress(context, ""));
        dst.put("deviceId", DeviceInfo2.getAndroidId(context, ""));
        dst.put("oaid", OaidHelper.getOaid());
        dst.put("imsi", DeviceInfo2.getSubscriberId2(context, ""));
        // Height and width may be -1 if the screen size could not be read.
        dst.put("height", getScreenHeight());
        dst.put("width", getScreenWidth());
        // PackageInfo.firstInstallTime in milliseconds, or 0 when package info is unavailable.
        dst.put("install", DeviceInfo.getFirstInstallTime(context));
        dst.put("registrationId", RegistrationId.getRegistrationId());
        // Seconds since the epoch, while install is in milliseconds.
        dst.put("timestamp", (System.currentTimeMillis() / 1000));
        // Runs last, adding brand, model, OS and ROM keys to the same object.
        putBaseInfo(dst);
    }

    /**
     * Returns 0 when the context is null or the package lookup fails.
     */
    public static long getFirstInstallTime(Context context) {
        PackageInfo packageInfo = DeviceInfo.getPackageInfo2(context);
        if (packageInfo != null) {
            return packageInfo.firstInstallTime;
        }else{
            return 0;
        }
    }

    public static PackageInfo getPackageInfo2(Context context) {
        if (context!= null) {
            return getPackageInfoByName(context, context.getPackageName(), 0);
        } else {
            return null;
        }
    }

    /**
     * Empty or null package names return null before the PackageManager is touched.
     */
    public static PackageInfo getPackageInfoByName(Context con, String packageName, int flags) {
        if (!TextUtils.isEmpty(packageName)) {
            // A null context with a non-empty name throws inside the try and is also reported as
            // null.
            try {
                PackageManager p = con.getPackageManager();
                return p.getPackageInfo(packageName, flags);
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Always builds a new object; used for off-main-thread callers.
     */
    public static JSONObject createDeviceInfo() throws JSONException {
        JSONObject deviceInfo = new JSONObject();
        putCommonParams(deviceInfo);
        return deviceInfo;
    }


}
