/*
 * A single onClick serves all three buttons and dispatches on the tapped view's id. Each target
 * screen opens on top of this one, so back returns here.
 */
package app.rallevia.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.rallevia.com.R;
import app.rallevia.com.activity.technician.LoginTechnician;
import app.rallevia.com.activity.user.UserLogin;

/**
 * First screen without a session. It opens the user login, the technician login or the language
 * choice.
 */
public class Welcome extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // All three buttons share this activity as listener, so onClick has to tell them apart by
        // id.
        findViewById(R.id.btn_user_login).setOnClickListener(this);
        findViewById(R.id.btn_technician_login).setOnClickListener(this);
        findViewById(R.id.btn_language).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // An id not listed here does nothing, and none of these clicks finishes Welcome.
        if (view.getId() == R.id.btn_user_login) {
            startActivity(new Intent(this, UserLogin.class));
        } else if (view.getId() == R.id.btn_technician_login) {
            startActivity(new Intent(this, LoginTechnician.class));
        } else if (view.getId() == R.id.btn_language) {
            startActivity(new Intent(this, LanguageChanger.class));
        }
    }
}
