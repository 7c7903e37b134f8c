/*
 * Applies the language saved in preferences to the app's resources, then chooses the first real
 * screen from the session and closes itself. A logged-in session of user type 1 opens
 * ContainerMainUser, type 2 opens HomeTechnician, and a logged-out session opens Welcome. The
 * locale is set before any screen starts, so the next activity is created under it.
 */
package app.rallevia.com;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import app.network.SessionManager;
import app.rallevia.com.activity.Welcome;
import app.rallevia.com.activity.technician.HomeTechnician;
import app.rallevia.com.activity.user.ContainerMainUser;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class Splash extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to "en" when no language has been stored under app_lang.
        String loadedLang = getSharedPreferences("device_local01", Context.MODE_PRIVATE).getString("app_lang", "en");
        Locale myLocale = new Locale(loadedLang);
        // The current configuration is copied so the locale change builds on the existing
        // settings.
        Configuration config = new Configuration(getResources().getConfiguration());
        Locale.setDefault(myLocale);
        config.setLocale(myLocale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        if (SessionManager.getInstance(Splash.this).isLoggedIn()) {
            int userType = SessionManager.getInstance(Splash.this).getUserType();
            // User types other than 1 and 2 start no screen, so finishAffinity below just closes
            // the app.
            if (userType == 1) {
                startActivity(new Intent(Splash.this, ContainerMainUser.class));
            } else if (userType == 2) {
                startActivity(new Intent(Splash.this, HomeTechnician.class));
            }
        } else {
            startActivity(new Intent(Splash.this, Welcome.class));
        }
        // finishAffinity closes this activity and those below it in the task, so Back on the next
        // screen does not return here.
        finishAffinity();
    }
}
