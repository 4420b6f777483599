package com.syridor.live.support;

import android.app.Activity;
import android.text.TextUtils;

public class ServiceFactory {

    private static ServiceConfig config;
    /**
     * Returns null until setConfig has accepted a config. Each call builds new services bound to
     * the given activity and the configured appId.
     */
    public static ServiceHolder createServices(Activity activity) {
        ServiceHolder serviceHolder = null;
        if (null != config) {
            ApiService apiService = new ApiService(activity,config.appId);
            ImageService imageService = new ImageService(activity,config.appId);
            CacheService cacheService = new CacheService(activity,config.appId);
            DownloadService fileDownloadService =  new DownloadService(activity,config.appId);
            serviceHolder = new ServiceHolderImpl(activity,apiService,imageService,cacheService,fileDownloadService);
        }
        return serviceHolder;
    }

    /**
     * The share API for the activity. Until a config is set, the client key comes from the app's
     * string resource douyin_client_key; an empty key leaves it unset and null is returned.
     */
    public static ServiceHolder config(Activity activity) {
        if (null == config && null != activity) {
            setConfig(new ServiceConfig(activity.getString(com.syridor.videoclip.R.string.douyin_client_key)));
        }
        return createServices(activity);
    }

    /**
     * Rejects a null config or an empty appId by returning false, and keeps any config set
     * earlier.
     */
    public static boolean setConfig(ServiceConfig serviceConfig) {
        if (null == serviceConfig || TextUtils.isEmpty(serviceConfig.appId)) {
            return  false;
        }
        config = serviceConfig;
        return  true;
    }

}
