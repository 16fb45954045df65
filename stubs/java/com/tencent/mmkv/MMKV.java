// Stand-in for MMKV (served only as native code the JVM can't load): a key-value store by id,
// kept in the SharedPreferences file "mmkv_<id>" of the application that initialize() was last
// given, so its values outlive a restart of the app. Doubles are kept as their bits, byte arrays
// and Parcelables as Base64 text; a value read as another type than it was written gives the
// default.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.util.Set;

public class MMKV {
    public static final int MULTI_PROCESS_MODE = 2;
    private static Context sContext;
    private final String mName;

    private MMKV(String name) {
        mName = name;
    }

    /**
     * Returns the shared_prefs folder of the app, where MMKV's initialize returns its own root
     * folder of mmap files.
     */
    public static String initialize(Context context) {
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
        return sContext.getFilesDir().getParent() + "/shared_prefs";
    }

    /**
     * mode is ignored here, while in MMKV MULTI_PROCESS_MODE makes one store shared safely between
     * processes; SharedPreferences give no such guarantee.
     */
    public static MMKV mmkvWithID(String mmapID, int mode) {
        if (sContext == null) {
            throw new IllegalStateException("MMKV.initialize(Context) was not called");
        }
        return new MMKV("mmkv_" + mmapID);
    }

    private SharedPreferences prefs() {
        return sContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor edit() {
        return prefs().edit();
    }

    public boolean encode(String key, boolean value) {
        return edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, int value) {
        return edit().putInt(key, value).commit();
    }

    public boolean encode(String key, long value) {
        return edit().putLong(key, value).commit();
    }

    public boolean encode(String key, float value) {
        return edit().putFloat(key, value).commit();
    }

    public boolean encode(String key, double value) {
        return edit().putLong(key, Double.doubleToRawLongBits(value)).commit();
    }

    public boolean encode(String key, String value) {
        return edit().putString(key, value).commit();
    }

    public boolean encode(String key, Set<String> value) {
        return edit().putStringSet(key, value).commit();
    }

    public boolean encode(String key, byte[] value) {
        return edit().putString(key, value == null ? null : Base64.encodeToString(value, Base64.NO_WRAP)).commit();
    }

    public boolean encode(String key, Parcelable value) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            return encode(key, parcel.marshall());
        } finally {
            parcel.recycle();
        }
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        try {
            return prefs().getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public int decodeInt(String key, int defaultValue) {
        try {
            return prefs().getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public long decodeLong(String key, long defaultValue) {
        try {
            return prefs().getLong(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public float decodeFloat(String key, float defaultValue) {
        try {
            return prefs().getFloat(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public double decodeDouble(String key, double defaultValue) {
        return prefs().contains(key) ? Double.longBitsToDouble(decodeLong(key, Double.doubleToRawLongBits(defaultValue))) : defaultValue;
    }

    public String decodeString(String key, String defaultValue) {
        try {
            return prefs().getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public Set<String> decodeStringSet(String key, Set<String> defaultValue) {
        try {
            return prefs().getStringSet(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public byte[] decodeBytes(String key) {
        String text = decodeString(key, null);
        try {
            return text == null ? null : Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        byte[] bytes = decodeBytes(key);
        if (bytes == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return ((Parcelable.Creator<T>) tClass.getField("CREATOR").get(null)).createFromParcel(parcel);
        } catch (ReflectiveOperationException e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }

    public void removeValueForKey(String key) {
        edit().remove(key).commit();
    }

    public void clearAll() {
        edit().clear().commit();
    }
}
