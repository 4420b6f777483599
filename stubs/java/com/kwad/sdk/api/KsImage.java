// Stand-in for the Kuaishou ad SDK, com.kwad.sdk.api.KsImage. Not the real SDK: an interface only;
// the stand-in never loads a native ad, so no image exists.
package com.kwad.sdk.api;

public interface KsImage {

    String getImageUrl();
}
