/*
 * Holds the fixed event keys, as String constants, that other code can pass when it records a
 * statistics event. Interface fields are implicitly public, static and final, so every key here is
 * a compile-time constant that callers read directly, with no instance, method or shared state
 * involved and no call order to keep. Many keys are complete names and are used unchanged. Those
 * ending in an underscore are prefixes that only become a key once a value is concatenated after
 * them. Those starting with an underscore are suffixes, and a few hold java.util.Formatter
 * placeholders such as %s and %d that String.format fills in.
 */
package com.syridor.live.support;

/**
 * Because it is an interface with only constant fields, it can't be instantiated. Callers write
 * StatEvents.name, or the bare name if they implement it. Each value is a String literal in a
 * final field, so javac copies the text into every class that reads it. A changed value only
 * reaches a caller after that caller is recompiled as well.
 */
public interface StatEvents {

    /**
     * A complete key, with no placeholder and no trailing underscore, so it is passed on
     * unchanged. usercenterInformationAvatarFailure and usercenterInformationAvatar share the same
     * stem and differ from this one only after usercenter_information_avatar. Matching on that
     * stem alone would therefore not tell success, failure and the plain event apart.
     */
    String usercenterInformationAvatarSuccess = "usercenter_information_avatar_success";
    /**
     * Ends in an underscore, so it is a prefix rather than a finished key. Appending a value forms
     * the key, e.g. gameClassify + "12" gives "game_classify_12". Appending "click" instead gives
     * exactly the text of gameClassifyClick, so that value and the fixed key would land on the
     * same name.
     */
    String gameClassify = "game_classify_";
    String gamePaihangClick = "game_paihang_click";

    String xqSigninFinishShow="xq_signin_finish_show";

    String xqGetgoldcoinsClose="xq_getgoldcoins_close";

    String xibaoSuccess = "xibao_success";

    String xqUsezsWindow2Openclick="xq_usezs_window2_openclick";

    String appdetailRelatedGuessDownload = "appdetail_related_guess_download";

    /**
     * A prefix: the trailing underscore leaves room for a value, e.g. softRankingHaopingDownload +
     * "5" gives "soft_ranking_haoping_download_5". softRankingHaopingbang ends without an
     * underscore and stands alone as a key. This one is not a finished key by itself.
     */
    String softRankingHaopingDownload = "soft_ranking_haoping_download_";

    String xqUsezsRecommendappDownload = "xq_usezs_recommendapp_download";

    String xqGsqFinishedClick = "xq_gsq_finished_click";

    String cleanappFinishKuyuFailure = "cleanapp_finish_kuyu_failure";

    /**
     * A prefix whose text is also the start of pushClickOpenDeeplink and pushClickDetailDeeplink.
     * pushClick + "open_deeplink_" + value therefore yields the same text as pushClickOpenDeeplink
     * + value. Any value appended here must not begin with open_deeplink_ or detail_deeplink_ if
     * it is to stay distinct from those two families.
     */
    String pushClick = "push_click_";

    String xqSigninDoubleFinish="xq_signin_double_finish";

    String xqDzpShow = "xq_dzp_show";

    String appdetailBack = "appdetail_back";

    /**
     * Equals notificationcleanFinishAdClick followed by "download_". Appending "download_" and a
     * value to the shorter prefix gives the same text as appending that value here. The clean,
     * cleanapp, update and videoclean ad-click prefixes overlap in the same way with their
     * ad-click-download partners, e.g. cleanFinishAdClick + "download_x" equals
     * cleanFinishAdClickDownload + "x".
     */
    String notificationcleanFinishAdClickDownload = "notificationclean_finish_ad_click_download_";

    String xqTqShow = "xq_tq_show";

    String xqJointloginShow = "xq_jointlogin_show";

    String xqLuckymoneyMoretaskClick = "xq_luckymoney_moretask_click";

    /**
     * A prefix: videocleanFinishAdShow + "7" gives "videoclean_finish_ad_show_7". Its stem differs
     * from videocleanFinishAdClick and videocleanFinishAdDownload right after ad_, so none of the
     * three can produce another's text.
     */
    String videocleanFinishAdShow = "videoclean_finish_ad_show_";

    String notificationUpdateAllUpdate = "notification_update_all_update";

    String zjbbShow = "zjbb_show";

    String magicianRequestHotpatchSuccess = "magician_request_hotpatch_success";

    String searchResultAppDiscountDownload = "search_result_app_discount_download";

    String appdetailUserlikeShow = "appdetail_userlike_show";

    String antihijackingCancel = "antihijacking_cancel";

    String softRankingBiaoshengDownload = "soft_ranking_biaosheng_download_";

    /**
     * A prefix whose text plus "show" equals dcenterJxhDetailShow. dcenterJxhDetail + "show" and
     * the fixed dcenterJxhDetailShow therefore produce the same key.
     */
    String dcenterJxhDetail = "dcenter_jxh_detail_";

    String notificationcleanFinishCleanwechat = "notificationclean_finish_cleanwechat";

    String syzjbbFirstClose = "syzjbb_first_close";

    /**
     * Like rootPrefix, emulator, usbdebug, macAddress and uniqueid, it ends in an underscore and
     * only forms a key once a value is concatenated after it. The spelling of the value is part of
     * the key text and is compared character by character.
     */
    String xposedframwork = "xposedframwork_";

    String videocleanFinishAdDownloadOpen = "videoclean_finish_ad_download_open_";

    String syzjbbNotfirstNowifiWifiInstall = "syzjbb_notfirst_nowifi_wifi_install";

    /**
     * The field name carries Prefix while many prefixes here, such as keeplive or virtual, do not.
     * Only the trailing underscore in the value marks a prefix, so judge each constant by its
     * value rather than its name.
     */
    String rootPrefix = "root_";

    /**
     * A fixed key. notificationcleanRetention, allcleanRetention and videocleanRetention follow
     * the same feature_retention shape but are separate keys with separate text.
     */
    String newcleanRetention = "newclean_retention";

    String updateFinishCleanwechat = "update_finish_cleanwechat";

    String gameListFloatXqShow = "game_list_float_xq_show_";

    String manageUsercenter = "manage_usercenter";

    String searchHotwordsClick = "search_hotwords_click";

    String cleanwechatVideo = "cleanwechat_video";

    String qqcleanVoice = "qqclean_voice";

    /**
     * Equals mainListFloatXqUnlogin followed by "loginsuccess_". That unlogin prefix plus
     * "loginsuccess_" plus a value is the same text as this prefix plus that value. The same
     * overlap holds for the game and manage list float, main and game fullscreen ad, main ad bar,
     * desktop, startpage, push, zhuanti H5, task page banner and xq manage unlogin pairs.
     */
    String mainListFloatXqUnloginLoginsuccess = "main_list_float_xq_unlogin_loginsuccess_";

    /**
     * A prefix: keeplive + value forms the key. The name has no Prefix suffix, but the trailing
     * underscore in the value marks it as one.
     */
    String keeplive = "keeplive_";

    String xqSpecialgameAppdetaildownload="xq_specialgame_appdetaildownload";

    String xqManageUnlogin = "xq_manage_unlogin_";

    String cleanFinishPushpermissionsFinish = "clean_finish_pushpermissions_finish";

    String xqUsezsRecommendappDetaildownload = "xq_usezs_recommendapp_detaildownload";

    String cleanFinishAdsoftClickDownload="clean_finish_adsoft_click_download_";

    String xqSigninVideoPlayClose ="xq_signin_video_play_close";

    String dcenterJxhDetailShow = "dcenter_jxh_detail_show";

    String xqH5luckymoneyStartins = "xq_h5luckymoney_startins";

    String xqUsagepermissionFalse = "xq_usagepermission_false";

    String videocleanFinishCleanwechat = "videoclean_finish_cleanwechat";

    String rjClassifyClick = "rj_classify_click_";

    String xqUsezsWindow1Close="xq_usezs_window1_close";

    String xqUsezsIncomedetailShow = "xq_usezs_incomedetail_show";

    String videocleanFinishKuyuFailure = "videoclean_finish_kuyu_failure";

