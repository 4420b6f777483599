/*
 * Builds the app's base URL from two string resources and exposes fixed privacy and agreement page
 * addresses.
 */
package com.syridor.base.http

import com.syridor.base.R
import com.syridor.common.AppUtils

object AppUrls {

    @JvmField
    val baseUrl: String
    @JvmField
    val mainHost: String
    private val prefix: String
    private const val privacyUrl = "https://www.app.example/static/privacy.html"
    private const val agreementUrl = "https://www.app.example/static/agreement.html"


    @JvmStatic
    fun getPrivacyUrl(): String {
        return privacyUrl
    }

    @JvmStatic
    fun getAgreementUrl(): String {
        return agreementUrl
    }

    /**
     * Runs on first access, so the Application must already exist; baseUrl joins prefix and
     * mainHost with no separator.
     */
    init {
        prefix = AppUtils.getApplication().getString(R.string.prefix)
        mainHost = AppUtils.getApplication().getString(R.string.main_host)
        baseUrl = prefix + mainHost
    }
}
