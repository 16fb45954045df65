/*
 * Wraps one MMKV instance with ID "BSL_SP" in multi-process mode, so processes that open this ID
 * read the same values. Kotlin picks the encode overload at compile time: Parcelable values go to
 * the generic overload, Set<String> to the set overload, and all other values to the Any? version.
 * Reads return defaults (0, false, "", an empty set) for missing keys, and return null only if the
 * instance is null.
 */
package com.lorneria.android.bsl.tool

import android.os.Parcelable
import com.tencent.mmkv.MMKV
import java.util.Collections

object MkvHelper {
    private var make: MMKV? = MMKV.mmkvWithID("BSL_SP", MMKV.MULTI_PROCESS_MODE)

    //保存类型如果不是这几种类型就不保存
    fun encode(key: String, value: Any?) {
        // A null value matches no branch, so nothing is written and any earlier value stays.
        when (value) {
            is String -> make?.encode(key, value)
            is Float -> make?.encode(key, value)
            is Boolean -> make?.encode(key, value)
            is Int -> make?.encode(key, value)
            is Long -> make?.encode(key, value)
            is Double -> make?.encode(key, value)
            is ByteArray -> make?.encode(key, value)
            is Void -> {
            }
        }
    }

    fun <T : Parcelable> encode(key: String, t: T?) {
        // Null returns early without clearing the stored value, and removeKey is what deletes it.
        if (t == null) return
        make?.encode(key, t)
    }

    fun encode(key: String, sets: Set<String>?) {
        if (sets == null) return
        make?.encode(key, sets)
    }


    /**
     * A missing key yields 0, so a stored 0 and an absent key read the same.
     */
    fun getInt(key: String): Int? = make?.decodeInt(key, 0)

    fun getDouble(key: String): Double? = make?.decodeDouble(key, 0.0)

    fun getLong(key: String): Long? = make?.decodeLong(key, 0)

    fun isBoolean(key: String): Boolean? = make?.decodeBool(key, false)

    fun getFloat(key: String): Float? = make?.decodeFloat(key, 0F)

    /**
     * Has no default value, so a missing key gives null.
     */
    fun getByteArray(key: String): ByteArray? = make?.decodeBytes(key)

    fun getString(key: String): String? = make?.decodeString(key, "")

    fun <T : Parcelable> decodeParcelable(key: String, tClass: Class<T>): T? =
        make?.decodeParcelable(key, tClass)

    fun decodeStringSet(key: String): Set<String>? =
        make?.decodeStringSet(key, Collections.emptySet())


    fun removeKey(key: String) {
        make?.removeValueForKey(key)
    }

    fun clearAll() {
        // Clears every key under this ID, which affects all processes sharing it.
        make?.clearAll()
    }

}