    /**
     * A complete key with no trailing underscore. Its text is also the start of
     * searchHotwordsClick and searchHotwordsAllClick, which are separate fixed keys, so a
     * startsWith check on this value would match all three.
     */
    String searchHotwords = "search_hotwords";
    String startpageBaiduClick = "startpage_baidu_click";
    String searchAssociationDownload = "search_association_download";
    String searchAssociationShow = "search_association_show";
    String antihijackingShow = "antihijacking_show";
    String processStatisticUnknownName = "process_statistic_unknown_name";
    String manageCleanmemoryBusinessNativeadShow = "manage_cleanmemory_business_nativead_show";
    String manageCheckforupdate = "manage_checkforupdate";
    String zhuantiH5XqUnloginLoginsuccess = "zhuanti_h5_xq_unlogin_loginsuccess_";
    String videocleanFinishKuyuSuccess = "videoclean_finish_kuyu_success";
    String videocleanFinishAdClick = "videoclean_finish_ad_click_";
    String hotspotHotRefresh = "hotspot_hot_refresh";
    String updateFinishNotificationclean = "update_finish_notificationclean";
    String xqLuckymoneyLoginShow = "xq_luckymoney_login_show";
    String diskErrorCleanClick = "disk_error_clean_click";
    String xqLuckymoneyH5 = "xq_luckymoney_h5";
    String usercenterInformationAvatarFailure = "usercenter_information_avatar_failure";
    String manageListFloatBusinessShow = "manage_list_float_business_show";
    String gameRankingXiazaiDownload = "game_ranking_xiazai_download_";
    String gameFullscreenadShow = "game_fullscreenad_show_";
    String syzjbbFirstNowifiWifiInstall = "syzjbb_first_nowifi_wifi_install";
    String setAutoinstallClose = "set_autoinstall_close";
    /**
     * A prefix among the patch keys. Like loadPatchDexOptErr, loadPatchErrWhenLoad,
     * loadPatchMissing, loadPatchMayBeTampered, loadPatchErrorDbDowngrade, loadPatchUpdateSuccess
     * and downloadPatchErrorCausedBy, it ends in an underscore and needs a value appended. Patch
     * keys such as loadPatchSuccess and downloadPatchSuccess end without one and are used
     * unchanged.
     */
    String patchDexOptFailedIn = "patch_dex_opt_failed_in_";
    String loadPatchInfoFileReadFailed = "load_patch_info_file_read_failed";
    String cleanFinishShortcutUpdate = "clean_finish_shortcut_update";
    String cleanappFinishVideoclean = "cleanapp_finish_videoclean";
    String xqJointloginAuthSuccess = "xq_jointlogin_auth_success";
    String desktopNotificationCleanClick = "desktop_notification_clean_click";
    String contactsbackupBackupcoverCancel = "contactsbackup_backupcover_cancel";
    String installbroadcastAbnormal = "installbroadcast_abnormal";
    String desktopNotificationUpdateClose = "desktop_notification_update_close";
    String pushPagetopRemove = "push_pagetop_remove_";
    String desktopXqUnloginLoginsuccess = "desktop_xq_unlogin_loginsuccess_";
    String appdetailShow = "appdetail_show";
    String manageClicklogin = "manage_clicklogin";
    String xqTaskpageIncomedetailShow = "xq_taskpage_incomedetail_show";
    String desktopNotificationXqShow = "desktop_notification_xq_show";
    String notificationcleanRetention = "notificationclean_retention";
    String xqUrltaskClick = "xq_urltask_click";
    String syzjbbNotfirstNowifiInstall = "syzjbb_notfirst_nowifi_install";
    String pushAllZhuanti = "push_all_zhuanti_";
    String desktopPushClickDownload = "desktop_push_click_download_";
    String usercenterZjbb = "usercenter_zjbb";
    /**
     * Holds two %s placeholders for String.format. String.format(xqUsezsFormat, "window1", "show")
     * gives "xq_usezs_window1_show", the same text as xqUsezsWindow1Show, so a formatted key can
     * coincide with a fixed one. Too few arguments make String.format throw
     * MissingFormatArgumentException. Extra ones are ignored, and a null argument prints as
     * "null".
     */
    String xqUsezsFormat = "xq_usezs_%s_%s";
    /**
     * A complete key without a trailing underscore. gameListMid2 through gameListMid5 extend the
     * same text with _2 to _5, but gameListMid itself is used as written and is a key of its own.
     */
    String gameListMid = "game_list_mid";
    String antihijackingVpnEstablishSucess = "antihijacking_vpn_establish_sucess";
    String yybpushPagetopClick = "yybpush_pagetop_click_";
    String cleanFinishGuangdiantongFailure = "clean_finish_guangdiantong_failure";
    String gameFullscreenadXqLoginsuccess = "game_fullscreenad_xq_loginsuccess_";
    String loadPatchUpdateSuccess = "load_patch_update_success_";
    String manageCleanmemoryCleanShow = "manage_cleanmemory_clean_show";
    String datareportingTogether = "datareporting_together";
    String mainClassifyGame = "main_classify_game_";
    String mainClassifySoft = "main_classify_soft_";
    String xqSigninFinishClick = "xq_signin_finish_click";
    String startpageShowUpdate = "startpage_show_update";
    String allcleanRetention = "allclean_retention";
    String xqNewsShow = "xq_news_show";
    /**
     * Keys compare as ordinary case-sensitive Java strings, so the capital V and C in this value
     * are part of the key. A lower-cased version of it would not equal this constant.
     */
    String zhuantiYuyueVerificationCode = "zhuanti_yuyue_VerificationCode_";
    String zhuantiWaixianContent = "zhuanti_waixian_content_";
    String cleanappFinishAdClickDownload = "cleanapp_finish_ad_click_download_";
    String zhuantiH5HightaskClick = "zhuanti_h5_hightask_click_";
    String cleanappFinishAdDownload = "cleanapp_finish_ad_download_";
    String mainFullscreenadShow = "main_fullscreenad_show_";
    String gameListMid2 = "game_list_mid_2";
    /**
     * A prefix: pushShow + value forms the key. pushDelete, pushTiaoguo and pushClick share the
     * push_ start but diverge right after it, so their prefixes never produce one another's text.
     */
    String pushShow = "push_show_";
    String manageListFloatBusinessClose = "manage_list_float_business_close";
    String startpageShowMain = "startpage_show_main";
    /**
     * A prefix ending in an underscore. Its text begins with startpage_ like the many fixed
     * startpage keys here, but startpage_all_ is not the start of any of those fixed keys, so an
     * appended value can't reproduce them.
     */
    String startpageAll = "startpage_all_";
    String videocleanFinishCleanqq = "videoclean_finish_cleanqq";
    String manageQrcode = "manage_qrcode";
    String mainJxhDetail = "main_jxh_detail_";
    String setSupermodeDialogAuthorize = "set_supermode_dialog_authorize";
    String cleanappFinishGuangdiantongSuccess = "cleanapp_finish_guangdiantong_success";
    String softFullscreenadClick = "soft_fullscreenad_click_";
    String cleanappFinishAdsoftDownload = "cleanapp_finish_adsoft_download_";
    /**
     * The %1$s placeholder names the first argument explicitly.
     * String.format(xqSigninFinishClickFormat, "2") gives "xq_signin_finish_click_[2]", and the
     * square brackets are literal text. Only the first argument is read, so extra arguments are
     * ignored. Calling it with none throws MissingFormatArgumentException.
     */
    String xqSigninFinishClickFormat = "xq_signin_finish_click_[%1$s]";
    String gameListFloatXqLoginsuccess = "game_list_float_xq_loginsuccess_";
    String supermodeInstallTotal = "supermode_install_total";
    String xqUsezsWindow2Show = "xq_usezs_window2_show";
    String searchRecommendOutClick = "search_recommend_out_click_";
    String xqJdjwClick = "xq_jdjw_click_";
    String xqTaskpageBack = "xq_taskpage_back";
    String xqTaskpageCashDeeplink = "xq_taskpage_cash_deeplink";
    String loadPatchInfoFileRewriteFailed = "load_patch_info_file_rewrite_failed";
    String manageFullscreenadClose = "manage_fullscreenad_close_";
    String zhushouupdateRemindDialogbox = "zhushouupdate_remind_dialogbox";
    String videocleanAllcancel = "videoclean_allcancel_";
    String usercenterMobilelogin = "usercenter_mobilelogin";
    String zhushouupdateNochannel = "zhushouupdate_nochannel";
    String xqUsezsOpen = "xq_usezs_open";
    String xqDeeplinkSuccess = "xq_deeplink_success";
    String antiDebugTrue = "anti_debug_true";
    String searchHotwordsAllClick = "search_hotwords_all_click";
    String xqSettingOff = "xq_setting_off";
    String downloadStart = "download_start";
    String manageVideoclean = "manage_videoclean";
    String notificationManage = "notification_manage";
    String signatureFalse = "signature_false";
    String gameListRefresh = "game_list_refresh";
    String xqSinginVideoPlayStart = "xq_singin_video_play_start";
    /**
     * The first placeholder is %d, which accepts only integral types such as Integer, Long or
     * BigInteger. Passing a String there makes String.format throw
     * IllegalFormatConversionException. The two %s slots accept any object. For example,
     * String.format(xqUsezsReportPassidDate, 5, "a", "b") gives
     * "xq_usezs_report_5_passid_a_date_b".
     */
    String xqUsezsReportPassidDate = "xq_usezs_report_%d_passid_%s_date_%s";
    String appbackupPhoneCancel = "appbackup_phone_cancel";
    String xqInviteShow = "xq_invite_show";
    String softPaihang = "soft_paihang";
    String hotspotHotAdClick = "hotspot_hot_ad_click_";
    String xqUsezsRecommendlistDownload = "xq_usezs_recommendlist_download";
    String xqTqUnfinishedClick = "xq_tq_unfinished_click";
    String mainJxhShow = "main_jxh_show";
    String startpageGuangdiantongTimeout = "startpage_guangdiantong_timeout";
    String xqCleanGuideStart = "xq_clean_guide_start";
    String cleanappScanBack = "cleanapp_scan_back";
    String notifcationUpdatesoftAllShow = "notifcation_updatesoft_all_show";
    String xqTaskpageHightaskClick = "xq_taskpage_hightask_click";
    String hotspotPullappForbidden = "hotspot_pullapp_forbidden_";
    String zhuantiYuyueOrder = "zhuanti_yuyue_order_";
    /**
     * A fixed key. String.format(xqSigninFinishDay, 7) gives "xq_signin_finish_7day", which
     * differs from this text, so the formatted per-day key and this one do not collide.
     */
    String xqSigninFinish7moreday = "xq_signin_finish_7moreday";
    String mainHotcardShow = "main_hotcard_show_";
    String startpagePushFailure = "startpage_push_failure_";
    String manageCleanmemoryPushpermissionsClick = "manage_cleanmemory_pushpermissions_click";
    String mainListFloatXqUnlogin = "main_list_float_xq_unlogin_";
    /**
     * Equals lahuo followed by "deeplink_". lahuo + "deeplink_x" and lahuoDeeplink + "x" both give
     * "lahuo_deeplink_x", so the two prefixes can yield identical keys.
     */
    String lahuoDeeplink = "lahuo_deeplink_";
    String zhuantiH5XqLoginsuccess = "zhuanti_h5_xq_loginsuccess_";
    String antihijacking1Show = "antihijacking1_show";
    String manageListFloatXqClick = "manage_list_float_xq_click_";
    String setSupermodeClose = "set_supermode_close";
    String qqcleanSavephoto = "qqclean_savephoto";
    String xqGameOnlinegameClick = "xq_game_onlinegame_click";
    String updateJxhMore = "update_jxh_more";
    String xqTqFinishedClick = "xq_tq_finished_click";
    String desktopIconnumberClick = "desktop_iconnumber_click";
    String antihijacking1Cancel = "antihijacking1_cancel";
    String manageCleanmemoryCleanFinish = "manage_cleanmemory_clean_finish";
    String notificationcleanGuideClick = "notificationclean_guide_click";
    String xqTaskpageIncomedetailBack = "xq_taskpage_incomedetail_back";
    String xqGetgoldcoinsShow = "xq_getgoldcoins_show";
    String downloadbytrafficNotificationTraffic = "downloadbytraffic_notification_traffic";
    String xqTaskpageChangelogin = "xq_taskpage_changelogin";
    /**
     * Unlike the all-lower-case keys around it, this value starts with capitals in Libao, Game and
     * Click. Case-sensitive comparison treats "libao_game_click_" as a different key.
     */
    String libaoGameClick = "Libao_Game_Click_";
    String cleanFinishKuyuFailure = "clean_finish_kuyu_failure";
    String softListMid2 = "soft_list_mid_2";
    String notificationcleanFinishAdDownload = "notificationclean_finish_ad_download_";
    String cleanappFinishNotificationclean = "cleanapp_finish_notificationclean";
    String xqGetgoldcashShow = "xq_getgoldcash_show";
    /**
     * Written with main_Adbar, a capital A and lower-case dbar, while mainAdbar holds main_ADbar.
     * Java string comparison is case-sensitive, so mainAdbar's text is not a prefix of this key or
     * of the other main_Adbar_xq keys.
     */
    String mainAdbarXqLoginsuccess = "main_Adbar_xq_loginsuccess_";
    String xqUsezsWindow1Receive = "xq_usezs_window1_receive";
    String startpageGuangdiantongClick = "startpage_guangdiantong_click";
    String notificationcleanFinishGuangdiantongRequest = "notificationclean_finish_guangdiantong_request";
    String xqFloatShow = "xq_float_show";
    /**
     * The same text as tjClassifySoftClickPrefix without the trailing underscore. This one is the
     * complete key, and the other takes an appended value. tjClassifyGameClick2 and
     * tjClassifyGameClick form the same kind of pair with the naming reversed: the unsuffixed name
     * there is the prefix.
     */
    String tjClassifySoftClick = "tj_classify_soft_click";
    String cleanFinishFilemanageShow = "clean_finish_filemanage_show";
    String cleanappFinishNewsClick = "cleanapp_finish_news_click_";
    String softJingxuanDownload = "soft_jingxuan_download_";
    String appdetailPermissions = "appdetail_permissions";
    String videocleanFinishGuangdiantongSuccess = "videoclean_finish_guangdiantong_success";
    String xqSigninVideoCloseClick = "xq_signin_video_close_click";
    String setInstallCompleteRecommendOn = "set_install_complete_recommend_on";
    String installsucessPageTrytoshow = "installsucess_page_trytoshow";
    String xqSigninDialogTextadClick = "xq_signin_dialog_textad_click";
    String xqInviteClick = "xq_invite_click";
    String notifcationUpdatesoftSingleClick = "notifcation_updatesoft_single_click";
    String mainHotspot = "main_hotspot";
    String mainXqShow = "main_xq_show";
    String zhuantiH5TaskpageClick = "zhuanti_h5_taskpage_click_";
    String loadPatchPreUnzipMd5Mismatch = "load_patch_pre_unzip_md5_mismatch";
    String xqNotificationcleanFinish = "xq_notificationclean_finish";
    String gameRankingXiazaibang = "game_ranking_xiazaibang";
    String cleanBusinessNativeadClick = "clean_business_nativead_click";
    String syzjbbFirstWifiInstall = "syzjbb_first_wifi_install";
    String desktopNotificationXqClick = "desktop_notification_xq_click";
    String xqWnlFinishedClick = "xq_wnl_finished_click";
    String softClassify = "soft_classify_";
    String cleanScanstop = "clean_scanstop";
    String cleanBusinessUnionadShow = "clean_business_unionad_show";
    String qqcleanReceivedfile = "qqclean_receivedfile";
    String xqUsezsDeeplink = "xq_usezs_deeplink_";
    String softJingxuanClick = "soft_jingxuan_click";
    String pushTiaoguo = "push_tiaoguo_";
    String installsucessRelatedDownload = "installsucess_related_download_";
    String cleanFinishUninstallShow = "clean_finish_uninstall_show";
    String usercenterAd = "usercenter_ad";
    String cleanwechatAfterscanBack = "cleanwechat_afterscan_back";
    String notificationcleanFinishGuangdiantongFailure = "notificationclean_finish_guangdiantong_failure";
    String xqTaskpageBannerLoginsuccess = "xq_taskpage_banner_loginsuccess_";
    String usercenterSetting = "usercenter_setting";
    String xqUsezsIncomedetailGuideCllick = "xq_usezs_incomedetail_guide_cllick";
    String setDownloadbytrafficClose = "set_downloadbytraffic_close";
    String mainJxhDownload = "main_jxh_download_";
    String updateFinishGuangdiantongSuccess = "update_finish_guangdiantong_success";
    String qqcleanRubbish = "qqclean_rubbish";
    String notificationcleanFinishNewsClick = "notificationclean_finish_news_click_";
    String zhuantiPullappForbidden = "zhuanti_pullapp_forbidden_";
    String cleanFinishShortcutFinish = "clean_finish_shortcut_finish";
    String gameFullscreenadXqUnlogin = "game_fullscreenad_xq_unlogin_";
    String searchAssociationDetail = "search_association_detail";
    /**
     * A prefix: tjClassifySoftClickPrefix + "3" gives "tj_classify_soft_click_3".
     * tjClassifySoftMoreClick starts with tj_classify_soft_more_, so it cannot be produced from
     * this prefix.
     */
    String tjClassifySoftClickPrefix = "tj_classify_soft_click_";
    String usercenterSclean = "usercenter_sclean";
    String setSupermodeOpen = "set_supermode_open";
    String xqMobilegamesShow = "xq_mobilegames_show";
    String gameXinyouListDownload = "game_xinyou_list_download_";
    String xqSigninDoubleClose = "xq_signin_double_close";
    String xqJointloginChangeShow = "xq_jointlogin_change_show";
    String yybpushPagetopDirectdownload = "yybpush_pagetop_directdownload_";
    String setAbout = "set_about";
    String xqTaskpageCashH5 = "xq_taskpage_cash_h5";
    String notificationSet = "notification_set";
    String notificationcleanServiceRebindSuccess = "notificationclean_service_rebind_success_";
    String mainHotcardDownload = "main_hotcard_download_";
    String updateJxhDownload = "update_jxh_download_";
    /**
     * A prefix: virtual + value forms the key, e.g. virtual + "x" gives "virtual_x".
     */
    String virtual = "virtual_";
    /**
     * A prefix version of usercenterMobilelogin. Appending "success" gives
     * "usercenter_mobilelogin_success", exactly the text of usercenterMobileloginSuccess, so that
     * value and the fixed key are the same name.
     */
    String usercenterMobileloginPrefix = "usercenter_mobilelogin_";
    String manageQqclean = "manage_qqclean";
    String manageCleanapp = "manage_cleanapp";
    String videocleanFinishNewsClick = "videoclean_finish_news_click_";
    /**
     * Holds the same text as appdetailRecommendClick. String literals with equal contents are
     * interned, so both fields refer to the same String object. Events recorded through either one
     * are indistinguishable.
     */
    String appdetailRecommendClickAlt = "appdetail_recommend_click";
    String contactsbackupBackupcoverOk = "contactsbackup_backupcover_ok";
    String zhuantiStartrequest = "zhuanti_startrequest_";
    String startpageBusinessFailure = "startpage_business_failure";
    String hotspotFullscreenadClose = "hotspot_fullscreenad_close_";
    String gameListMid3 = "game_list_mid_3";
    String softListMid3 = "soft_list_mid_3";
    String cleanwechatVoice = "cleanwechat_voice";
    String notificationcleanSettings = "notificationclean_settings";
    String notificationcleanFinishEmpty = "notificationclean_finish_empty";
    String startpageBusinessClick = "startpage_business_click";
    String downloadbytrafficNotificationShow = "downloadbytraffic_notification_show";
    String dcenterFreshShow = "dcenter_fresh_show";
    String rjClassifyMoreClick = "rj_classify_more_click_";
    String zhuantiDownload = "zhuanti_download_";
    String manageListFloatXqUnloginLoginsuccess = "manage_list_float_xq_unlogin_loginsuccess_";
    String usercenterLoginRegister = "usercenter_login_register";
    String cleanFinishGuangdiantongRequest = "clean_finish_guangdiantong_request";
    String xqUsagepermissionShow = "xq_usagepermission_show";
    String antihijackingVpnTimeout = "antihijacking_vpn_timeout";
    String hotspotHotAdShow = "hotspot_hot_ad_show_";
    String usercenterQiandao = "usercenter_qiandao";
    String notificationUpdatesoft = "notification_updatesoft";
    String diskErrorCleanClose = "disk_error_clean_close";
    String zhuantiH5GameClick = "zhuanti_h5_game_click_";
    String cleanFinish = "clean_finish";
    String cleanFinishAdClick = "clean_finish_ad_click_";
    String gameXinyouAppdetailDownload = "game_xinyou_appdetail_download_";
    String startpageBaiduTimeout = "startpage_baidu_timeout";
    String notificationUpdateSingleUpdate = "notification_update_single_update";
    String manageListFloatBusinessClick = "manage_list_float_business_click";
    String xqTaskpageSlidingguideClick = "xq_taskpage_slidingguide_click";
    String startpageShowPush = "startpage_show_push";
    String reqeustYybfailUseadurl = "reqeust_yybfail_useadurl";
    String manageFullscreenadShow = "manage_fullscreenad_show_";
    String xqTaskpageBannerClick = "xq_taskpage_banner_click_";
    String gameListFloatShow = "game_list_float_show";
    String diskErrorUninstall = "disk_error_uninstall";
    String xqTaskpageSlidingguideShow = "xq_taskpage_slidingguide_show";
    String updateFinishVideoclean = "update_finish_videoclean";
    String gameJingxuanDownload = "game_jingxuan_download_";
    String gameJingxuanAppdetail = "game_jingxuan_appdetail_";
    String searchAssociationDetailDownload = "search_association_detail_download";
    String cleanFinishPushpermissionsShow = "clean_finish_pushpermissions_show";
    String gameRankingBiaoshengDownload = "game_ranking_biaosheng_download_";
    String xqSpecialgameDetailshow = "xq_specialgame_detailshow";
    String videocleanFinishAdDownload = "videoclean_finish_ad_download_";
    String xqRedpackageFinish = "xq_redpackage_finish_";
    String startpageBaiduShow = "startpage_baidu_show";
    String manageCleanmemoryShortcutUpdate = "manage_cleanmemory_shortcut_update";
    String xqGuidefinishShow = "xq_guidefinish_show";
    String notificationcleanFinishClear = "notificationclean_finish_clear";
    String xqUsagepermissionAbnormal = "xq_usagepermission_abnormal";
    String xqJointloginSilentStart = "xq_jointlogin_silent_start";
    String cleanappFinishAdShow = "cleanapp_finish_ad_show_";
    String hotspotFullscreenadShow = "hotspot_fullscreenad_show_";
    String magicianStartRequestHotpatch = "magician_start_request_hotpatch";
    String syzjbbnoticebannerClick = "syzjbbnoticebanner_click";
    String notificationXqClick = "notification_xq_click";
    String antihijackingVpnPermissionSucess = "antihijacking_vpn_permission_sucess";
    String softRankingHaopingClick = "soft_ranking_haoping_click_";
    String installsucessRelatedDetailDownload = "installsucess_related_detail_download_";
    String searchResultAppDiscountClick = "search_result_app_discount_click";
    String searchResultRecommendShow = "search_result_recommend_show";
    String zhuantiYuyueCancel = "zhuanti_yuyue_cancel_";
    /**
     * The prefix version of xqUsezsRecommendlistDownload, with the same text plus a trailing
     * underscore. xqUsezsRecommendlistDetaildownload continues with detail after recommendlist_,
     * so it differs from this prefix right after recommendlist_.
     */
    String xqUsezsRecommendlistDownloadPrefix = "xq_usezs_recommendlist_download_";
    String pushSoftClickDirectdownload = "push_soft_click_directdownload_";
    String softListRefresh = "soft_list_refresh";
    String softListFloat = "soft_list_float";
    String netstatusChangedNotMonitored = "netstatus_changed_not_monitored";
    /**
     * A prefix. updateFinishNewsClickPrefix holds identical text and is the same interned String.
     * updateFinishNewsClickAnyone equals this value followed by "anyone".
     */
    String updateFinishNewsClick = "update_finish_news_click_";
    String mainListFloatBusinessClick = "main_list_float_business_click";
    String cleanappFinishKuyuRequest = "cleanapp_finish_kuyu_request";
    String updateFinishShow = "update_finish_show";
    String notificationUpdateAllClick = "notification_update_all_click";
    String datareportingFail = "datareporting_fail";
    String searchResultUserlikeDownload = "search_result_userlike_download";
    String forceupdateNext = "forceupdate_next";
    String downloadPatchMd5Mismatch = "download_patch_md5_mismatch";
    String softRankingXiazaiClick = "soft_ranking_xiazai_click_";
    String hotspotFullscreenadClick = "hotspot_fullscreenad_click_";
    String syzjbbnoticebannerShow = "syzjbbnoticebanner_show";
    String appbackupDownload = "appbackup_download";
    String notifcationUpdatesoftInterval = "notifcation_updatesoft_interval";
    String notificationcleanFinishCleanqq = "notificationclean_finish_cleanqq";
    String cleanappFinishClear = "cleanapp_finish_clear";
    String updateFinishClear = "update_finish_clear";
    String desktopNotificationXqClose = "desktop_notification_xq_close";
    String appdetailRelated2All = "appdetail_related_2_all";
    /**
     * A prefix, as is applicationAbnormal. Each forms a key only with a value concatenated after
     * its trailing underscore, and their stems differ from the first character, so they never
     * overlap.
     */
    String crashhandlerAbnormal = "crashhandler_abnormal_";
    String mainSelfupdateClick = "main_selfupdate_click";
    String desktopXqLoginsuccess = "desktop_xq_loginsuccess_";
    String manageCleanmemoryBusinessNativeadClick = "manage_cleanmemory_business_nativead_click";
    String gameListFloat = "game_list_float";
    String softRankingBiaoshengClick = "soft_ranking_biaosheng_click_";
    String xqRecommendDanmuClick = "xq_recommend_danmu_click";
    String installsucessPagePressBack = "installsucess_page_press_back";
    String searchResultRecommendClickDownload = "search_result_recommend_click_download";
    String xqNewsClick = "xq_news_click";
    String syzjbbNotfirstShow = "syzjbb_notfirst_show";
    String softJingxuanAppdetailDownload = "soft_jingxuan_appdetail_download_";
    String notifcationDownloadpause1Show = "notifcation_downloadpause1_show";
    String contactsbackupRestorecoverOk = "contactsbackup_restorecover_ok";
    String xqTimelimitactivityReportsuccess = "xq_timelimitactivity_reportsuccess_";
    String yybpushDownload = "yybpush_download_";
    String xqCleanFinish = "xq_clean_finish";
    String videocleanCancel = "videoclean_cancel_";
    String mainPermissionsettings = "main_permissionsettings";
    String xqTrialtaskpagePermissionPopupShow = "xq_trialtaskpage_permission_popup_show";
    String appdetailRelated1Download = "appdetail_related_1_download";
    String cleanappScanNumber = "cleanapp_scan_number";
    String videocleanCleanall = "videoclean_cleanall";
    String manageBusinessPlaqueadClick = "manage_business_plaquead_click";
    String gameListFloatXqUnlogin = "game_list_float_xq_unlogin_";
    String mainListFloatBusinessShow = "main_list_float_business_show";
    String manageCleanmemoryBusinessUnionadClick = "manage_cleanmemory_business_unionad_click";
    String notificationcleanFinishKuyuRequest = "notificationclean_finish_kuyu_request";
    String xqSigninDialogShow = "xq_signin_dialog_show";
    String deeplinkOpenNavigation = "deeplink_open_navigation_";
    String manageListFloatXqUnlogin = "manage_list_float_xq_unlogin_";
    String syzjbbNotfirstClose = "syzjbb_notfirst_close";
    String searchDabaoSelectall = "search_dabao_selectall";
    String notificationCleanClick = "notification_clean_click";
    String permissionsettingsNotificationTrue = "permissionsettings_notification_true";
    String appdetailRelated2Download = "appdetail_related_2_download";
    String cleanScanBack = "clean_scan_back";
    String xqTaskpageBannerH5 = "xq_taskpage_banner_h5";
    String mainListFloatShow = "main_list_float_show";
    String xqH5cashFinishins = "xq_h5cash_finishins";
    String tjClassifyGameMoreClick = "tj_classify_game_more_click_";
    String hotspotNewsFloatShow = "hotspot_news_float_show";
    String manageXqEntranceUnlogin = "manage_xq_entrance_unlogin";
    String updateFinishAdDownloadOpen = "update_finish_ad_download_open_";
    String zhuantiYuyueSuccess = "zhuanti_yuyue_success_";
    String updateFinishGuangdiantongRequest = "update_finish_guangdiantong_request";
    String gameXinyouHotcardShow = "game_xinyou_hotcard_show";
    String hotspotHotAdDownload = "hotspot_hot_ad_download_";
    String searchResultUserlikeClick = "search_result_userlike_click";
    String gameTopic = "game_topic_";
    String installsucessPageClickOpen = "installsucess_page_click_open";
    String softRankingXiazaiDownload = "soft_ranking_xiazai_download_";
    /**
     * A two-letter prefix. With its trailing underscore, ch + value forms the key, e.g. ch + "x"
     * gives "ch_x".
     */
    String ch = "ch_";
    String cleanappFinishGuangdiantongFailure = "cleanapp_finish_guangdiantong_failure";
    String videocleanClick = "videoclean_click_";
    String gameListMid4 = "game_list_mid_4";
    String notificationUpdateAllShow = "notification_update_all_show";
    String manageCleanmemoryBusinessUnionadShow = "manage_cleanmemory_business_unionad_show";
    String videocleanFinishCleanapp = "videoclean_finish_cleanapp";
    String hotUpdateUpgradeSuccess = "hot_update_upgrade_success";
    String manageCleanmemoryShortcutAdd = "manage_cleanmemory_shortcut_add";
    String yybpushShow = "yybpush_show_";
    String usercenterWechatloginSuccess = "usercenter_wechatlogin_success";
    String installtipShow = "installtip_show";
    String searchRecommendWordClick = "search_recommend_word_click_";
    String cleanFinishGuangdiantongSuccess = "clean_finish_guangdiantong_success";
    /**
     * The %d placeholder takes an integral argument. String.format(xqSigninFinishDay, 3) gives
     * "xq_signin_finish_3day", and a Long works the same way. A String or a Double there throws
     * IllegalFormatConversionException.
     */
    String xqSigninFinishDay = "xq_signin_finish_%dday";
    String usercenterInformationAvatar = "usercenter_information_avatar";
    String gameXinyouOrdercardClick = "game_xinyou_ordercard_click_";
    String xqLlqFinishedClick = "xq_llq_finished_click";
    String cleanwechatSnscache = "cleanwechat_snscache";
    String videocleanFinishShow = "videoclean_finish_show";
    String xqGetgoldcoinsClick = "xq_getgoldcoins_click";
    /**
     * A prefix: pushSoftClickDownloadPrefix + "9" gives "push_soft_click_download_9".
     * pushSoftClickDirectdownload continues with directdownload_ after push_soft_click_, so the
     * two never produce the same text.
     */
    String pushSoftClickDownloadPrefix = "push_soft_click_download_";
    String gameFullscreenadClose = "game_fullscreenad_close_";
    String contactsbackupFail = "contactsbackup_fail";
    String cleanBusinessNativeadShow = "clean_business_nativead_show";
    String cleanFinishFilemanageClick = "clean_finish_filemanage_click";
    String xqSigninDoubleBanneradClick = "xq_signin_double_bannerad_click";
    String hotspotNewsShow = "hotspot_news_show";
    String notificationcleanServiceRebindRequest = "notificationclean_service_rebind_request_";
    /**
     * Holds the same text as cleanappFinishNewsClick, and both refer to one interned String.
     * cleanappFinishNewsClickAnyone equals this value followed by "anyone".
     */
    String cleanappFinishNewsClick2 = "cleanapp_finish_news_click_";
    String downloadbytrafficNotificationWifi = "downloadbytraffic_notification_wifi";
    /**
     * A complete key. appdetailRecommendClickAlt holds identical text, and
     * appdetailRecommendClickDownload extends it with _download as a separate fixed key.
     */
    String appdetailRecommendClick = "appdetail_recommend_click";
    String softJingxuan = "soft_jingxuan";
    String setAutoinstallOpen = "set_autoinstall_open";
    String appdetailRelated1Show = "appdetail_related_1_show";
    String notificationUpdateAllRemove = "notification_update_all_remove";
    String directionalAppDownload = "directional_app_download";
    String searchAssociationClick = "search_association_click";
    String pushZhuantiAppdetailAlldownload = "push_zhuanti_appdetail_alldownload_";
    String xqAppdetailDanmuClick = "xq_appdetail_danmu_click";
    String gameClassifyClick = "game_classify_click";
    String startpageShowNotificationIntervalClean = "startpage_show_notification_interval_clean";
    String updateFinishAdClick = "update_finish_ad_click_";
    String cleanBusinessPlaqueadShow = "clean_business_plaquead_show";
    String yybpushDelete = "yybpush_delete_";
    String manageCleanmemoryCleanClick = "manage_cleanmemory_clean_click";
    String antihijackingVpnUnusual = "antihijacking_vpn_unusual";
    String notifcationUpdatesoftAllUpdate = "notifcation_updatesoft_all_update";
    String appdetailRelated2Show = "appdetail_related_2_show";
    String xibaoFailure = "xibao_failure";
    String hotspotLocalOthercityClick = "hotspot_local_othercity_click";
    String notificationcleanServiceStartCheck = "notificationclean_service_start_check_";
    String xqJdjwMoreClick = "xq_jdjw_more_click";
    String notifcationDownloadingShow = "notifcation_downloading_show";
    String loadPatchPreVerifyCrash = "load_patch_pre_verify_crash";
    String zhuantiH5XqUnlogin = "zhuanti_h5_xq_unlogin_";
    String cleanappFinishCleanwechat = "cleanapp_finish_cleanwechat";
    String qqcleanPhoto = "qqclean_photo";
    String mainFullscreenadXqLoginsuccess = "main_fullscreenad_xq_loginsuccess_";
    String pushDelete = "push_delete_";
    String cleanFinishAdDownloadOpen = "clean_finish_ad_download_open_";
    String xqAnswerClick = "xq_answer_click";
    String datareportingDataAbnormal = "datareporting_data_abnormal";
    String hotspotHotAdClickDownload = "hotspot_hot_ad_click_download_";
    String mainHotcardClick = "main_hotcard_click_";
    String softFullscreenadShow = "soft_fullscreenad_show_";
    String notificationCleanRemove = "notification_clean_remove";
    String notificationUpdateSingleClick = "notification_update_single_click";
    String desktopPushClose = "desktop_push_close_";
    String notifcationUpdatesoftSingleUpdate = "notifcation_updatesoft_single_update";
    String permissionsettingsUsageTrue = "permissionsettings_usage_true";
    String cleanFinishAdShow = "clean_finish_ad_show_";
    String patchFileIllegal = "patch_file_illegal";
    String videocleanClean = "videoclean_clean_";
    String notifcationDownloadpause0Click = "notifcation_downloadpause0_click";
    String pushClickOpenDeeplink = "push_click_open_deeplink_";
    String cleanFinishKuyuSuccess = "clean_finish_kuyu_success";
    String updateFinishAdsoftClickDownload = "update_finish_adsoft_click_download_";
    String xqAdbarClick = "xq_adbar_click";
    String softListMid5 = "soft_list_mid_5";
    String pushZhuantiAlldownload = "push_zhuanti_alldownload_";
    String xqNotificationcleanClick = "xq_notificationclean_click";
    String cleanFinishShortcutShow = "clean_finish_shortcut_show";
    String xqUsezsWindow1Show = "xq_usezs_window1_show";
    String uninstallButton = "uninstall_button";
    String loadPatchDexOptErr = "load_patch_dex_opt_err_";
    String startpageShowWarmstart = "startpage_show_warmstart";
    String xqH5bannerFinishins = "xq_h5banner_finishins";
    String appbackupBackup = "appbackup_backup";
    String downloadPatchMemoryInsufficient = "download_patch_memory_insufficient";
    String xqUsagepermissionFinish = "xq_usagepermission_finish";
    String loadPatchErrWhenLoad = "load_patch_err_when_load_";
    String searchResultAppDiscountShow = "search_result_app_discount_show";
    /**
     * A prefix whose text is the start of pushAllZhuanti and pushAllSoft. pushAll + "zhuanti_" +
     * value equals pushAllZhuanti + value, and pushAll + "soft_" + value equals pushAllSoft +
     * value.
     */
    String pushAll = "push_all_";
    String xqH5bannerStartdl = "xq_h5banner_startdl";
    String updateFreshDownload = "update_fresh_download_";
    String cleanFinishPushpermissionsClick = "clean_finish_pushpermissions_click";
    String xqSigninDoubleShow = "xq_signin_double_show";
    String setInstallCompleteRecommendOff = "set_install_complete_recommend_off";
    String usercenterInformationMoreZhuxiao = "usercenter_information_more_zhuxiao";
    String updateFinishKuyuFailure = "update_finish_kuyu_failure";
    String gameListFloatXqUnloginLoginsuccess = "game_list_float_xq_unlogin_loginsuccess_";
    String cleanSettingNoticeClose = "clean_setting_notice_close";
    String usercenterZhuanjifen = "usercenter_zhuanjifen";
    String contactsbackupFailYes = "contactsbackup_fail_yes";
    String hotspotFloatShow = "hotspot_float_show";
    String updateFinishAdfunctionClickNoinstall = "update_finish_adfunction_click_noinstall_";
    String xqWnlShow = "xq_wnl_show";
    String diskErrorUninstallClose = "disk_error_uninstall_close";
    String searchResultAppDiscountClickDownload = "search_result_app_discount_click_download";
    String supermodeInstallResult = "supermode_install_result_";
    String usercenterInformation = "usercenter_information";
    String xqUsagepermissionTrue = "xq_usagepermission_true";
    String startpageXqUnloginLoginsuccess = "startpage_xq_unlogin_loginsuccess_";
    String softNvshengListDownload = "soft_nvsheng_list_download_";
    String xqH5luckymoneyFinishdl = "xq_h5luckymoney_finishdl";
    String desktopXqUnlogin = "desktop_xq_unlogin_";
    String zhuantiRequestsucess = "zhuanti_requestsucess_";
    String zhuantiRequestfail= "zhuanti_requestfail_";
    String supermodeInstall = "supermode_install";
    String contactsbackupEmpty = "contactsbackup_empty";
    String xqSearchShow = "xq_search_show";
    String xqCleanGuideFinish = "xq_clean_guide_finish";
    String jxhClose = "jxh_close";
    String videocleanFinishGuangdiantongFailure = "videoclean_finish_guangdiantong_failure";
    String xqGetgoldcashClick = "xq_getgoldcash_click";
    String contactsbackupRestore = "contactsbackup_restore";
    String xqSigninDoubleTextadClick = "xq_signin_double_textad_click";
    /**
     * The segment third-tab joins its two words with a hyphen rather than an underscore, here and
     * in mainThirdTabZhuantiShow. Code that splits keys on underscores keeps third-tab as one
     * piece.
     */
    String mainThirdTabZhuantiClick = "main_third-tab_zhuanti_click_";
    String xqGuidefinishClose = "xq_guidefinish_close";
    String cleanFinishRecommendDetailDownload = "clean_finish_recommend_detail_download";
    String cleanwechatRubbish = "cleanwechat_rubbish";
    String xqUsezsDetailshow = "xq_usezs_detailshow";
    String mainSelfupdateClose = "main_selfupdate_close";
    String searchRecommendOutDownload = "search_recommend_out_download_";
    String manageCleanmemoryShortcutShow = "manage_cleanmemory_shortcut_show";
    String xqGetgoldcashClose = "xq_getgoldcash_close";
    String cleanFinishKuyuRequest = "clean_finish_kuyu_request";
    String cleanappScanStop = "cleanapp_scan_stop";
    String permissionsettingsNotificationClick = "permissionsettings_notification_click";
    String videocleanFinishClear = "videoclean_finish_clear";
    String desktopPushZhanshi = "desktop_push_zhanshi_";
    String desktopBallClean = "desktop_ball_clean";
    String antihijackingVpnTrigger = "antihijacking_vpn_trigger";
    String xqTaskpageIncomedetailGuide = "xq_taskpage_incomedetail_guide";
    String mainListFloatXqClick = "main_list_float_xq_click_";
    String loadPatchSuccess = "load_patch_success";
    String mainThirdTabZhuantiShow = "main_third-tab_zhuanti_show_";
    String xqSpecialgameShow = "xq_specialgame_show";
    String mainAdbarXqUnloginLoginsuccess = "main_Adbar_xq_unlogin_loginsuccess_";
    String manageListFloatXqClose = "manage_list_float_xq_close_";
    String gameFullscreenadClick = "game_fullscreenad_click_";
    String hotspotHotNewsClick = "hotspot_hot_news_click_";
    String manageListFloat = "manage_list_float";
    String mainListFloatXqShow = "main_list_float_xq_show_";
    String alipayDeeplinkSuccess = "alipay_deeplink_success_";
    String cleanappFinishAdfunctionClickInstall = "cleanapp_finish_adfunction_click_install_";
    String xqSigninVideoPlayEnd = "xq_signin_video_play_end";
    String xqUsezsRecommendlistDetaildownload = "xq_usezs_recommendlist_detaildownload";
    String qqcleanVideo = "qqclean_video";
    String desktopHotspot = "desktop_hotspot";
    String pushXqUnloginLoginsuccess = "push_xq_unlogin_loginsuccess_";
    String xqMobilegamesPageShow = "xq_mobilegames_page_show";
    String yybpushPagetopRemove = "yybpush_pagetop_remove_";
    String gameRankingHaopingDownload = "game_ranking_haoping_download_";
    /**
     * Holds main_ADbar with a capital A and D, a complete key. The main_Adbar_xq keys use Adbar,
     * so the two spellings are different strings and this value is not their prefix.
     */
    String mainAdbar = "main_ADbar";
    String updateFinishAdsoftDownload = "update_finish_adsoft_download_";
    String mainListFloatXqLoginsuccess = "main_list_float_xq_loginsuccess_";
    String jxytcNowifiInstall = "jxytc_nowifi_install";
    String cleanFinishAdsoftDownload = "clean_finish_adsoft_download_";
    String loadPatchXposedCrash = "load_patch_xposed_crash";
    String notificationXqShow = "notification_xq_show";
    String xqTaskpageShow = "xq_taskpage_show";
    String manageListFloatXqLoginsuccess = "manage_list_float_xq_loginsuccess_";
    String usercenterCleanwechat = "usercenter_cleanwechat";
    String searchAssociationPicappDetailDownload = "search_association_picapp_detail_download";
    String xqDzpClick = "xq_dzp_click";
    String updateFinishAdDownload = "update_finish_ad_download_";
    String setSupermodeDialogCancel = "set_supermode_dialog_cancel";
    String loadPatchMissing = "load_patch_missing_";
    String downloadError = "download_error";
    /**
     * A prefix with a trailing underscore. xqGameOnlinegame2 holds the same text without it as a
     * complete key. xqGameOnlinegameDownload and xqGameOnlinegameAppdetaildownload equal this
     * value followed by "download_" and "appdetaildownload_" respectively.
     */
    String xqGameOnlinegame = "xq_game_onlinegame_";
    String searchButton = "search_button";
    String xqSigninClick = "xq_signin_click";
    String tjClassifyGameClick = "tj_classify_game_click_";
    String gameListFloatXqClick = "game_list_float_xq_click_";
    String zhuantiWaixianDetail = "zhuanti_waixian_detail_";
    String appdetailRecommendDownload = "appdetail_recommend_download";
    String searchResultShow = "search_result_show";
    String cleanFinishCleanappClick = "clean_finish_cleanapp_click";
    String updateJxhDetail = "update_jxh_detail_";
    String updateFinishRecommendListDownload = "update_finish_recommend_list_download_";
    String cleanappFinishAdDownloadOpen = "cleanapp_finish_ad_download_open_";
    String softTopic2 = "soft_topic_2";
    String xqManageUnloginLoginsuccess = "xq_manage_unlogin_loginsuccess_";
    String lahuo = "lahuo_";
    String notificationcleanFinishKuyuSuccess = "notificationclean_finish_kuyu_success";
    String wxpayDeeplinkSuccess = "wxpay_deeplink_success_";
    String xqTaskpageBannerDeeplink = "xq_taskpage_banner_deeplink";
    String searchDabaoDownload = "search_dabao_download";
    String rankingUsercenter = "ranking_usercenter";
    String usercenterLoginSuccess = "usercenter_login_success";
    String syzjbbNotfirstWifiInstall = "syzjbb_notfirst_wifi_install";
    String searchResultUserlikeShow = "search_result_userlike_show";
    String xqManageLoginsuccess = "xq_manage_loginsuccess_";
    String hotspotHotShow = "hotspot_hot_show";
    String reqeustYybfailUsezhushouurl = "reqeust_yybfail_usezhushouurl";
    String appbackup1keyrestore = "appbackup_1keyrestore";
    String reqeustYybfailUseurl = "reqeust_yybfail_useurl";
    String xqSearchStart = "xq_search_start";
    String zhuantiResidencetime = "zhuanti_residencetime_";
    String softFenlei = "soft_fenlei";
    String notifcationDownloadpause0Show = "notifcation_downloadpause0_show";
    String xqTaskpageLoginPopuplShowOriginAutomatic = "xq_taskpage_login_popupl_show_origin_automatic";
    String gameListMid5 = "game_list_mid_5";
    String videocleanFinishEmpty = "videoclean_finish_empty";
    String xqCleanStart = "xq_clean_start";
    String appdetailRecommendClickDownload = "appdetail_recommend_click_download";
    String xqGameOnlinegameAppdetaildownload = "xq_game_onlinegame_appdetaildownload_";
    String xqH5cashStartdl = "xq_h5cash_startdl";
    String xqLuckymoneyClose = "xq_luckymoney_close";
    String xqSpecialgameDownload = "xq_specialgame_download";
    String manageCleanmemoryCleanwechatClick = "manage_cleanmemory_cleanwechat_click";
    String dcenterJxhDownload = "dcenter_jxh_download_";
    String manageCleanmemoryCleanwechatShow = "manage_cleanmemory_cleanwechat_show";
    String cleanFinishAdClickDownload = "clean_finish_ad_click_download_";
    String xqManageClick = "xq_manage_click";
    String xqH5bannerFinishdl = "xq_h5banner_finishdl";
    String notificationXqRemove = "notification_xq_remove";
    String cleanClear = "clean_clear";
    String xqUsezsWindow1Openclick = "xq_usezs_window1_openclick";
    String pushPagetopClick = "push_pagetop_click_";
    String xqSearchFinish = "xq_search_finish";
    String cleanappFinishCleanqq = "cleanapp_finish_cleanqq";
    String xqLuckymoneyToshow = "xq_luckymoney_toshow";
    String desktopMygameHotgift = "desktop_mygame_hotgift";
    String loadPatchMayBeTampered = "load_patch_may_be_tampered_";
    String emulator = "emulator_";
    String xqSigninVideoLoadSuccess = "xq_signin_video_load_success";
    String updateFinishAdClickDownload = "update_finish_ad_click_download_";
    String setDownloadbytrafficOpen = "set_downloadbytraffic_open";
    String searchRecommendOutDownloadClick = "search_recommend_out_download_click";
    /**
     * A suffix that begins with an underscore, to be appended after a key. Joining it to a key
     * that already ends in an underscore doubles it: pushClick + open gives "push_click__open".
     */
    String open = "_open";
    String startpageXqLoginsuccess = "startpage_xq_loginsuccess_";
    String xqJointloginAuthDifferentSuccess = "xq_jointlogin_auth_different_success";
    String antihijackingVpnMd5 = "antihijacking_vpn_md5_";
    String searchDabaoDeselectall = "search_dabao_deselectall";
    /**
     * Holds the same text as appdetailRecommendDownload, and both refer to one interned String.
     */
    String appdetailRecommendDownloadAlt = "appdetail_recommend_download";
    String desktopNotificationCleanShow = "desktop_notification_clean_show";
    String downloadbytrafficNotificationRemenberWifi = "downloadbytraffic_notification_remenber_wifi";
    String pushXqLoginsuccess = "push_xq_loginsuccess_";
    String appbackupCoverOk = "appbackup_cover_ok";
    String zjbbNowifiInstall = "zjbb_nowifi_install";
    String loadPatchErrorDbDowngrade = "load_patch_error_db_downgrade_";
    String cleanFinishAdsoftClick = "clean_finish_adsoft_click_";
    String updateFinishGuangdiantongFailure = "update_finish_guangdiantong_failure";
    String cleanwechatPhoto = "cleanwechat_photo";
    String xqRedpackageShow = "xq_redpackage_show";
    String zhuantiYybh5Sharesuccess = "zhuanti_yybh5_sharesuccess";
    String usercenterInformationExit = "usercenter_information_exit";
    String updateFinishRecommendDetailDownload = "update_finish_recommend_detail_download";
    String mainListFloatBusinessClose = "main_list_float_business_close";
    String mainHotcardAll = "main_hotcard_all_";
    String hotspotNewsFloatClose = "hotspot_news_float_close";
    String cleanwechatScanningBack = "cleanwechat_scanning_back";
    String appdetailRelatedGuessShow = "appdetail_related_guess_show";
    String searchResultClick = "search_result_click_";
    String cleanFinishUninstallClick = "clean_finish_uninstall_click";
    String appbackupPhoneSend = "appbackup_phone_send";
    String xqLlqUnfinishedClick = "xq_llq_unfinished_click";
    String searchAssociationPicappDownload = "search_association_picapp_download";
    String appdetailJxhShow = "appdetail_jxh_show";
    String notificationcleanFinishKuyuFailure = "notificationclean_finish_kuyu_failure";
    String qqcleanAfterscanBack = "qqclean_afterscan_back";
    String autoinstallFinish = "autoinstall_finish";
    String notificationCleanShow = "notification_clean_show";
    String xqUrltaskShow = "xq_urltask_show";
    String xqUsezsGuideClick = "xq_usezs_guide_click";
    String searchRecommendSoft = "search_recommend_soft_";
    String cleanFinishNewsClick = "clean_finish_news_click_";
    String manageListFloatClose = "manage_list_float_close";
    String searchHistory = "search_history";
    String xqLuckymoneyLoginSuccess = "xq_luckymoney_login_success";
    String macAddress = "mac_address_";
    String zhuantiWebCompleteload = "zhuanti_web_completeload_";
    String xqTimelimitactivityClick = "xq_timelimitactivity_click";
    String xqAnswerFinished = "xq_answer_finished";
    String manageBusinessPlaqueadShow = "manage_business_plaquead_show";
    String yybpushPagetopDownload = "yybpush_pagetop_download_";
    String pushPagetopShowover = "push_pagetop_showover_";
    String xqSmallgamesClick = "xq_smallgames_click";
    String xqGameOnlinegameDownload = "xq_game_onlinegame_download_";
    String softRankingXiazaibang = "soft_ranking_xiazaibang";
    String jxytcNowifiWifiInstall = "jxytc_nowifi_wifi_install";
    String notifcationDownloadfinishShow = "notifcation_downloadfinish_show";
    String xqUsagepermissionReopen = "xq_usagepermission_reopen";
    String deeplinkOpenTask = "deeplink_open_task_";
    String patchInfoFileWriteFailed = "patch_info_file_write_failed";
    String videocleanFinishNotificationclean = "videoclean_finish_notificationclean";
    /**
     * A suffix beginning with an underscore. appdetailRelated + detailSuffix gives
     * "appdetail_related_detail", which matches no other constant here.
     */
    String detailSuffix = "_detail";
    String softUsercenter = "soft_usercenter";
    String downloadactivityOtherLoginSuccess = "downloadactivity_other_login_success";
    String manageNotificationclean = "manage_notificationclean";
    String notifcationDownloadfinishClick = "notifcation_downloadfinish_click";
    String usercenterZhuanjifenJifenqiang = "usercenter_zhuanjifen_jifenqiang";
    String xqSpecialgameDetailclick = "xq_specialgame_detailclick";
    String startpageBusinessTiaoguo = "startpage_business_tiaoguo";
    String cleanSettingUpdateClose = "clean_setting_update_close";
    String manageCleanRubbishshow = "manage_clean_rubbishshow";
    String installsucessRelatedClick = "installsucess_related_click_";
    String hotspotNewsFloatClick = "hotspot_news_float_click";
    String searchResultUserlikeError = "search_result_userlike_error";
    String manageFullscreenadClick = "manage_fullscreenad_click_";
    String gameXinyouHotcardClick = "game_xinyou_hotcard_click_";
    String downloadPatchErrorCausedBy = "download_patch_error_caused_by_";
    String mainXqClick = "main_xq_click";
    String softFullscreenadClose = "soft_fullscreenad_close_";
    String appdetailBackSlide = "appdetail_back_slide";
    String zhuantiH5InviteClick = "zhuanti_h5_invite_click_";
    String contactsbackupBackup = "contactsbackup_backup";
    /**
     * Three %s placeholders. String.format(xqUsezsReportnamePassidDate, "a", "b", "c") gives
     * "xq_usezs_reportname_a_passid_b_date_c". Fewer than three arguments throw
     * MissingFormatArgumentException.
     */
    String xqUsezsReportnamePassidDate = "xq_usezs_reportname_%s_passid_%s_date_%s";
    String patchVersionInfoFileReadFailed = "patch_version_info_file_read_failed";
    String yybpushClick = "yybpush_ click_";
    String syzjbbFirstNowifiInstall = "syzjbb_first_nowifi_install";
    String startpageBaiduTiaoguo = "startpage_baidu_tiaoguo";
    String updateFinishAdsoftClick = "update_finish_adsoft_click_";
    String xqSearchAssociationFinish = "xq_search_association_finish";
    String patchFileSuccess = "patch_file_success";
    String xqH5luckymoneyStartdl = "xq_h5luckymoney_startdl";
    /**
     * A prefix. notificationcleanOpenProcesswakeup1000 and notificationcleanCloseProcesswakeup1000
     * put open or close before processwakeup, so they do not start with this text and cannot be
     * produced from it.
     */
    String notificationcleanProcesswakeup = "notificationclean_processwakeup_";
    String pushAllSoft = "push_all_soft_";
    String appdetailSummaryClassify = "appdetail_summary_classify";
    String wechatcleanSavephoto = "wechatclean_savephoto";
    String xqTrialtaskpagePermissionPopupButtonClick = "xq_trialtaskpage_permission_popup_button_click";
    String xqWnlUnfinishedClick = "xq_wnl_unfinished_click";
    String notificationCleanRubbishshow = "notification_clean_rubbishshow";
    String xqLuckymoneyCongratulationsShow = "xq_luckymoney_congratulations_show";
    String cleanappFinishShow = "cleanapp_finish_show";
    String searchResultRecommendClick = "search_result_recommend_click";
    String yxClassifyClick = "yx_classify_click_";
    String usercenterInformationChangephone = "usercenter_information_changephone";
    String downloadPatchDataIllegal = "download_patch_data_illegal";
    String usercenterLibaocenter = "usercenter_libaocenter";
    String mainAdbarXqUnlogin = "main_Adbar_xq_unlogin_";
    String notificationcleanOpenProcesswakeup1000 = "notificationclean_open_processwakeup_1000";
    String startpageTimeout = "startpage_timeout";
    String usercenterInformationMore = "usercenter_information_more";
    String cleanFinishCleanwechatClick = "clean_finish_cleanwechat_click";
    String softJingxuanTopic = "soft_jingxuan_topic_";
    String xqSettingOn = "xq_setting_on";
    String appdetailRelatedGuessClick = "appdetail_related_guess_click";
    String gameXinyouHotcardAll = " game_xinyou_hotcard_all";
    String usercenterInformationBindphone = "usercenter_information_bindphone";
    String appdetailRecommendAll = "appdetail_recommend_all";
    String pushXqUnlogin  = "push_xq_unlogin_";
    String xqOtherappStart = "xq_otherapp_start";
    String mainCptcClick = "main_cptc_click";
    String mainSearch = "main_search";
    String cleanappFinishRecommendListDownload = "cleanapp_finish_recommend_list_download_";
    String searchAssociationPicappClick = "search_association_picapp_click";
    String xqUsezsRecommendlistShow = "xq_usezs_recommendlist_show";
    String xqAnswerShow = "xq_answer_show";
    String gameXinyouHotcardDownload = "game_xinyou_hotcard_download_";
    String xqUsezsShow = "xq_usezs_show";
    String xqCleanShow = "xq_clean_show";
    /**
     * Two %d then two %s placeholders. The first two arguments must be integral.
     * String.format(xqUsezsReporttrueFormat, 1, 50, "a", "b") gives
     * "xq_usezs_reporttrue_1_coin_50_passid_a_date_b". A String in either of the first two slots
     * throws IllegalFormatConversionException.
     */
    String xqUsezsReporttrueFormat = "xq_usezs_reporttrue_%d_coin_%d_passid_%s_date_%s";
    String notificationcleanFastClick = "notificationclean_fast_click";
    String antihijacking1Reason = "antihijacking1_reason";
    String searchRecommendOutClickDetailDownload = "search_recommend_out_click_detail_download";
    String xqLuckymoneyClick = "xq_luckymoney_click";
    String xqGameMinigameDownload = "xq_game_minigame_download";
    String searchDabaoShow = "search_dabao_show";
    String notificationcleanFinishShow = "notificationclean_finish_show";
    String permissionsettingsUsageClick = "permissionsettings_usage_click";
    String mainSelfupdateShow = "main_selfupdate_show";
    String startpageBusinessTimeout = "startpage_business_timeout";
    String usercenterMessage = "usercenter_message";
    String xqUsezsClick = "xq_usezs_click";
    String usbdebug = "usbdebug_";
    String videocleanFinishAdClickDownload = "videoclean_finish_ad_click_download_";
    String gameXinyouOrdercardAllOrder = "game_xinyou_ordercard_all_order_";
    String xqTaskpageBannerUnloginLoginsuccess = "xq_taskpage_banner_unlogin_loginsuccess_";
    String cleanSetting = "clean_setting";
    String xqSearchGuideFinish = "xq_search_guide_finish";
    String jxytcWifiInstall = "jxytc_wifi_install";
    String yybpushPagetopShowover = "yybpush_pagetop_showover_";
    String yybpushDirectdownload = "yybpush_directdownload_";
    String cleanFinishBack = "clean_finish_back";
    String notificationSearch = "notification_search";
    String zhuantiWaixianDownload = "zhuanti_waixian_download_";
    String patchFileExtractFailed = "patch_file_extract_failed";
    String notificationcleanFinishAdClick = "notificationclean_finish_ad_click_";
    String hotspotFloatClick = "hotspot_float_click";
    String hotupdateNotificationClick = "hotupdate_notification_click";
    String notificationcleanFinishVideoclean = "notificationclean_finish_videoclean";
    String appdetailRecommendShow = "appdetail_recommend_show";
    String appbackupCoverCancel = "appbackup_cover_cancel";
    String notifcationInstallClick = "notifcation_install_click";
    String startpageFirst = "startpage_first";
    String rankingListFloat = "ranking_list_float";
    String notificationUpdateSingleShow = "notification_update_single_show";
    String installsucessRelatedShow = "installsucess_related_show";
    String searchAssociationRecommendShow = "search_association_recommend_show";
    String usercenterInformationBack = "usercenter_information_back";
    String downloadactivityWechatLoginSuccess = "downloadactivity_wechat_login_success";
    String installtipInstall = "installtip_install";
    String xqGsqShow = "xq_gsq_show";
    String appdetailRelated = "appdetail_related";
    String appdetailRelated2Click = "appdetail_related_2_click";
    String xqH5cashFinishdl = "xq_h5cash_finishdl";
    String desktopNotificationCleanClose = "desktop_notification_clean_close";
    String xqSigninDialogClose = "xq_signin_dialog_close";
    String searchAssociationRecommendClick = "search_association_recommend_click";
    String mainListTab = "main_list_tab_";
    /**
     * Equals updateFinishNewsClick followed by "anyone". An appended value of anyone on that
     * prefix reads the same as this fixed key. cleanappFinishNewsClickAnyone and
     * cleanFinishNewsClickAnyone overlap with their prefixes in the same way.
     */
    String updateFinishNewsClickAnyone = "update_finish_news_click_anyone";
    String notificationcleanFinishCleanapp = "notificationclean_finish_cleanapp";
    String searchResultWordrecommend = "search_result_wordrecommend";
    String xqSetting = "xq_setting";
    String cleanappFinishAdfunctionClickNoinstall = "cleanapp_finish_adfunction_click_noinstall_";
    String searchActivities = "search_activities";
    String notificationcleanCloseProcesswakeup1000 = "notificationclean_close_processwakeup_1000";
    String gameJingxuanAppdetailDownload = "game_jingxuan_appdetail_download_";
    String xqMobilegamesClick = "xq_mobilegames_click";
    String notificationcleanServiceStartSuccess = "notificationclean_service_start_success_";
    String cleanappFinishKuyuSuccess = "cleanapp_finish_kuyu_success";
    String usercenterZhuanjifenJifenduihuan = "usercenter_zhuanjifen_jifenduihuan";
    String desktopNotificationUpdateClick = "desktop_notification_update_click";
    String startpageXqUnlogin = "startpage_xq_unlogin_";
    String xqGsqUnfinishedClick = "xq_gsq_unfinished_click";
    String mainJxhMore = "main_jxh_more";
    String cleanBusinessPlaqueadClick = "clean_business_plaquead_click";
    String gameXinyouOrdercardAllClick = "game_xinyou_ordercard_all_click_";
    String cleanFinishAdfunctionClickNoinstall = "clean_finish_adfunction_click_noinstall_";
    String searchResultDownload = "search_result_download_";
    String usercenterLogin = "usercenter_login";
    String cleanFinishCleanwechatShow = "clean_finish_cleanwechat_show";
    String notificationcleanFinishAdDownloadOpen = "notificationclean_finish_ad_download_open_";
    /**
     * Holds the same text as updateFinishNewsClick. Both fields refer to one interned String, so
     * either can be used with the same result.
     */
    String updateFinishNewsClickPrefix = "update_finish_news_click_";
    String appbackupRestore = "appbackup_restore";
    String appdetailRelated1All = "appdetail_related_1_all";
    String zhuantiWebRequestload = "zhuanti_web_requestload_";
    String signatureDialogShow = "signature_dialog_show";
    String usercenterClean = "usercenter_clean";
    String diskErrorUninstallClick = "disk_error_uninstall_click";
    String xqSigninVideoDownloadClick = "xq_signin_video_download_click";
    String startpageBaiduFailure = "startpage_baidu_failure";
    String signatureDialogOk = "signature_dialog_ok";
    String notificationcleanSettingsCloseall = "notificationclean_settings_closeall";
    String cleanFinishCleanwechat = "clean_finish_cleanwechat";
    String xqLuckymoneyLoginClose = "xq_luckymoney_login_close";
    String notificationcleanFinishGuangdiantongSuccess = "notificationclean_finish_guangdiantong_success";
    String searchResultRecommendDownload = "search_result_recommend_download";
    /**
     * Equals the start of desktopPushClickDownload: desktopPushClick + "download_x" and
     * desktopPushClickDownload + "x" both give "desktop_push_click_download_x".
     */
    String desktopPushClick = "desktop_push_click_";
    String startpageGuangdiantongFailure = "startpage_guangdiantong_failure";
    String forceupdateShow = "forceupdate_show";
    String downloadnoticebubbleClick = "downloadnoticebubble_click";
    String videocleanFinishKuyuRequest = "videoclean_finish_kuyu_request";
    String xqTaskpageLogin = "xq_taskpage_login";
    String cleanFinishShortcutAdd = "clean_finish_shortcut_add";
    String zhuantiWebStartload = "zhuanti_web_startload_";
    String downloadPatchSuccess = "download_patch_success";
    String notificationOnekeyaccelerator = "notification_onekeyaccelerator";
    /**
     * Holds the same text as appdetailRecommendShow, and both refer to one interned String.
     */
    String appdetailRecommendShow2 = "appdetail_recommend_show";
    String notifcationInstallOpen = "notifcation_install_open";
    String xqLlqShow = "xq_llq_show";
    String notificationcleanCleanall = "notificationclean_cleanall";
    String manageCleanmemoryPushpermissionsShow = "manage_cleanmemory_pushpermissions_show";
    String patchFailedUnknown = "patch_failed_unknown";
    String appbackupPhoneOk = "appbackup_phone_ok";
    String pushClickDetailDeeplink = "push_click_detail_deeplink_";
    String cleanwechatExportFinish = "cleanwechat_export_finish";
    String xqNotificationcleanShow = "xq_notificationclean_show";
    String startpageShowBall = "startpage_show_ball";
    String usercenterFilemanage = "usercenter_filemanage";
    String mainFullscreenadXqUnloginLoginsuccess = "main_fullscreenad_xq_unlogin_loginsuccess_";
    String notificationcleanFinishAdShow = "notificationclean_finish_ad_show_";
    String searchResultClickDownload = "search_result_click_download_";
    String zhuantiYybh5Share = "zhuanti_yybh5_share";
    String yxClassifyMoreClick = "yx_classify_more_click_";
    String updateFinishAdfunctionClickInstall = "update_finish_adfunction_click_install_";
    String manageListFloatXqShow = "manage_list_float_xq_show_";
    String xqGameMinigame = "xq_game_minigame";
    String rankingListFloatShow = "ranking_list_float_show";
    String cleanappFinishAdsoftClickDownload = "cleanapp_finish_adsoft_click_download_";
    String desktopMygameLocalgameHot = "desktop_mygame_localgame_hot";
    String onekeyacceleratorClean = "onekeyaccelerator_clean";
    String zjbbClose = "zjbb_close";
    String gameRankingHaopingbang = "game_ranking_haopingbang";
    String cleanFinishCleanappShow = "clean_finish_cleanapp_show";
    /**
     * A prefix ending in close_. notificationcleanSettingsCloseall has closeall with no underscore
     * after close, so it does not start with this text and no appended value reproduces it.
     */
    String notificationcleanSettingsClose = "notificationclean_settings_close_";
    String cleanappFinishAdsoftClick = "cleanapp_finish_adsoft_click_";
    /**
     * A prefix. Its desktop_push_all_ stem diverges from desktopPushClick, desktopPushClose and
     * desktopPushZhanshi after desktop_push_, so it overlaps none of them.
     */
    String desktopPushAll = "desktop_push_all_";
    String notifcationUpdatesoftAllClick = "notifcation_updatesoft_all_click";
    String mainFullscreenadClose = "main_fullscreenad_close_";
    String softRankingHaopingbang = "soft_ranking_haopingbang";
    String xqH5cashStartins = "xq_h5cash_startins";
    String manageListFloatShow = "manage_list_float_show";
    String updateFinishAdShow = "update_finish_ad_show_";
    String antihijackingVpnConnect = "antihijacking_vpn_connect";
    String xqAdbarShow = "xq_adbar_show";
    String xqTaskpageIncomedetailTodownload = "xq_taskpage_incomedetail_todownload";
    String mainCptcShow = "main_cptc_show";
    String cleanappFinishNewsClickAnyone = "cleanapp_finish_news_click_anyone";
    String downloadactivityLogin = "downloadactivity_login";
    String softNvshengListClick = "soft_nvsheng_list_click_";
    /**
     * A complete key without a trailing underscore. softListMid2, softListMid3 and softListMid5
     * extend the same text with _2, _3 and _5 as separate fixed keys.
     */
    String softListMid="soft_list_mid";
    String zhuantiDownloadButtonOut="zhuanti_download_button_out_";
    String zjbbWifiInstall="zjbb_wifi_install";
    String cleanFinishAdfunctionClickInstall="clean_finish_adfunction_click_install_";
    String manageCleanmemoryCleanwechatFinish="manage_cleanmemory_cleanwechat_finish";
    String updateFinishKuyuSuccess="update_finish_kuyu_success";
    String patchVersionInfoFileWriteFailed="patch_version_info_file_write_failed";
    String forceupdateOk="forceupdate_ok";
    String contactsbackupRestorecoverCancel="contactsbackup_restorecover_cancel";
    String mainFullscreenadXqUnlogin="main_fullscreenad_xq_unlogin_";
    String notifcationInstallShow="notifcation_install_show";
    String xqUsezsRedpackageDeeplink="xq_usezs_redpackage_deeplink_";
    String syzjbbFirstShow="syzjbb_first_show";
    String installtipClose="installtip_close";
    String xqH5luckymoneyFinishins="xq_h5luckymoney_finishins";
    String gameBiwanListDownload="game_biwan_list_download_";
    /**
     * Three %s placeholders. String.format(xqUsezs200Format, "a", "b", "c") gives
     * "xq_usezs_200_a_b_c". Here 200 is literal text, not a placeholder.
     */
    String xqUsezs200Format="xq_usezs_200_%s_%s_%s";
    String startpageShowNotification="startpage_show_notification";
    String updateFinishKuyuRequest="update_finish_kuyu_request";
    String applicationAbnormal="application_abnormal_";
    String syzjbbnoticebannerButtonClick="syzjbbnoticebanner_button_click";
    String xqJointloginSilentSuccess="xq_jointlogin_silent_success";
    String searchSoftoffShow="search_softoff_show";
    String xqGuidefinishMore="xq_guidefinish_more";
    String xqGameNopermission="xq_game_nopermission";
    String xqRedpackageClick="xq_redpackage_click";
    String xqManageShow="xq_manage_show";
    String dcenterJxhMore = "dcenter_jxh_more";
    String usercenterCleanqq = "usercenter_cleanqq";
    String gameXinyouOrdercardAll = " game_xinyou_ordercard_all";
    String tjClassifySoftMoreClick = "tj_classify_soft_more_click_";
    String cleanBusinessUnionadClick = "clean_business_unionad_click";
    String startpageBusinessShow = "startpage_business_show";
    String gameFullscreenadXqUnloginLoginsuccess = "game_fullscreenad_xq_unlogin_loginsuccess_";
    String startpageFirstRequest = "startpage_first_request";
    String desktopNotificationUpdateShow = "desktop_notification_update_show";
    String notificationUpdateSingleRemove = "notification_update_single_remove";
    String xqJointloginAuthChangeSuccess = "xq_jointlogin_auth_change_success";
    String qqcleanScanningBack = "qqclean_scanning_back";
    String downloadbytrafficNotificationRemenberTraffic = "downloadbytraffic_notification_remenber_traffic";
    String xqUsezsIncomedetailTodownload = "xq_usezs_incomedetail_todownload";
    String cleanFinishNewsClickPrefix = "clean_finish_news_click_";
    /**
     * A complete key with no trailing underscore. Its text is the start of xqSigninFinishShow,
     * xqSigninFinishClick, xqSigninFinish7moreday and every string xqSigninFinishDay formats to,
     * so a startsWith check on it would match all of those.
     */
    String xqSigninFinish = "xq_signin_finish";
    String antihijackingRedownload = "antihijacking_redownload";
    String xqUsezsTodownload = "xq_usezs_todownload";
    String xqSigninVideoLoadFail = "xq_signin_video_load_fail";

