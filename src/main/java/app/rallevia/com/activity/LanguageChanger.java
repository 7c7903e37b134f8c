/*
 * Shows a language picker with a back arrow that finishes the activity. Its Arabic and English
 * buttons hand off to their own click listeners, and each listener is given this activity.
 */
package app.rallevia.com.activity;

import android.os.Bundle;
import android.widget.TextView;

import app.listeners.ArabicLanguageClickListener;
import app.listeners.EnglishLanguageClickListener;
import app.rallevia.com.R;
import app.ui.helper.ActivityFinishClickListener;

import androidx.appcompat.app.AppCompatActivity;

public class LanguageChanger extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_changer);
        findViewById(R.id.back_img).setOnClickListener(new ActivityFinishClickListener(this));
        ((TextView) findViewById(R.id.head_title_txt)).setText("Select Language");
        findViewById(R.id.arabic_btn).setOnClickListener(new ArabicLanguageClickListener(this));
        findViewById(R.id.english_btn).setOnClickListener(new EnglishLanguageClickListener(this));
    }
}
