/*
 * String constants for the key part of statistics events, grouped by screen or feature under the
 * heading comments. Values are used as written, and a constant's name is not always its value:
 * many are lower-cased and some are renamed.
 */
package com.syridor.base.statistics

class EventKey {
    /**
     * As a named companion of const vals, Java reaches each key as a static field of EventKey.
     */
    companion object EventKeyCompanion  {
        //---------------------------
        //广告新分析
        const val qqJiliad="qqJiliad"
        const val pangolinJiliad="pangolinJiliad"
        const val qqSide="qqSide"
        const val pangolinSide="pangolinSide"
        const val newInsertAd="newInsertad"
        const val oldInsertAd="oldInsertad"
        //--------------------------

        //--------------------------
        //功能变量
        const val recommendDialog="recommendDialog"
        const val recommendSR="recommendSR"
        const val jiliadToast="jiliadToast"
        const val pangolin="pangolin"
        const val osConfig="osConfig"
        //-------------------------

        //--------------------------
        //BtnKey
        const val cameraAccess="cameraaccess"
        const val unlock="unlock"
        const val channel="channel"
        const val firstTime="firstTime"
        const val model="model"
        const val setUp="setUp"
        const val leaveButton="leaveButton"
        const val cancelButton="cancelButton"
        //--------------------------

        //--------------------------
        //+号制作
        const val imeiAccess="imeiaccess"
        const val insertAd="insertad"
        const val activity="activity"
        /**
         * The value is all lowercase, addmaterial; compare against the string, not the identifier.
         */
        const val addMaterial="addmaterial"
        const val adRetry="adretry"
        const val round2="round2"
        const val wuchu="wuchu"
        const val photoAccess="photoaccess"
        //--------------------------

        //--------------------------
        //合拍
        const val waitor="waitor"
        const val dyShare="dyshare"
        const val templatelist="templatelist"
        const val makesame="makesame"
        //--------------------------

        //--------------------------
        //分享页
        const val preview="preview"
        const val save="save"
        const val qqShare="qqshare"
        /**
         * The value is friendshare, without the wx prefix the identifier carries.
         */
        const val wxFirendShare="friendshare"
        const val wxqShare="wxqshare"
        //--------------------------

        //--------------------------
        //我的页面
        const val faceScan="facescan"
        //-----------------------------

        //--------------------------
        //模特库页面
        //secondkeyDefined
        const val model_album="album"
        //--------------------------

        //--------------------------
        //历史生成页
        const val finger="finger"
        //--------------------------
        //广场
        const val ad="ad"
        /**
         * Same value as EventAction.skip; close below likewise matches EventAction.close, so the
         * string alone does not show which set it came from.
         */
        const val skip="skip"
        const val retry="retry"
        const val more="more"
        const val tab="tab"
        const val like="like"
        const val share="share"
        const val chooseOthers="chooseothers"
        //--------------------------

        //--------------------------
        const val otherEffect="otherEffect"
        /**
         * Sent as camerachange.
         */
        const val cameraChange="camerachange"
        const val set="set"
        const val photo="photo"
        const val config="config"
        const val optional="optional"
        const val thirdParty="thirdparty"
        const val close="close"
        /**
         * return is a Kotlin keyword, so the identifier adds Key while the value stays return.
         */
        const val returnKey="return"
        const val make="make"
        const val edit="edit"
        const val delete="delete"
        /**
         * Same value as PageName.all.
         */
        const val all="all"
        const val works="works"
        /**
         * Keeps camelCase in its value, unlike templatelist and makesame above.
         */
        const val templatelistRetry="templatelistRetry"
        const val jiliad="jiliad"
        const val shoot="shoot"
        const val qq="qq"
        //--------------------------
    }
}
