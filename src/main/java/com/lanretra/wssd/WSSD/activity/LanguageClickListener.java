/*
 * Saves the language label shown on the login screen as the "Language" preference and asks the
 * activity to switch to it.
 */
package com.lanretra.wssd.WSSD.activity;

import android.view.View;

class LanguageClickListener implements View.OnClickListener {

    final LoginActivity activity;

    LanguageClickListener(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public void onClick(View v) {
        // The text is cast straight to String.
        activity.language = (String) activity.languageText.getText();
        activity.preferences.putString("Language", activity.language);
        activity.switchLanguage();
    }
}
