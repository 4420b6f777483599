package com.syridor.template.detail.video;

import com.syridor.common.NotProguard;

@NotProguard
public class TemplateConstant {

    /**
     * Sender and reader must both use these constants, since the raw keys mix styles, e.g.
     * "workId" beside "template_id".
     */
    public interface IntentKey {
        String PARAM_TEMPLATE = "param_template";
        String PAGE = "page";
        String PARAM_WORK = "param_work";
        String TEMPLATE_ID = "template_id";
        String WORK_ID = "workId";
        String CHANNEL_ID = "channel_id";

        String DEFAULT_TAB = "defaultTab";
    }

    /**
     * These codes must stay distinct so that each returned result can be matched to its request.
     */
    public interface RequestCode {
        int CODE_9999 = 9999;
        int CODE_9998 = 9998;
        int CODE_9997 = 9997;
    }

    public interface PushExtra {
        String PUSH_ENTITY = "push_entity";
    }

    /**
     * 进入该页来源
     */
    public interface FromSource {
        String FROM_LIST = "fromList";
        String FROM_SYSTEM = "fromSystem";
        String FROM_LIKE = "fromLike";
        String FROM_PUSH = "fromPush";
        String FROM_MY_PAGE = "fromMyPage";
    }

    /**
     * 模板类型
     * <p>
     * 1-整段模板（简单）
     * 2-整段模板（复杂）
     * 3-分镜头模板（简单）
     * 4-分镜头模板（复杂）
     * 5-LivePhoto模板（简单）
     * 6-LivePhoto模板（复杂）
     */
    public interface TemplateType {
        /**
         * Odd values are the simple variants and even values the complex ones, as in the list
         * above.
         */
        int TYPE_1 = 1;
        int TYPE_2 = 2;
        int TYPE_3 = 3;
        int TYPE_4 = 4;
        int TYPE_5 = 5;
        int TYPE_6 = 6;
    }

    /**
     * 动态模板tab: 1-最新  2-热门
     */
    public interface TabType {
        int VALUE_1 = 1;
        int VALUE_2 = 2;
    }

    /**
     * 列表的排序方式
     *
     * @see SortOrder#VALUE_0  默认
     * @see SortOrder#VALUE_1  日期
     * @see SortOrder#VALUE_2   使用次数
     */
    public interface SortOrder {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
    }

    /**
     * 动态type
     *
     * @see MediaType#VALUE_1 图片
     * @see MediaType#VALUE_2 视频
     * @see MediaType#VALUE_3 LivePhoto
     */
    public interface MediaType {
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
    }

    /**
     * @see LoadState#VALUE_3 初始化成功
     *
     */
    public interface LoadState {
        /**
         * The constants are declared out of numeric order; only the values matter, not their
         * position.
         */
        int VALUE_3 = 3;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
    }

    /**
     * 0-失败, 1-已经存在, 2-成功;
     * @see ResultCode#VALUE_0 失败
     * @see ResultCode#VALUE_1 已存在
     * @see ResultCode#VALUE_2 成功
     * @see ResultCode#VALUE_3 成功
     */
    public interface ResultCode{
        /**
         * VALUE_2 and VALUE_3 are both listed as success, so a success check must accept either
         * one.
         */
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
    }



    /**
     * 分享渠道
     * @see ShareChannel#VALUE_1  Douyin
     * @see ShareChannel#VALUE_2  Other
     */
    public interface ShareChannel{
        int VALUE_1 = 1;
        int VALUE_2 = 2;
    }

    /**
     * @see ActionType#VALUE_1 下载
     * @see ActionType#VALUE_2 点赞
     * @see ActionType#VALUE_3 使用
     */
    public interface ActionType{
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
    }
}