    /**
     * A suffix beginning with an underscore. Appending it to searchRecommendOutClick gives
     * "search_recommend_out_click__detail_download" with a doubled underscore. That does not equal
     * searchRecommendOutClickDetailDownload, which has a single underscore.
     */
    String detailDownloadSuffix = "_detail_download";
    String startpageGuangdiantongShow = "startpage_guangdiantong_show";
    String notifcationDownloadingClick = "notifcation_downloading_click";
    String manageCleanmemoryPushpermissionsFinish = "manage_cleanmemory_pushpermissions_finish";
    String xqUsezsWindow1Download = "xq_usezs_window1_download";
    /**
     * A prefix despite sharing words with downloadPatchMd5Mismatch. That one starts with download_
     * and is a complete key, while this one starts with load_ and needs a value appended.
     * loadPatchPreUnzipMd5Mismatch is a further separate complete key.
     */
    String loadPatchMd5MismatchPrefix = "load_patch_md5_mismatch_";
    String cleanappFinishRecommendDetailDownload = "cleanapp_finish_recommend_detail_download";
    String cleanFinishRecommendListDownload = "clean_finish_recommend_list_download_";
    String diskErrorClean = "disk_error_clean";
    String manageCleanmemoryShortcutFinish = "manage_cleanmemory_shortcut_finish";
    String patchInfoFileReadFailed = "patch_info_file_read_failed";
    String usercenterLoginFailure = "usercenter_login_failure";
    String cleanFinishCleanqq = "clean_finish_cleanqq";
    String allchannelNewsClick = "allchannel_news_click";
    String cleanFinishAdDownload = "clean_finish_ad_download_";
    String manageXqEntranceLogin = "manage_xq_entrance_login";
    String mainFullscreenadClick = "main_fullscreenad_click_";
    /**
     * A complete key. tjClassifyGameClick holds the same text plus a trailing underscore and is
     * the prefix form.
     */
    String tjClassifyGameClick2 = "tj_classify_game_click";
    String downloadPatchStart = "download_patch_start";
    String xqUsagepermissionStart = "xq_usagepermission_start";
    String videocleanFinishGuangdiantongRequest = "videoclean_finish_guangdiantong_request";
    /**
     * The complete-key counterpart of xqGameOnlinegame, equal to it minus the trailing underscore.
     */
    String xqGameOnlinegame2 = "xq_game_onlinegame";
    String downloadnoticebubbleShow = "downloadnoticebubble_show";
    String notifcationDownloadpause1Click = "notifcation_downloadpause1_click";
    String updateSingleupdate = "update_singleupdate";
    String xqSigninVideoShow = "xq_signin_video_show";
    String updateFinishCleanqq = "update_finish_cleanqq";
    String mainUsercenter = "main_usercenter";
    String updateFinishCleanapp = "update_finish_cleanapp";
    String cleanappFinishAdClick = "cleanapp_finish_ad_click_";
    String xqUsezsWindow2Close = "xq_usezs_window2_close";
    String qqcleanExportFinish = "qqclean_export_finish";
    String usercenterWechatlogin = "usercenter_wechatlogin";
    String startpageNextdayRequest = "startpage_nextday_request";
    String desktopIconnumberShow = "desktop_iconnumber_show";
    String videocleanRetention = "videoclean_retention";
    String installsucessPageShow = "installsucess_page_show";
    String xqFloatClick = "xq_float_click";
    String notificationcleanFastCleanall = "notificationclean_fast_cleanall";
    String xqUsezsPictureclick = "xq_usezs_pictureclick";
    String appdetailRelated1Click = "appdetail_related_1_click";
    String gameXinyouOrdercardOrder = "game_xinyou_ordercard_order_";
    String gameUsercenter = "game_usercenter";
    String softListFloatShow = "soft_list_float_show";
    String uniqueid = "uniqueid_";
    String syzjbbnoticebannerClose = "syzjbbnoticebanner_close";
    String signatureTrue = "signature_true";
    String installsucessPageClickFinish = "installsucess_page_click_finish";
    String xqLuckymoneyShow = "xq_luckymoney_show";
    String xqTaskpageBannerUnlogin = "xq_taskpage_banner_unlogin_";
    String cleanappCleanall = "cleanapp_cleanall";
    String notifcationUpdatesoftSingleShow = "notifcation_updatesoft_single_show";
    String jxhShow = "jxh_show";
    String xqSigninDialogBanneradClick = "xq_signin_dialog_bannerad_click";
    String xqSigninShow = "xq_signin_show";
    String xqSmallgamesShow = "xq_smallgames_show";
    String zjbbNowifiWifiInstall = "zjbb_nowifi_wifi_install";
    String xqSearchGuideStart = "xq_search_guide_start";
    String notificationcleanGuideShow = "notificationclean_guide_show";
    String searchRecommendGame = "search_recommend_game_";
    String xqTimelimitactivityShow = "xq_timelimitactivity_show";
    String usercenterAbout = "usercenter_about";
    String cleanFinishNewsClickAnyone = "clean_finish_news_click_anyone";
    String gameJingxuanTopic = "game_jingxuan_topic_";
    String xqLuckymoneyReceivedShow = "xq_luckymoney_received_show";
    /**
     * The prefix version of xqUsezsRecommendappDownload, with the same text plus an underscore.
     * Appending a value gives keys like "xq_usezs_recommendapp_download_1", which never equal the
     * fixed key.
     */
    String xqUsezsRecommendappDownloadPrefix = "xq_usezs_recommendapp_download_";
    String loadPatchMemoryInsufficientPreUnzip = "load_patch_memory_insufficient_pre_unzip";
    String xqH5bannerStartins = "xq_h5banner_startins";
    String searchAssociationPicappShow = "search_association_picapp_show";
    String gameXinyouOrdercardShow = "game_xinyou_ordercard_show";
    String searchHistoryClear = "search_history_clear";
    String wechatcleanReceivedfile = "wechatclean_receivedfile";
    String xqSpecialgameClick = "xq_specialgame_click";
    String notificationClick = "notification_click";
    String startpageGuangdiantongTiaoguo = "startpage_guangdiantong_tiaoguo";
    String xqSigninVideoDoubleClick = "xq_signin_video_double_click";
    String cleanappFinishGuangdiantongRequest = "cleanapp_finish_guangdiantong_request";
    String hotupdateNotificationShow = "hotupdate_notification_show";
    String searchResultAppDiscountGet = "search_result_app_discount_get";
    String updateFinishBack = "update_finish_back";
    String xqJdjwShow = "xq_jdjw_show";
    String searchRecommend = "search_recommend";
    String xqSmallgamesPageShow = "xq_smallgames_page_show";
    String usercenterMobileloginSuccess = "usercenter_mobilelogin_success";
    String usercenterUpdate = "usercenter_update";
    /**
     * Differs from antihijackingRedownload only by the character 1 after antihijacking, so the two
     * are separate keys. The same split runs through antihijacking1Show, antihijacking1Cancel and
     * antihijacking1Reason.
     */
    String antihijacking1Redownload = "antihijacking1_redownload";


}
