/*
 * Reads the device's Wi-Fi MAC address by trying several sources in turn and returns it as a
 * colon-separated string. getMacAddress calls the helpers in order and keeps the first non-empty
 * result. Each helper catches its own errors and returns an empty or null value instead of
 * throwing, and the fixed 02:00:00:00:00:00 string is returned when nothing usable is found.
 */
package com.syridor.live.support;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Collections;

public class MacAddressUtils {

    /**
     * 遍历网卡，读取名称为“wlan0”的网卡的硬件地址
     */
    private static String getWlanMacFromNetwork() {

        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (nif == null) {
                    continue;
                }

                if(nif.getName().equalsIgnoreCase("wlan0")){
                    byte[] macBytes = nif.getHardwareAddress();
                    if(macBytes == null ){
                        return  "" ;
                    }

                    StringBuilder stringBuilder = new StringBuilder();
                    for (byte b : macBytes)
                    {
                        stringBuilder.append(String.format("%02X:",b));
                    }

                    if (stringBuilder.length() > 0)
                    {
                        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    }

                    return  stringBuilder.toString();
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        return "";
    }

    /**
     * 依次尝试：WifiManager（仅 6.0 之前）、/sys/class/net/wlan0/address、wlan0 网卡、WifiManager，
     * 都取不到或无效时返回 02:00:00:00:00:00
     */
    public  static  String getMacAddress(Context context) {

        String macAddress = "";
        // Below API 23 WifiManager is asked first; from 23 on it is asked last, after the file and
        // interface reads.
        if (Build.VERSION.SDK_INT < 23) {
            macAddress = getMacFromWifiManager(context);
        }

        if (TextUtils.isEmpty(macAddress)) {
            macAddress = readMacFromSysFile();
        }

        if (TextUtils.isEmpty(macAddress)) {
            macAddress = getWlanMacFromNetwork();
        }

        if (TextUtils.isEmpty(macAddress)) {
            macAddress = getMacFromWifiManager(context);
        }

        // An empty result and the placeholder read from any source end up as the same constant.
        if (TextUtils.isEmpty(macAddress) || macAddress.equals("02:00:00:00:00:00")) {
            macAddress = "02:00:00:00:00:00";
        }

        return macAddress;
    }

    /**
     * Returns the file's first line, null for an empty file, or an empty string when the file
     * can't be opened; getMacAddress treats null and empty alike.
     */
    private static String readMacFromSysFile() {
        String path  = "/sys/class/net/wlan0/address";
        String macAddress = "";
        try {
            BufferedReader reader = new BufferedReader(new FileReader(new File(path)));

            macAddress = reader.readLine();
        } catch (Exception e) {
          e.printStackTrace();

        }

        return  macAddress;
    }

    /**
     * Returns empty when the context or the Wi-Fi service is missing; otherwise returns whatever
     * WifiInfo reports.
     */
    private static String getMacFromWifiManager(Context context ) {
        if (context == null)  {
            return "";
        }
        String macAddress = "";
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            if (wifiManager == null) {
                return "";
            }
            WifiInfo wi = wifiManager.getConnectionInfo();
            if (wi != null) {
                macAddress = wi.getMacAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return macAddress;
    }




}
