/*
 * Holds the fixed board targets in one read-only list. Every caller gets the same unmodifiable
 * list, so no caller can reorder or extend it. With its four entries, isShareEnabled always
 * returns true.
 */
package com.syridor.sharelib.views;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The share targets of the share board, in board order. Douyin is shared from its own buttons,
 * not from the board.
 */
public final class TemplateShareAction {
    private static final List<ShareMedia> SHARE_MEDIAS = Collections.unmodifiableList(Arrays.asList(
            ShareMedia.WECHAT, ShareMedia.WECHAT_CIRCLE, ShareMedia.QQ, ShareMedia.COPY_LINK));

    private TemplateShareAction() {
    }

    public static boolean isShareEnabled() {
        return !SHARE_MEDIAS.isEmpty();
    }

    public static List<ShareMedia> getShareMedias() {
        return SHARE_MEDIAS;
    }
}
