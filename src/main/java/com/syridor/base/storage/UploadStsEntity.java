/*
 * Read-only from outside: private fields with getters, filled by name from JSON, which is why
 * @NotProguard keeps them. expiration stays a string, and nothing here parses it.
 */
package com.syridor.base.storage;

import com.syridor.common.NotProguard;

/**
 * Temporary OSS credentials from the STS endpoint. expiration is an ISO-8601 time in UTC, e.g.
 * "2024-01-01T12:00:00Z".
 */
@NotProguard
public class UploadStsEntity {

    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String expiration;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getExpiration() {
        return expiration;
    }
}
