/*
 * String constants naming the page a statistics event belongs to, in a named companion so Java
 * sees them as static fields of PageName.
 */
package com.syridor.base.statistics

class PageName {
    companion object PageNameCompanion {
        const val homePage="homePage"
        const val kouface="kouface"
        const val koubody="koubody"
        const val koukou="koukou"
        /**
         * make, model and all also appear in EventKey with the same values.
         */
        const val make="make"
        const val model="model"
        const val materialPage="materialPage"
        /**
         * This value and specialPage's start with a capital S; the other values start lowercase.
         */
        const val specialResultPage="SpecialResultPage"
        const val sharePage="sharePage"
        const val myPage="myPage"
        const val wallpaperSet="wallpaperSet"
        const val privacy="privacy"
        const val push="push"
        const val questionPage="questionPage"
        const val worksPage="worksPage"
        const val api="api"
        const val leavePage="leavePage"
        const val all="all"
        const val addPage="addPage"
        const val  target="target"
        const val hotHomePage="hotHomePage"
        const val modelPage="modelPage"
        /**
         * Sent as lowercase fullvideo.
         */
        const val fullVideo="fullvideo"
        const val osRecommend="osRecommend"
        const val kadian="kadian"
        const val kaiping="kaiping"
        const val specialPage="SpecialPage"
        const val coldHomePage="coldHomePage"
    }
}
