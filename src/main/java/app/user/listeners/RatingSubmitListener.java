package app.user.listeners;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.rallevia.com.activity.user.RequestView;

import app.ui.helper.RequestSender;

import java.util.Map;

/**
 * Sends the feedback text and star rating. retryCount holds the whole-star value set by
 * RatingChangeListener.
 */
public final class RatingSubmitListener implements View.OnClickListener {
    public final Map params;
    public final EditText ratingInput;
    public final RequestView requestView;

    public RatingSubmitListener(RequestView activity, EditText edit, Map map) {
        this.requestView = activity;
        this.ratingInput = edit;
        this.params = map;
    }

    @Override
    public final void onClick(View v) {
        RequestView activity = this.requestView;
        EditText edit = this.ratingInput;
        Map map = this.params;
        Log.d("8080", "ratingInit: ");
        map.put("feed", edit.getText().toString());
        int rating = activity.retryCount;
        // A rating below 1 stops the request. "feed" is already in the shared map and is
        // overwritten on the next click.
        if (rating < 1) {
            Toast.makeText(activity, "Minimum 1 Star Require ro rating", Toast.LENGTH_SHORT).show();
        } else {
            map.put("star", String.valueOf(rating));
            new RequestSender(activity, "https://backend.example/app/v1/user/rating.php", new RequestResponseListener(activity), map, true);
        }
    }
}
