package com.lorneria.android.bsl.thirdpush;

import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.lorneria.android.bsl.tool.ContextUtils;

/**
 * The phone's maker, which picks the push service ThirdPushHelper registers with.
 */
public class BrandUtil {
    public static boolean isBrandXiaoMi() {
        return is("xiaomi") || is("redmi");
    }

    public static boolean isBrandHuawei() {
        return is("huawei") || is("honor");
    }

    public static boolean isBrandMeizu() {
        return is("meizu");
    }

    public static boolean isBrandOppo() {
        return is("oppo") || is("realme") || is("oneplus");
    }

    public static boolean isBrandVivo() {
        return is("vivo");
    }

    /** Whether Google Play services are installed and usable, as FCM needs them. */
    public static boolean isGoogleServiceSupport() {
        return GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(ContextUtils.getContext())
                == ConnectionResult.SUCCESS;
    }

    private static boolean is(String brand) {
        return brand.equalsIgnoreCase(Build.BRAND) || brand.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
