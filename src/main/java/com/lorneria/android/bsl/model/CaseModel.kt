/*
 * Wraps one immutable string key, compared by value as a data class.
 */
package com.lorneria.android.bsl.model

data class CaseModel(
   val key : String
)
