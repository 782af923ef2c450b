/*
 * Reads and writes boolean flags and a referrer string in one private SharedPreferences file named
 * app_pref. Each setter commits synchronously and ignores the returned success value. Each getter
 * returns a default when the key was never written: false for flags and "" for the referrer.
 */
package in.drarator.downloaderforwhatsappstatus.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    private static final String PRE_NAME = "app_pref";
    public static final String KEY_DIALOG_HOW_TO = "dialog_how_to";

    /**
     * Static, so the first PrefManager constructed opens the file and every later instance reuses
     * it, whatever context it is given.
     */
    private static SharedPreferences pref;
    private SharedPreferences.Editor editor;

    public PrefManager(Context context) {
        if (pref == null)
            pref = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Accepts any key; getPermissionStatus returns false for a key never set.
     */
    public void setPermissionStatus(String key, boolean onOff) {
        editor = pref.edit();
        editor.putBoolean(key, onOff);
        editor.commit();
    }

    public boolean getPermissionStatus(String key) {
        return pref.getBoolean(key, false);
    }

    public void setDialogHowToIsShown() {
        editor = pref.edit();
        editor.putBoolean(KEY_DIALOG_HOW_TO, true);
        editor.commit();
    }

    public boolean isDialogHowToShown() {
        return pref.getBoolean(KEY_DIALOG_HOW_TO, false);
    }

    public void setReferrer(String referrer) {
        editor = pref.edit();
        editor.putString("referrer", referrer);
        editor.commit();
    }

    public String getReferrer() {
        return pref.getString("referrer", "");
    }
}
