/*
 * Supplies a tab title and selected and unselected drawable ids to the tab layout through
 * CustomTabEntity.
 */
package com.lorneria.android.bsl.model

import androidx.annotation.DrawableRes
import com.flyco.tablayout.listener.CustomTabEntity

data class TabModel(
    var title: String,
    @DrawableRes private val selectedIcon: Int,
    @DrawableRes private val unSelectedIcon: Int
) :
    CustomTabEntity {
    /**
     * The title is read on each call, so reassigning it changes what is returned.
     */
    override fun getTabTitle() = title

    override fun getTabSelectedIcon() = selectedIcon

    override fun getTabUnselectedIcon() = unSelectedIcon
}
