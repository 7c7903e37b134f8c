/*
 * Shows one message under a Message header, taken from the AUTH_MESSAGE intent extra. The back
 * arrow is handled by NotificationBackClickListener, which is given this activity.
 */
package app.rallevia.com.activity;

import android.os.Bundle;
import android.widget.TextView;

import app.listeners.NotificationBackClickListener;
import app.rallevia.com.R;

import androidx.appcompat.app.AppCompatActivity;

public class NotificationMessageView extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_message_view);
        NotificationBackClickListener backListener = new NotificationBackClickListener(this);
        findViewById(R.id.back_img).setOnClickListener(backListener);
        ((TextView) findViewById(R.id.head_title_txt)).setText("Message");
        TextView txtMessage = (TextView) findViewById(R.id.message_txt);
        // Without the extra, the message view keeps whatever text the layout gives it.
        if (getIntent() != null && getIntent().hasExtra("AUTH_MESSAGE")) {
            txtMessage.setText(getIntent().getStringExtra("AUTH_MESSAGE"));
        }
    }
}
