/*
 * Public fields filled by name, which @NotProguard keeps through shrinking.
 */
package com.syridor.base.storage;

import android.text.TextUtils;

import com.syridor.common.NotProguard;

/**
 * Where uploads go: the OSS endpoint (e.g. "https://oss-cn-hangzhou.aliyuncs.com"), the bucket,
 * and the folder prefix put after the media-type folder of each object key.
 */
@NotProguard
public class UploadConfigEntity {

    public String endpoint;
    public String bucket;
    /**
     * isValid does not check this field, so it may be absent.
     */
    public String uploadDirPre;

    /** A client can be built only with both an endpoint and a bucket. */
    public boolean isValid() {
        // For example, an endpoint that is set with a null bucket gives false.
        return !TextUtils.isEmpty(endpoint) && !TextUtils.isEmpty(bucket);
    }
}
