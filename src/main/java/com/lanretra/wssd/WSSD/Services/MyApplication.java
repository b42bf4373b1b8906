/*
 * Application class that sets up process-wide state in onCreate. It loads SQLCipher's native
 * libraries, applies the stored "Language" preference ("English" maps to "en", anything else to
 * "mr") as the default locale, and builds the connectivity receiver and filter. Its static
 * register, unregister and language helpers depend on that state, so they must run after onCreate.
 * It also provides one Volley queue for the app.
 */
package com.lanretra.wssd.WSSD.Services;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.LocaleList;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.Locale;

import app.location.AppUtils;
import app.location.PrefsManager;

import net.sqlcipher.database.SQLiteDatabase;

public class MyApplication extends Application {

    /**
     * Returns null until onCreate has assigned instance.
     */
    public static synchronized MyApplication getInstance() {
        return instance;
    }
    private static MyApplication instance;
    private Context appContext = this;
    public static void unregisterConnectivityReceiver(Context context) {
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // currently registered.
        context.unregisterReceiver(connectivityReceiver);
        registered = false;
    }
    public static void registerConnectivityReceiver(Context context) {
        // connectivityReceiver and intentFilter are created in onCreate; calling this earlier
        // passes nulls.
        context.registerReceiver(connectivityReceiver,intentFilter);
        registered = true;
    }

    private static ConnectivityReceiver connectivityReceiver;
    private static IntentFilter intentFilter;
    private static boolean registered;

    String language;
    private Locale locale;
    /**
     * Also stores the PrefsManager in the static field that applyLanguage relies on. For example,
     * "english" gives "en", while "Marathi" or any other value gives "mr".
     */
    public static Context wrapWithLanguage(Context context) {
        prefs = PrefsManager.getInstance(context);
        if(prefs!=null){
            String lang = (prefs.getString("Language", "Marathi").equalsIgnoreCase("English")) ? "en" : "mr";
            return AppUtils.applyLocale(context, lang);
        }
        else return context;
    }
    public static void applyLanguage(Context context){
        // prefs must already be set by onCreate or wrapWithLanguage. The context applyLocale
        // returns is discarded, so the lasting effect is the default locale it sets.
        String lang = (prefs.getString("Language", "Marathi").equalsIgnoreCase("English"))?"en":"mr";
        AppUtils.applyLocale(context, lang);
    }
    public void setConnectivityListener(ConnectivityReceiver.ConnectivityListener listener){
        // The listener lives in a static field of ConnectivityReceiver, so each call replaces the
        // previous screen's listener.
        ConnectivityReceiver.listener = listener;
    }

    private static PrefsManager prefs;
    private RequestQueue requestQueue;

    /**
     * The app's one request queue for its screens, made on first use and never stopped, so a
     * request sent just before a screen finishes still goes out.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // locale is set in onCreate. Re-applying the stored language keeps a system locale change
        // from replacing the app's choice.
        if (locale != null){
            locale = new Locale(prefs.getString("Language", "Marathi").equalsIgnoreCase("English") ? "en" : "mr");
            Locale.setDefault(locale);
            newConfig.locale = locale;
            getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
        }
    }
    @Override
    public void onCreate(){
        super.onCreate();
        instance = this;
        // SQLCipher needs its native libraries loaded before any encrypted database is opened.
        SQLiteDatabase.loadLibs(this);

        prefs = PrefsManager.getInstance(this);
        language = prefs.getString("Language", "Marathi");

        Configuration config = getBaseContext().getResources().getConfiguration();
        locale = new Locale(language.equalsIgnoreCase("English") ? "en" : "mr");
        Locale.setDefault(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocales(new LocaleList(locale));
            // From API N the localized context goes only into appContext; the base context's
            // resources are left as they were.
            appContext = appContext.createConfigurationContext(config);

        } else {
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }

        connectivityReceiver = new ConnectivityReceiver();
        // Listens for network connectivity changes; registration happens later through
        // registerConnectivityReceiver.
        intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }
}
