// Stand-in for the Umeng share SDK, com.umeng.socialize.media.UMWeb. Not the real SDK: it holds
// nothing, since the stand-in shares nothing.
package com.umeng.socialize.media;

public class UMWeb {

    public UMWeb(String url) {
    }

    public void setThumb(UMImage thumb) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }
}
