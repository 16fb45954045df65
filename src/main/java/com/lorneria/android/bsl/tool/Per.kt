/*
 * Holds string key constants for permission flags, plus XM, which is set from
 * BrandUtil.isBrandXiaoMi().
 */
package com.lorneria.android.bsl.tool

import com.lorneria.android.bsl.thirdpush.BrandUtil

/**
 * 权限常量
 */
const val is_user_open_photo = "is_open_photo"
const val is_user_open_ly = "is_user_open_ly"
const val is_user_open_phone_state = "is_user_open_phone_state"
/*小米*/
val XM = BrandUtil.isBrandXiaoMi()
