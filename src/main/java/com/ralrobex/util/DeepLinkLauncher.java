/*
 * Opens a URL string as a VIEW intent, and can check beforehand whether any activity handles it.
 * Each method returns false instead of throwing when the context is null, the URL is empty or the
 * platform call fails.
 */
package com.ralrobex.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class DeepLinkLauncher {

    public static boolean openDeepLink(Context context, String deepLinkUrl) {
        if (context != null && !TextUtils.isEmpty(deepLinkUrl)) {
            try {
                Intent intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(deepLinkUrl)
                );

                // NEW_TASK lets the launch work from a non-Activity context such as an application
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public static boolean canResolveIntent(final Context context, final Intent intent) {
        if (context != null && intent != null) {
            try {
                // The intent counts as resolvable when at least one activity matches it under the
                // default match flags.
                boolean empty = context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
                return !empty;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean canOpenDeepLink(
            final Context context, final String deepLinkUrl
    ) {
        if (context != null && !TextUtils.isEmpty(deepLinkUrl)) {
            try {
                Intent intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(deepLinkUrl)
                );

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Builds the same intent openDeepLink starts, so the check is made against the
                // intent that would be launched.
                return canResolveIntent(context, intent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
