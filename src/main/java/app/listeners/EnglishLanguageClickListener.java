/*
 * Switches the app to English: it stores the choice, restarts through Splash and closes the old
 * task, so no screen keeps the previous locale.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.rallevia.com.Splash;
import app.rallevia.com.activity.LanguageChanger;

public final class EnglishLanguageClickListener implements View.OnClickListener {
    public final LanguageChanger languageChanger;

    public EnglishLanguageClickListener(LanguageChanger languageChanger) {
        this.languageChanger = languageChanger;
    }

    @Override
    public final void onClick(View view) {
        // Splash reads app_lang and sets the locale, so the app restarts through it.
        languageChanger.getSharedPreferences("device_local01", Context.MODE_PRIVATE).edit().putString("app_lang", "en").apply();
        // apply() updates the in-memory preferences at once, so Splash already sees "en" before
        // the disk write ends.
        languageChanger.startActivity(new Intent(languageChanger, Splash.class));
        // finishAffinity closes this screen and the ones below it in the task, so back cannot
        // reach a screen in the old language.
        languageChanger.finishAffinity();
    }
}
