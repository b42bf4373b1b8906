/*
 * Maps the index chosen in the language dialog to a Locale, saves the chosen name under the
 * Language preference and applies the locale.
 */
package com.lanretra.wssd.WSSD.activity;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

/**
 * Listener for the language-selection dialog in the {@link WSSD} activity. Switches the
 * application locale (and Android version specific configuration) to the chosen language.
 */
class LanguageSelectionListener implements DialogInterface.OnClickListener {
    final WSSD activity;
    final String[] languages;

    LanguageSelectionListener(WSSD activity, String[] languages) {
        this.activity = activity;
        this.languages = languages;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int language) {
        // The which index picks from languages, so the array must match the dialog's item order;
        // an out-of-range index throws.
        this.activity.language = this.languages[language];
        this.activity.prefs.putString("Language", this.activity.language);
        String langAbbreviation = "en";
        // Any name other than English, compared ignoring case, selects mr; from API 24 the tag
        // carries a region, mr_MR.
        if (!this.activity.language.equalsIgnoreCase("English")) {
            langAbbreviation = Build.VERSION.SDK_INT < 24 ? "mr" : "mr_MR";
        }
        String[] langParts = langAbbreviation.split("_");
        // Splitting on underscore: mr_MR gives new Locale("mr", "MR"), while en or mr gives a
        // language-only locale.
        this.activity.locale = langParts.length > 1 ? new Locale(langParts[0], langParts[1]) : new Locale(langAbbreviation);
        Configuration config = this.activity.getBaseContext().getResources().getConfiguration();
        Locale.setDefault(this.activity.locale);
        // From API 24 the configuration reaches only a fresh context stored in activity.context,
        // and the method returns before the older path.
        if (Build.VERSION.SDK_INT >= 24) {
            config.setLocales(new LocaleList(this.activity.locale));
            this.activity.context = this.activity.context.createConfigurationContext(config);
            return;
        }
        // Below API 24 the locale field and updateConfiguration change the base context's
        // resources in place.
        config.locale = this.activity.locale;
        this.activity.getBaseContext().getResources().updateConfiguration(config, this.activity.getBaseContext().getResources().getDisplayMetrics());
    }
}
