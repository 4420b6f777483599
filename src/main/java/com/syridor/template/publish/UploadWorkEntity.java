/*
 * Plain public fields with no logic, filled when the bind answer is parsed.
 */
package com.syridor.template.publish;

import com.syridor.common.NotProguard;

/**
 * Answer of a/video/bind: the server id given to the bound work, with its stored video and cover.
 */
@NotProguard
public class UploadWorkEntity {
    public String videoId;
    public String videoUrl;
    public String coverUrl;
}
