/*
 * Stores and reads app settings in the private SharedPreferences file named "config". Each call
 * looks up the file again through the given Context and caches it in a static field. Writes use
 * commit, so they finish before the method returns. The typed getters differ only in the default
 * they return when a key is absent.
 */
package com.evtemex.kh.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharedPreUtils {
    private static SharedPreferences sharedPre;
    /**
     * Only String, Integer and Boolean values are written; any other type, or null, leaves the
     * editor empty, so commit changes nothing.
     */
    public static void saveShared(Context context, String propName, Object prop) {
        sharedPre = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        Editor editor = sharedPre.edit();
        if (prop instanceof String) {
            editor.putString(propName, prop.toString());
        } else if (prop instanceof Integer) {
            editor.putInt(propName, (Integer) prop);
        } else if (prop instanceof Boolean) {
            editor.putBoolean(propName, (Boolean) prop);
        }
        // commit writes synchronously on the calling thread and returns a result that is ignored
        // here.
        editor.commit();
    }

    public static String getSharedStr(Context context, String propName) {
        sharedPre = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return sharedPre.getString(propName, "");
    }

    public static int getSharedInt(Context context, String propName) {
        sharedPre = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // Returns 0 for a missing key.
        return sharedPre.getInt(propName, 0);
    }

    public static int getSharedFontInt(Context context, String propName) {
        sharedPre = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // Returns 16 for a missing key, a separate default from getSharedInt for font size
        // settings.
        return sharedPre.getInt(propName, 16);
    }

    public static String getSharedBackground(Context context, String propName) {
        sharedPre = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // A missing key gives the colour string "#f3f3f3".
        return sharedPre.getString(propName, "#f3f3f3");
    }

    public static String getSharedBrightness(Context context, String propName) {
        sharedPre = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // A missing key gives the empty string, the same as getSharedStr.
        return sharedPre.getString(propName, "");
    }

    public static String getSharedFontColor(Context context, String propName) {
        sharedPre = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // A missing key gives the colour string "#666666".
        return sharedPre.getString(propName, "#666666");
    }

    public static boolean getSharedBoolean(Context context, String propName) {
        sharedPre = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return sharedPre.getBoolean(propName, false);
    }

    /**
     * Removes only the stored "userName", "password" and "companyId" keys; all other settings in
     * "config" stay.
     */
    public static void clearUserInfo(Context context){
        sharedPre = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        Editor editor = sharedPre.edit();
        editor.remove("userName");
        editor.remove("password");
        editor.remove("companyId");
        editor.commit();
    }

}
