/*
 * Wraps the system clipboard for copying plain text, replacing the clip with an empty one, and
 * reading the first item as text. Each method returns early on a null context and catches
 * exceptions, so callers get false or null instead of a crash.
 */
package com.syridor.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

public class ClipboardUtils {

    /**
     * 复制文本到剪贴板
     * @param context
     * @param text
     */
    public static boolean copyText(Context context, CharSequence text) {
        // Null or empty text is rejected, so an empty copy never overwrites the current clip; use
        // clearClipboard for that.
        if(context == null || TextUtils.isEmpty(text)) return false;
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                // The clip label is null; only the text is stored.
                ClipData clip = ClipData.newPlainText(null, text);
                clipboard.setPrimaryClip(clip);
            } else {
                // false covers a missing clipboard service as well as the empty-input and
                // exception cases.
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 清空剪切板
     * @param context
     */
    public static void clearClipboard(Context context) {
        if(context == null) return;
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                // Clearing means putting an empty plain-text clip in place, so a later
                // getClipboardText returns an empty string, not null.
                ClipData clip = ClipData.newPlainText(null, "");
                clipboard.setPrimaryClip(clip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取剪切板内容
     */
    public static CharSequence getClipboardText(Context context) {
        if(context == null) return null;
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clipData = clipboard.getPrimaryClip();
                if (clipData != null && clipData.getItemCount() > 0) {
                    // Only the first item is read; a clip with several items returns just that
                    // one.
                    ClipData.Item item = clipData.getItemAt(0);
                    // coerceToText also turns URI or intent items into text, so non-text clips
                    // still give a string.
                    return item.coerceToText(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the clipboard is missing, has no clip or items, or an exception occurred.
        return null;
    }
}
