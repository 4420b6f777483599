/*
 * Supplies the list of recommended function cards for result pages. Each call builds a new list in
 * a fixed order: junk clean (type 5), virus scan (10), WeChat clean (2) only when WeChat is
 * installed, phone speed-up (11) and CPU cooling (7). Icons and thumbnails are given as res URIs
 * holding drawable ids.
 */
package com.ralrobex.ui.dumpclean;

import android.content.Context;
import android.net.Uri;

import com.ralrobex.R;
import com.ralrobex.util.ActivityUtils;
import com.syridor.live.support.CommonFunctionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the list of recommended function cards.
 */
public class RecommendListProvider {
    /**
     * 4 × 60 × 60 × 1000 = 14,400,000 ms.
     */
    private static final long FOUR_HOURS_MILLIS = 4 * 60 * 60 * 1000L;

    public static boolean isFeatureEnabled(Context context) {
        return ActivityUtils.isSupported(context);
    }

    /**
     * Returns a new ArrayList on each call, so a caller may remove items without affecting later
     * calls.
     */
    public static List<CommonFunctionItem> getRecommendItems(Context context) {
        return buildRecommendItems(context);
    }

    private static List<CommonFunctionItem> buildRecommendItems(Context context) {
        List<CommonFunctionItem> items = new ArrayList<>();

        CommonFunctionItem trashItem = new CommonFunctionItem(5);
        trashItem.title = "垃圾清理";
        trashItem.description = "清理垃圾，提升手机运行速度";
        trashItem.actionText = "立即清理";
        int defaultIcon = R.drawable.ic_ljql3_new;
        trashItem.iconUri = Uri.parse("res://" + "/" + defaultIcon);
        trashItem.thumbUri = Uri.parse("res://" + "/" + R.drawable.cleanresult_rec_ic_ljql);
        items.add(trashItem);

        CommonFunctionItem virusItem = new CommonFunctionItem(10);
        virusItem.title = "病毒查杀";
        virusItem.description = "您的手机存在安全风险，建议您立即进行病毒查杀";
        virusItem.actionText = "病毒查杀";
        virusItem.iconUri = Uri.parse("res://" + "/" + defaultIcon);
        virusItem.thumbUri = Uri.parse("res://" + "/" + R.drawable.cleanresult_rec_ic_default);
        items.add(virusItem);

        // Uses the application context for the install check; without WeChat the list has four
        // items instead of five.
        if (CommonToolsHelper.isWeChatInstalled(context.getApplicationContext())){
            CommonFunctionItem weChatItem = new CommonFunctionItem(2);
            weChatItem.title = "微信清理";
            weChatItem.description = "80%手机的微信垃圾超过1G";
            weChatItem.actionText = "立即清理";
            weChatItem.iconUri = Uri.parse("res://" + "/" + R.drawable.ic_wxzq2);
            weChatItem.thumbUri = Uri.parse("res://" + "/" + R.drawable.cleanresult_rec_ic_wx);
            items.add(weChatItem);
        }

        CommonFunctionItem memoryItem = new CommonFunctionItem(11);
        memoryItem.title = "手机加速";
        memoryItem.description = "您的手机内存占用过高，可能导致手机运行卡顿";
        memoryItem.actionText = "手机加速";
        memoryItem.iconUri = Uri.parse("res://" + "/" + defaultIcon);
        memoryItem.thumbUri = Uri.parse("res://" + "/" + R.drawable.cleanresult_rec_ic_default);
        items.add(memoryItem);

        CommonFunctionItem cpuItem = new CommonFunctionItem(7);
        cpuItem.title = "CPU降温";
        cpuItem.description = "缓存占用大量空间，可放心清理";
        cpuItem.actionText = "立即降温";
        cpuItem.iconUri = Uri.parse("res://" + "/" + R.drawable.ic_sjjw3);
        cpuItem.thumbUri = Uri.parse("res://" + "/" + R.drawable.cleanresult_rec_ic_cpujw);
        items.add(cpuItem);

        return items;
    }
}
