// Stand-in for the GroMore (Pangle mediation) SDK, com.bytedance.msdk.adapter.pangle.
// PangleNetworkRequestInfo. Not the real SDK: it accepts the app id and slot id and keeps
// neither; the stand-in sends no request with them.
package com.bytedance.msdk.adapter.pangle;

public class PangleNetworkRequestInfo {

    public PangleNetworkRequestInfo(String appId, String adUnitId) {
    }
}
