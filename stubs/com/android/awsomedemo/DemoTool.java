// Stand-in for com.android.awsomedemo.DemoTool, the app's native protection library, which cannot
// run on the JVM. Its checks do nothing here, and it decodes nothing: no hidden text or data is
// revealed. The device id is this device's own id; key parts are made from their arguments.
package com.android.awsomedemo;

import android.content.Context;

import com.blankj.utilcode.util.DeviceUtils;

public class DemoTool {

    public static void socialEJanna(Context context) {
    }

    public static void socialEKatarina(Runtime runtime) {
    }

    public static void socialEAkali(Context context) {
    }

    public static void socialEAnnie(Context context) {
    }

    /** This device's own id, made from its ANDROID_ID (or, without one, a random id kept on the device). */
    public static String socialETeemo() {
        return DeviceUtils.getUniqueDeviceId();
    }

    /** Hidden text is not decoded: always "". */
    public static String socialEIrelia(int[] hidden) {
        return "";
    }

    /** A key from its parts: the parts joined in order. */
    public static String socialESona(String[] parts) {
        return String.join("", parts);
    }

    /** A key part without arguments, so without content: "". */
    public static String socialEQuinn() {
        return "";
    }

    /** A book's protected search data is not decoded: always "". */
    public static String getSearchData(int bookId, String bookIdf) {
        return "";
    }
}
