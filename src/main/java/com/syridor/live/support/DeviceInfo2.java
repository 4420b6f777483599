/*
 * Gathers device and environment details as static lookups: hardware identifiers, network
 * addresses, screen, battery, memory, storage and audio state. Most lookups return a caller-given
 * default when the context is null or a source fails. The IMEI, MAC, Android ID, Bluetooth address
 * and resolution are cached. The cached getters check PrefsUtil first, then a PropertyStore copy
 * for the IMEI and MAC, and only then query the system, writing any fresh value back. The setters
 * seed those same keys, so a value set before the first read wins. The SIM serial and subscriber
 * ID are kept in static fields for the life of the process instead.
 */
package com.syridor.live.support;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;

public class DeviceInfo2 {
    /**
     * Preference keys for the cached values. The MAC and IMEI are also mirrored in PropertyStore
     * under separate prop_ names.
     */
    private final static String MAC_KEY = "system_mac";
    private final static String IMEI_KEY = "system_imei";
    private final static String ANDROID_ID_KEY = "system_android_id";
    private final static String BLUETOOTH_KEY = "system_bluetooth";
    private final static String RESOLUTION_KEY = "system_resolution";
    private final static String LOG_TAG = "lWdp";
    /**
     * Process-wide caches filled on the first non-empty read by getSubscriberId2 and getSimSerial.
     * Nothing here clears them, so a later change is not seen until the process restarts.
     */
    private static String subscriberId;
    private static String simSerial;

    /**
     * Writes both the preference copy and the PropertyStore copy, so getCachedMac returns this
     * value without querying the hardware. An empty value or a null context is ignored.
     */
    public static void setMac(Context context, String mac) {
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        if (context == null) {
            return;
        }
        PrefsUtil.putString(MAC_KEY, mac);
        PropertyStore.putProperty(context, "prop_mac", mac);
    }

    /**
     * Lookup order is preferences, then PropertyStore (copied back into preferences on a hit),
     * then the live id from getDeviceId2, which is saved to both stores. The default comes back
     * only when all three are empty, and it is never cached.
     */
    public static String getCachedImei(Context context, String defaultImei) {
        if (context == null) {
            return defaultImei;
        }
        String imeiCache = PrefsUtil.getString(IMEI_KEY, "");
        if (!TextUtils.isEmpty(imeiCache)) {
            return imeiCache;
        }
        imeiCache = PropertyStore.getProperty(context, "prop_imei", "");
        if (!TextUtils.isEmpty(imeiCache)) {
            PrefsUtil.putString(IMEI_KEY, imeiCache);
            return imeiCache;
        }
        imeiCache = getDeviceId2(context, null);
        if (TextUtils.isEmpty(imeiCache)) {
            return defaultImei;
        }
        PrefsUtil.putString(IMEI_KEY, imeiCache);
        PropertyStore.putProperty(context, "prop_imei", imeiCache);
        return imeiCache;
    }

    /**
     * Unlike the IMEI and MAC getters, there is no PropertyStore step. A preference miss goes
     * straight to cacheBluetoothAddress, and its normalized result is stored in preferences.
     */
    public static String getCachedBluetoothAddress(Context context, String defaultAddress) {
        if (context == null) {
            return defaultAddress;
        }
        String addressCache = PrefsUtil.getString(BLUETOOTH_KEY);
        if (!TextUtils.isEmpty(addressCache)) {
            return addressCache;
        }
        String address = cacheBluetoothAddress(context, null);
        if (TextUtils.isEmpty(address)) {
            return defaultAddress;
        }
        PrefsUtil.putString(BLUETOOTH_KEY, address);
        return address;
    }

