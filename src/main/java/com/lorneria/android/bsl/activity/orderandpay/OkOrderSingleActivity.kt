package com.lorneria.android.bsl.activity.orderandpay

import com.lorneria.android.bsl.tool.MkvHelper

/**
 * Read once, on first use. Later changes to the stored value are not seen.
 */
val mPostagePrice = MkvHelper.getString("youfeipeizhi")
