// Stand-in for the GroMore (Pangle mediation) SDK, com.bytedance.msdk.api.reward.RewardItem. Not
// the real SDK: an empty type. The stand-in never shows a reward ad, so no reward is ever given.
package com.bytedance.msdk.api.reward;

public interface RewardItem {
}
