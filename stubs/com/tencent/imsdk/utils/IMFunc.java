// Stand-in for the IM SDK's device helpers (com.tencent.imsdk.utils): brand checks from android.os.Build.
package com.tencent.imsdk.utils;

import android.os.Build;

public class IMFunc {
    public static boolean isBrandHuawei() { return is("huawei"); }
    public static boolean isBrandVivo() { return is("vivo"); }
    private static boolean is(String b) { return b.equalsIgnoreCase(Build.MANUFACTURER) || b.equalsIgnoreCase(Build.BRAND); }
}
