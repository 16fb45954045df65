package com.lorneria.android.bsl.alilogin

import android.app.Activity
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper

/**
 * UI of the one-key login's authorisation page, by style type.
 */
open class BaseUIConfig(val type: Int, val activity: Activity?, val authHelper: PhoneNumberAuthHelper?) {

    /**
     * Sets the authorisation page up before the token is asked for; style [type] keeps the
     * service's own page as it comes.
     */
    open fun configAuthPage() {
    }

    companion object {
        @JvmStatic
        fun init(type: Int, activity: Activity?, authHelper: PhoneNumberAuthHelper?): BaseUIConfig {
            return BaseUIConfig(type, activity, authHelper)
        }
    }
}
