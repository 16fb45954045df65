/*
 * Holds one reassignable label, so equals and hashCode change when it changes.
 */
package com.lorneria.android.bsl.model

data class AzModel(var mLabel: String) {
}
