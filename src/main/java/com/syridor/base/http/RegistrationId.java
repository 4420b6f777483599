/*
 * Static lazy cache for a registration id generated from the channel value through PrefsUtil.
 */
package com.syridor.base.http;

import android.text.TextUtils;

import com.syridor.base.service.BaseServiceFacade;
import com.syridor.live.support.PrefsUtil;

public class RegistrationId {
    private static String registrationId;

    public static String getRegistrationId(){
        // An empty or null result is not cached, so generation is tried again on the next call.
        // The check is not synchronized.
        if(TextUtils.isEmpty(registrationId)){
            String packageName = BaseServiceFacade.getChannel();
            registrationId = PrefsUtil.generateRegistrationId(packageName);
        }//end registrationId
        return registrationId;
    }//end getRegistrationId
}//end RegistrationId
