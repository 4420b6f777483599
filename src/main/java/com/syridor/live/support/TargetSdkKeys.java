/*
 * Defines string keys, mostly paired as allow and deny values for each capability: camera, MAC
 * address, IMEI, shortcut creation, notifications and floating windows. There are also check,
 * request and single-sided keys. Every value is targetsdk_ followed by the lowercase constant
 * name, except that the ALL_PERMISSIONS keys write allpermissions without the inner underscore.
 */
package com.syridor.live.support;

public class TargetSdkKeys {

    public static final String CAMERA_TRUE = "targetsdk_camera_true"; //相机权限—允许访问相机
    public static final String CAMERA_FALSE = "targetsdk_camera_false"; //相机权限—拒绝访问相机

    public static final String MAC_TRUE = "targetsdk_mac_true"; //设备ID能力值—允许访问MAC地址
    public static final String MAC_FALSE = "targetsdk_mac_false"; //设备ID能力值—拒绝访问MAC地址

    public static final String IMEI_TRUE = "targetsdk_imei_true"; //设备ID能力值—允许访问imei /android ID
    public static final String IMEI_FALSE = "targetsdk_imei_false"; //设备ID能力值—拒绝访问imei /android ID

    public static final String SHORTCUT_TRUE = "targetsdk_shortcut_true"; //创建快捷方式—允许创建快捷方式
    public static final String SHORTCUT_FALSE = "targetsdk_shortcut_false"; //创建快捷方式—拒绝创建快捷方式

    public static final String NOTIFICATION_TRUE = "targetsdk_notification_true"; //通知—允许
    public static final String NOTIFICATION_FALSE = "targetsdk_notification_false"; //通知—拒绝

    public static final String FLOAT_TRUE = "targetsdk_float_true"; //浮动窗—允许
    public static final String FLOAT_FALSE = "targetsdk_float_false"; //浮动窗—拒绝

    /**
     * Check keys exist only for IMEI, notification and floating window, not for camera, MAC or
     * shortcut.
     */
    public static final String IMEI_CHECK = "targetsdk_imei_check";   //设备id 授权检查
    public static final String NOTIFICATION_CHECK = "targetsdk_notification_check";//通知 授权检查
    public static final String FLOAT_CHECK = "targetsdk_float_check";//浮动窗 授权检查

    /**
     * ALL_PERMISSIONS has request and allow keys but no deny key.
     */
    public static final String ALL_PERMISSIONS_REQUEST = "targetsdk_allpermissions_request";   //请求所有权限
    public static final String ALL_PERMISSIONS_TRUE = "targetsdk_allpermissions_true";  //所有权限—允许


    /**
     * FILE and SERVICE have only a deny key, with no matching allow key.
     */
    public static final String FILE_FALSE = "targetsdk_file_false";  //文件权限—拒绝

    public static final String CAMERA_REQUEST = "targetsdk_camera_request"; //相机权限—请求相机使用权限
    public static final String SERVICE_FALSE = "targetsdk_service_false";  //服务—拒绝
}
