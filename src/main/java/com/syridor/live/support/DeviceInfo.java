/*
 * Gathers device, display, carrier and network details into a flat string map keyed by short names
 * such as osv, imei, adw and csinfo. getDeviceParams is the only public entry and calls each
 * private getter in turn. Most getters turn a null context, a missing system service or a thrown
 * exception into an empty string, and the screen-size getters turn them into 0. Cell details are
 * serialized as a JSON object string under a single key.
 */
package com.syridor.live.support;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ralrobex.R;
import com.ralrobex.util.CleanPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONStringer;

public class DeviceInfo {
    /**
     * Android ID
     */
    private static String getAndroidId(Context context) {
        // Starts empty so that a null setting or a failure, including a null context through the
        // caught exception, yields "".
        String adid = "";
        try {
            String ANDROID_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (ANDROID_ID != null) {
                adid = ANDROID_ID;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adid;
    }

    /**
     * IMEI（International Mobile Equipment Identity） 国际移动设备身份码的缩写，国际移动装备辨识码
     */
    private static String getImei(Context context) {
        if (context == null) {
            return "";
        }

        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return "";
        }

        String imei = "";
        try {
            // Any exception, such as a SecurityException when the phone permission is not granted,
            // makes the result "".
            imei = manager.getDeviceId();
        } catch (Exception e) {
            return "";
        }
        return imei;
    }

    /**
     * mac address Media Access Control address,媒体访问控制地址，也称为局域网地址，以太网地址，或物理地址，它是一个用来确认网上设备位置的地址.
     */
    private static String getWifiMacAddress(Context context) {
        if (context == null) {
            return "";
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Returns the address from the current connection info, or "" when there is no info or no
        // address.
        if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
            return wifiInfo.getMacAddress();
        }
        return "";
    }

    /**
     * 屏幕密度
     */
    private static String getDensity(Context context) {

        if (context == null) {
            return "";
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (metrics != null) {
            // The density is a float, so a 2x screen gives "2.0".
            return String.valueOf(metrics.density);
        }
        return "";
    }

    /**
     * 分辨率宽
     */
    private static int getScreenWidth(Context context) {
        try {
            // Any failure, a null context included, falls through to 0.
            return context.getResources().getDisplayMetrics().widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 分辨率高
     */
    private static int getScreenHeight(Context context) {
        try {
            // Same fallback as the width: 0 on any failure.
            return context.getResources().getDisplayMetrics().heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 运营商
     */
    private static String getOperator(Context context) {
        if (context == null) {
            return "";
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return "";
        }
        String sprn = "";
        try {
            // A failure leaves sprn empty, and the next check turns that into "".
            sprn = manager.getSubscriberId();
        } catch (Exception e) {
            //ignored
        }
        if (TextUtils.isEmpty(sprn)) {
            return "";
        }

        String spr = "";
        // Only three codes can come back: an ID starting 46002 returns "46000", and any prefix not
        // listed gives "".
        if (sprn.startsWith("46000") || sprn.startsWith("46002")) {
            spr = "46000";
        } else if (sprn.startsWith("46001")) {
            spr = "46001";
        } else if (sprn.startsWith("46003")) {
            spr = "46003";
        }
        return spr;
    }

    /**
     * 网络类型
     */
    private static String getNetType(Context context) {
        // Translates the helper's network codes into this map's string codes, so 0 becomes "3" and
        // -101 becomes "2"; any code not listed becomes "0".
        int netType = NetworkTypeHelper.getNetworkType(context);
        switch (netType) {
            case -101:
                return "2";
            case 0:
                return "3";
            case 1:
                return "4";
            case 2:
                return "5";
            case 3:
                return "6";
        }
        return "0";
    }

    /**
     * 广告位宽,请求时的应用的窗口
     */
    private static String getAdWidth(Context context) {
        if (context != null) {
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            // If the window service is missing, the metrics stay at zero and the width check below
            // returns "".
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(mDisplayMetrics);
            }
            int width = mDisplayMetrics.widthPixels;
            if (width > 0) {
                return String.valueOf(width);
            }
        }
        return "";
    }

    /**
     * 广告位高,请求时的应用的窗口
     */
    private static String getAdHeight(Context context) {
        if (context != null) {
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(mDisplayMetrics);
            }

            // The fixed logo area height is taken off the display height, so a 1920 px display
            // with a 200 px logo area gives "1720"; a result of 0 or less gives "".
            int splashActionBarSize = context.getResources().getDimensionPixelSize(R.dimen.splash_fix_logo_area_height);
            int height = mDisplayMetrics.heightPixels - splashActionBarSize;
            if (height > 0) {
                return String.valueOf(height);
            }
        }
        return "";
    }

    /**
     * 当前连接的无线网 SSID
     */
    private static String getSsid(Context context) {
        if (context == null) {
            return "";
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                String ssid = wifiInfo.getSSID();
                if(!TextUtils.isEmpty(ssid)){
                    // All double quotes are stripped, so a name reported inside quotes comes back
                    // bare; a null or empty SSID is returned as it came.
                    ssid = ssid.replaceAll("\"", "");
                }
                return ssid;
            }
        }
        return "";
    }

    /**
     * 基站信息（mcc、mnc、ptype 及 cid/lac 或 sid/bid/nid），JSON 格式
     */
    private static String getCellInfo(Context context) {
        if (context == null) {
            return "";
        }
        JSONStringer stringer = new JSONStringer();

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // A null telephony service throws here, and the outer handler catches it.
            String operator = telephonyManager.getNetworkOperator();

            stringer.object();

            // An empty operator returns "" at once, even though the object was already opened.
            if (TextUtils.isEmpty(operator)) {
                return "";
            } else {
                // The first three characters become mcc and the rest mnc, both parsed as integers
                // so leading zeros are lost: "12305" gives mcc "123" and mnc "5". A non-numeric
                // operator throws NumberFormatException, which the outer handler catches.
                int mcc = Integer.parseInt(operator.substring(0, 3));
                int mnc = Integer.parseInt(operator.substring(3));

                stringer.key("mcc").value(String.valueOf(mcc));
                stringer.key("mnc").value(String.valueOf(mnc));
            }

            int phoneType = telephonyManager.getPhoneType();
            // ptype is written whenever an operator is known: 1 for GSM, 2 for CDMA, 3 for SIP,
            // and 0 for any other type.
            if (phoneType == TelephonyManager.PHONE_TYPE_GSM) {
                stringer.key("ptype").value(1);
            } else if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
                stringer.key("ptype").value(2);
            } else if (phoneType == TelephonyManager.PHONE_TYPE_SIP) {
                stringer.key("ptype").value(3);
            } else {
                stringer.key("ptype").value(0);
            }

            if (phoneType == TelephonyManager.PHONE_TYPE_GSM) {
                try {
                    // The cast and lookup have their own try, so a wrong location type or a
                    // permission failure drops only cid and lac, and the object is still closed
                    // below.
                    GsmCellLocation cellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
                    if (cellLocation != null) {
                        stringer.key("cid").value(cellLocation.getCid());
                        stringer.key("lac").value(cellLocation.getLac());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
                try {
                    // As with GSM, a failure here drops only sid, bid and nid.
                    CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) telephonyManager
                            .getCellLocation();
                    if (cdmaCellLocation != null) {
                        stringer.key("sid").value(cdmaCellLocation.getSystemId());
                        stringer.key("bid").value(cdmaCellLocation.getBaseStationId());
                        stringer.key("nid").value(cdmaCellLocation.getNetworkId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            stringer.endObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringer.toString();
    }


    /**
     * One try surrounds all the puts, so an uncaught failure in any getter stops the remaining
     * keys from being added, and the partly filled map is still returned; the returned map is
     * never null.
     */
    public static Map<String, String> getDeviceParams(final Context context) {
        Map<String, String> map = new HashMap<>();
        try {
            map.put("osv", Build.VERSION.RELEASE + "");
            map.put("adid", getAndroidId(context));
            map.put("imei", getImei(context));
            map.put("mac", MacAddressUtils.getMacAddress(context));
            map.put("density", getDensity(context));
            map.put("operator", getOperator(context));
            map.put("net", getNetType(context));
            map.put("ua", UserAgentProvider.getUserAgent());
            map.put("adw", getAdWidth(context));
            map.put("adh", getAdHeight(context));
            map.put("dvw", String.valueOf(getScreenWidth(context)));
            map.put("dvh", String.valueOf(getScreenHeight(context)));
            map.put("vendor", Build.MANUFACTURER);
            map.put("model", Build.MODEL);
            map.put("geo", GeoProvider.getGeo());
            map.put("ssid", getSsid(context));
            map.put("csinfo", getCellInfo(context));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }


}