    /**
     * Reads wlan0 from the network interfaces or from WifiManager, depending on
     * FeatureFlags.useWlanMac, and falls back to the sysfs file. It then strips colons and
     * lowercases, so AA:BB:CC:00:11:22 becomes aabbcc001122.
     */
    public static String getMacAddress(Context context, String defaultAddress) {
        if (context == null) {
            return defaultAddress;
        }
        String macAddress ;
        if (FeatureFlags.useWlanMac) {
            macAddress = getWlanMacFromInterface("");
        } else {
            macAddress = getWifiMac(context, "");
        }
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = getWlanMacFromFile("");
        }
        if (TextUtils.isEmpty(macAddress)) {
            return defaultAddress;
        }
        return macAddress.replaceAll(":", "").toLowerCase(Locale.US);
    }

    /**
     * Parses MemTotal, which is given in kB, from the first line of /proc/meminfo. A first line
     * without MemTotal makes substring(-1) throw, and this or any other failure yields 0. For
     * example, "MemTotal: 3921788 kB" gives 3921788 * 1024 = 4015910912 bytes.
     */
    private static long readTotalMemoryFromProc() {
        BufferedReader reader = null;
        int total;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            reader = new BufferedReader(fileReader, 2048);
            String line = reader.readLine();
            line = line.substring(line.indexOf("MemTotal:"));
            // Removing every run of non-digits leaves only the number. A value beyond int range
            // throws and ends in the catch.
            total = Integer.parseInt(line.replaceAll("\\D+", ""));
        } catch (Throwable e) {
            StreamUtil.closeQuietly(reader);
            return 0;
        }
        StreamUtil.closeQuietly(reader);
        // Multiplying by a long literal keeps the kB-to-bytes step from overflowing int.
        return total * 1024L;
    }

    /**
     * Third Bluetooth source. It reads the adapter's private mService field and calls getAddress
     * on it through reflection. A null service, a null result or any exception returns the
     * default.
     */
    private static String getBluetoothAddressByReflection(Context context, String defaultAddress) {
        String address;
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Field mService = BluetoothAdapter.class.getDeclaredField("mService");
            mService.setAccessible(true);
            Object bluetoothManagerService = mService.get(bluetoothAdapter);
            if (bluetoothManagerService == null) {
                return defaultAddress;
            }
            Method method = bluetoothManagerService.getClass().getMethod("getAddress");
            if (method == null) {
                return defaultAddress;
            }
            Object addressObj = method.invoke(bluetoothManagerService);
            if (addressObj == null) {
                return defaultAddress;
            }
            address = addressObj.toString();
        } catch (Throwable e) {
            return defaultAddress;
        }
        return address;
    }

    /**
     * True only when the telephony service reports SIM_STATE_READY. A missing service or any
     * exception counts as not ready.
     */
    public static boolean isSimReady(Context context) {
        if (context == null) {
            return false;
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager == null) {
                return false;
            }
            return manager.getSimState() == TelephonyManager.SIM_STATE_READY;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Returns 1.0 for a null context. For example, a ratio of 1.1499999 becomes
     * Math.round(1149.9999) / 1000 = 1.15.
     */
    public static float getFontScale(Context context) {
        if (context == null) {
            return 1.0f;
        }
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // 100sp与100dp换算结果之比
        float ratio = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 100, metrics)
                / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, metrics);
        // 四舍五入保留三位小数
        return Math.round(ratio * 1000) / 1000.0f;
    }

    /**
     * First Bluetooth source: the public adapter address. No adapter, an empty address or an
     * exception gives the default.
     */
    private static String getBluetoothAddressFromAdapter(Context context, String defaultAddress) {
        String address;
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                return defaultAddress;
            }
            address = adapter.getAddress();
            if (TextUtils.isEmpty(address)) {
                return defaultAddress;
            }
        } catch (Throwable e) {
            return defaultAddress;
        }
        return address;
    }

    /**
     * Scans every interface for the one named wlan0, skipping any without a hardware address. Each
     * byte is written as two hex digits with no separator, so bytes 0x0A, 0x1B give 0a1b after
     * lowercasing.
     */
    private static String getWlanMacFromInterface(String defaultMacAddress) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface anInterface = interfaces.nextElement();
                if (!"wlan0".equals(anInterface.getName())) {
                    continue;
                }
                byte[] address = anInterface.getHardwareAddress();
                if (address == null || address.length == 0) {
                    continue;
                }
                StringBuilder builder = new StringBuilder();
                for (byte addr : address) {
                    // %02X on a negative byte still prints exactly two digits, because Formatter
                    // treats a Byte as unsigned for hex.
                    builder.append(String.format("%02X", addr));
                }
                return builder.toString().toLowerCase();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return defaultMacAddress;
    }

    /**
     * Same three-step order as getCachedImei, with getMacAddress as the live source. A MAC read
     * from the device is therefore stored colon-free and lowercase, while one from setMac is
     * stored as given.
     */
    public static String getCachedMac(Context context, String defaultMac) {
        if (context == null) {
            return defaultMac;
        }
        String macCache = PrefsUtil.getString(MAC_KEY, "");
        if (!TextUtils.isEmpty(macCache)) {
            return macCache;
        }
        macCache = PropertyStore.getProperty(context, "prop_mac", "");
        if (!TextUtils.isEmpty(macCache)) {
            PrefsUtil.putString(MAC_KEY, macCache);
            return macCache;
        }
        String mac = getMacAddress(context, null);
        if (TextUtils.isEmpty(mac)) {
            return defaultMac;
        }
        PrefsUtil.putString(MAC_KEY, mac);
        PropertyStore.putProperty(context, "prop_mac", mac);
        return mac;
    }

    /**
     * On API 14 and later, reads the JVM http.proxyHost and http.proxyPort properties; otherwise
     * it reads the android.net.Proxy values. A missing port property is treated as -1, and a proxy
     * counts as enabled only with a non-empty host and a port other than -1.
     */
    public static boolean isProxyEnabled(Context context) {
        String proxyHost = null;
        int proxyPort;
        if (Build.VERSION.SDK_INT >= 14) {
            proxyHost = System.getProperty("http.proxyHost");
            String port = System.getProperty("http.proxyPort");
            proxyPort = Integer.parseInt(port == null ? "-1" : port);
        } else {
            proxyHost = Proxy.getHost(context);
            proxyPort = Proxy.getPort(context);
        }
        boolean proxyEnable = false;
        if (!TextUtils.isEmpty(proxyHost) && proxyPort != -1) {
            proxyEnable = true;
        }
        return proxyEnable;
    }

    /**
     * Returns the process-cached serial once one has been read. Otherwise it asks
     * TelephonyManager, where any exception leaves the default, and caches only a non-empty
     * answer.
     */
    public static String getSimSerial(Context context, String defaultSerial) {
        if (context == null) {
            return defaultSerial;
        }
        if (!TextUtils.isEmpty(simSerial)) {
            return simSerial;
        }
        String serial = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            serial = manager.getSimSerialNumber();
        } catch (Throwable e) {
        }
        if (!TextUtils.isEmpty(serial)) {
            simSerial = serial;
            defaultSerial = serial;
        }
        return defaultSerial;
    }

    /**
     * Uses the application context's WifiManager and returns the connection's MAC as reported.
     * Normalization is left to getMacAddress.
     */
    private static String getWifiMac(Context context, String defaultMac) {
        if (context == null) {
            return defaultMac;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return defaultMac;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || TextUtils.isEmpty(info.getMacAddress())) {
            return defaultMac;
        }
        return info.getMacAddress();
    }

    /**
     * Returns the raw SCREEN_BRIGHTNESS setting. A missing setting, a null context or any other
     * exception returns the default.
     */
    public static int getScreenBrightness(Context context, int defaultBright) {
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            return defaultBright;
        }
    }

    /**
     * Computed once as width*height in pixels, for example 1080*2340, then served from
     * preferences. Later rotation or display changes do not alter the stored value.
     */
    public static String getResolution(Context context) {
        if (context == null) {
            return "";
        }
        String resolution = PrefsUtil.getString(RESOLUTION_KEY, "");
        if (!TextUtils.isEmpty(resolution)) {
            return resolution;
        }
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        resolution = metrics.widthPixels + "*" + metrics.heightPixels;
        PrefsUtil.putString(RESOLUTION_KEY, resolution);
        return resolution;
    }

    /**
     * Calls the getDeviceId(int) overload through reflection with slot index 1. A failed lookup or
     * an empty answer gives the default.
     */
    public static String getDeviceIdBySlot(Context context, String defaultImei) {
        if (context == null) {
            return defaultImei;
        }
        String deviceId = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Method method = manager.getClass().getMethod("getDeviceId", new Class[]{int.class});
            deviceId = (String) method.invoke(manager, 1);
        } catch (Throwable e) {
        }
        if (TextUtils.isEmpty(deviceId)) {
            return defaultImei;
        }
        return deviceId;
    }

    /**
     * Counterpart of setMac for the IMEI keys read by getCachedImei.
     */
    public static void setImei(Context context, String imei) {
        if (TextUtils.isEmpty(imei)) {
            return;
        }
        if (context == null) {
            return;
        }
        PrefsUtil.putString(IMEI_KEY, imei);
        PropertyStore.putProperty(context, "prop_imei", imei);
    }

    /**
     * Queries only when useNewApi is set and the context is non-null. A found MEID is lowercased;
     * otherwise the default comes back unchanged.
     */
    public static String getMeid2(Context context, String defaultMeid) {
        if (context != null && FeatureFlags.useNewApi) {
            String meid = null;
            try {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                meid = manager.getMeid();
            } catch (Throwable e) {
            }
            if (!TextUtils.isEmpty(meid)) {
                defaultMeid = meid.toLowerCase(Locale.US);
            }
        }
        return defaultMeid;
    }

    /**
     * Formats the system stream volume as current/max, for example 5/15. Any failure gives an
     * empty string.
     */
    public static String getVolumeRatio(Context context) {
        if (context == null) {
            return "";
        }
        try {
            AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int current = manager.getStreamVolume(AudioManager.STREAM_SYSTEM);
            int max = manager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
            return current + "/" + max;
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * Second Bluetooth source: the bluetooth_address entry in Settings.Secure.
     */
    private static String getBluetoothAddressFromSettings(Context context, String defaultAddress) {
        String address;
        try {
            String condition = Settings.Secure.getString(context.getContentResolver(), "bluetooth_address");
            if (TextUtils.isEmpty(condition)) {
                return defaultAddress;
            }
            address = condition;
        } catch (Throwable e) {
            return defaultAddress;
        }
        return address;
    }

    public static void setBluetoothAddress(Context context, String bluetoothAddress) {
        if (TextUtils.isEmpty(bluetoothAddress)) {
            return;
        }
        if (context == null) {
            return;
        }
        PrefsUtil.putString(BLUETOOTH_KEY, bluetoothAddress);
    }

    /**
     * Stores nothing itself; caching is done by getCachedBluetoothAddress. It returns the first
     * non-empty address from the three sources, colon-free and lowercase. Anything thrown by
     * PropertyValidator.validate is caught and turns the result into the default.
     */
    public static String cacheBluetoothAddress(Context context, String defaultAddress) {
        if (context == null) {
            return defaultAddress;
        }
        try {
            // 依次尝试适配器、系统设置和反射读取蓝牙地址
            String adapterAddress = getBluetoothAddressFromAdapter(context, null);
            if (TextUtils.isEmpty(adapterAddress)) {
                adapterAddress = getBluetoothAddressFromSettings(context, null);
            }

            if (TextUtils.isEmpty(adapterAddress)) {
                adapterAddress = getBluetoothAddressByReflection(context, null);
            }
            if (TextUtils.isEmpty(adapterAddress)) {
                return defaultAddress;
            }
            String address = adapterAddress.replaceAll(":", "").toLowerCase(Locale.US);
            PropertyValidator.validate(address);
            return address;
        } catch (Throwable e) {
        }
        return defaultAddress;
    }

    /**
     * When useBatteryManager is on, a positive BatteryManager capacity is returned directly.
     * Otherwise, or on a result of 0 or less, the level comes from the battery broadcast.
     */
    public static int getBatteryLevel(Context context, int defaultLevel) {
        if (context == null) {
            return defaultLevel;
        }
        try {
            if (FeatureFlags.useBatteryManager) {
                BatteryManager manger = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
                int level = manger.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                if (level > 0) {
                    return level;
                }
            }
            // A null receiver only reads the last sticky ACTION_BATTERY_CHANGED broadcast and
            // registers nothing.
            Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (batteryIntent == null) {
                return defaultLevel;
            }
            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (level <= 0 || scale <= 0) {
                return defaultLevel;
            }
            // Integer arithmetic truncates: level 45 of scale 50 gives 90, and level 1 of scale 3
            // gives 33.
            return level * 100 / scale;
        } catch (Throwable e) {

        }
        return defaultLevel;
    }

    /**
     * Returns 0 when the context is null or ActivityManager is unavailable.
     */
    public static long getAvailMem(Context context) {
        ActivityManager.MemoryInfo mi = getMemoryInfo(context);
        if (mi != null) {
            return mi.availMem;
        }
        return 0;
    }

    /**
     * Same caching scheme as getSimSerial, applied to the subscriber id.
     */
    public static String getSubscriberId2(Context context, String defaultId) {
        if (context == null) {
            return defaultId;
        }
        if (!TextUtils.isEmpty(subscriberId)) {
            return subscriberId;
        }
        String id = null;
        try {
            TelephonyManager manger = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            id = manger.getSubscriberId();
        } catch (Throwable e) {
        }
        if (!TextUtils.isEmpty(id)) {
            subscriberId = id;
            defaultId = id;
        }
        return defaultId;
    }

    /**
     * Uncached device id; exceptions and empty answers give the default. getCachedImei uses it as
     * its live source.
     */
    public static String getDeviceId2(Context context, String defaultId) {
        if (context == null) {
            return defaultId;
        }
        String id = null;
        try {
            TelephonyManager manger = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            id = manger.getDeviceId();
        } catch (Throwable e) {
        }
        if (TextUtils.isEmpty(id)) {
            return defaultId;
        }
        return id;
    }

    /**
     * Total size of the data partition as block count times block size. With useLongBlockApi off,
     * the int-based StatFs getters supply both factors.
     */
    public static long getTotalStorage() {
        File data = Environment.getDataDirectory();
        StatFs stat = new StatFs(data.getPath());
        long blockSize;
        long availableBlocks;
        if (FeatureFlags.useLongBlockApi) {
            availableBlocks = stat.getBlockCountLong();
            blockSize = stat.getBlockSizeLong();
        } else {
            availableBlocks = stat.getBlockSize();
            blockSize = stat.getBlockCount();
        }
        return availableBlocks * blockSize;
    }

    /**
     * FeatureFlags.useMemoryInfo selects ActivityManager totalMem or parsing /proc/meminfo. Both
     * paths give bytes and 0 on failure.
     */
    public static long getTotalMemory(Context context) {
        if (context == null) {
            return 0;
        }
        if (FeatureFlags.useMemoryInfo) {
            ActivityManager.MemoryInfo info = getMemoryInfo(context);
            return info != null ? info.totalMem : 0;
        } else {
            return readTotalMemoryFromProc();
        }
    }

    /**
     * Returns the first line of the sysfs wlan0 address file as written, colons included;
     * getMacAddress removes them.
     */
    private static String getWlanMacFromFile(String defaultAddress) {
        try {
            File address = new File("/sys/class/net/wlan0/address");
            if (!address.exists()) {
                return defaultAddress;
            }
            FileReader fileReader = new FileReader(address);
            return new BufferedReader(fileReader).readLine();
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return defaultAddress;
    }

    /**
     * Lowercases the android_id setting. A null value makes toLowerCase throw, and the catch turns
     * that into the default.
     */
    public static String getAndroidId(Context context, String defaultId) {
        if (context == null) {
            return defaultId;
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            String androidId = Settings.Secure.getString(resolver, "android_id");
            androidId = androidId.toLowerCase(Locale.US);
            if (TextUtils.isEmpty(androidId)) {
                return defaultId;
            }
            return androidId;
        } catch (Throwable e) {
        }
        return defaultId;
    }

    /**
     * Caches in preferences only, with no PropertyStore step. A default result is not stored, so
     * the next call queries again.
     */
    public static String getCachedAndroidId(Context context, String defaultId) {
        if (context == null) {
            return defaultId;
        }
        String cache = PrefsUtil.getString(ANDROID_ID_KEY, "");
        if (!TextUtils.isEmpty(cache)) {
            return cache;
        }
        String androidId = getAndroidId(context, null);
        if (TextUtils.isEmpty(androidId)) {
            return defaultId;
        }
        PrefsUtil.putString(ANDROID_ID_KEY, androidId);
        return androidId;
    }

    /**
     * Fills a new MemoryInfo from ActivityManager. Callers map a null result to 0.
     */
    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager am = null;
        am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi;
    }

    /**
     * Free space on the data partition as available blocks times block size, using the int-based
     * StatFs getters.
     */
    public static long getAvailableStorage() {
        File data = Environment.getDataDirectory();
        StatFs stat = new StatFs(data.getPath());
        long blockSize = stat.getBlockSize();
        return stat.getAvailableBlocks() * blockSize;
    }

    /**
     * Uses Build.getSerial when useNewApi is set, where any exception becomes null, and
     * Build.SERIAL otherwise. An empty value or Build.UNKNOWN yields the default; anything else is
     * lowercased.
     */
    public static String getSerial(String defaultSerial) {
        String serial;
        if (FeatureFlags.useNewApi) {
            try {
                serial = Build.getSerial();
            } catch (Throwable e) {
                serial = null;
            }
        } else {
            serial = Build.SERIAL;
        }

        if (!TextUtils.isEmpty(serial) && !serial.equalsIgnoreCase(Build.UNKNOWN)) {
            return serial.toLowerCase(Locale.US);
        }
        return defaultSerial;
    }
}
