/*
 * Process-wide singleton over the private "WSSDPref" shared-preferences file. Each put opens a
 * fresh editor and commits at once, so the value is on disk when the call returns. Each get
 * returns the given default when the key is absent.
 */
package app.location;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsManager {
    private Context context;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private static PrefsManager mgr;

    private PrefsManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("WSSDPref", Context.MODE_PRIVATE);
    }

    /**
     * Unsynchronized lazy creation; the first caller's context is kept, and contexts passed on
     * later calls are ignored.
     */
    public static PrefsManager getInstance(Context context) {
        if(mgr==null) mgr = new PrefsManager(context);
        return mgr;
    }

    public void putInt(String key,int value)
    {
        editor = preferences.edit();
        editor.putInt(key, value);
        // commit writes synchronously on the calling thread; its success flag is not checked.
        editor.commit();
    }
    public void putString(String key,String value)
    {
        editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
    public void putBoolean(String key,boolean value)
    {
        editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    public int getInt(String key,int defValue)
    {
        return preferences.getInt(key, defValue);
    }
    public String getString(String key,String defValue)
    {
        return preferences.getString(key, defValue);
    }
    public boolean getBoolean(String key,boolean defValue)
    {
        return preferences.getBoolean(key, defValue);
    }
}
