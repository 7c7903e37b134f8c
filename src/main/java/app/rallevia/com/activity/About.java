/*
 * Shows the About screen with a title and an about text chosen by the session's user type. It also
 * has buttons that hand off to listener classes for terms, privacy policy, provider info and
 * purchase, and a back arrow that finishes the activity.
 */
package app.rallevia.com.activity;

import android.os.Bundle;
import android.widget.TextView;

import app.listeners.AboutProviderClickListener;
import app.listeners.PpClickListener;
import app.listeners.PurchaseClickListener;
import app.listeners.TncClickListener;
import app.network.SessionManager;
import app.rallevia.com.R;
import app.ui.helper.ActivityFinishClickListener;

import androidx.appcompat.app.AppCompatActivity;

public class About extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViewById(R.id.back_img).setOnClickListener(new ActivityFinishClickListener(this));
        ((TextView) findViewById(R.id.head_title_txt)).setText("About");
        TextView aboutText = findViewById(R.id.about_txt_1);
        int userType = SessionManager.getInstance(this).getUserType();
        // Type 1 gets the user text; every other value, including an unset type, gets the
        // technician text.
        if (userType == 1) {
            aboutText.setText(R.string.msg_about_user);
        } else {
            aboutText.setText(R.string.msg_about_technician);
        }
        findViewById(R.id.tnc_btn).setOnClickListener(new TncClickListener(this));
        findViewById(R.id.pp_btn).setOnClickListener(new PpClickListener(this));
        findViewById(R.id.aboutProvider).setOnClickListener(new AboutProviderClickListener(this));
        // The user type read above is also handed to the purchase listener.
        findViewById(R.id.purchase_btn).setOnClickListener(new PurchaseClickListener(this, userType));
    }
}
