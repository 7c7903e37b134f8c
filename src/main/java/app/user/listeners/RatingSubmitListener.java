/*
 * Collects the feedback form into the params map and submits it, and RequestResponseListener
 * handles the reply.
 */
package app.user.listeners;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.rallevia.com.activity.user.RequestView;

import app.ui.helper.RequestSender;

import java.util.Map;

/**
 * Sends the feedback text and star rating. starRating holds the whole-star value set by
 * RatingChangeListener.
 */
public final class RatingSubmitListener implements View.OnClickListener {
    public final Map<String, String> params;
    public final EditText ratingInput;
    public final RequestView requestView;

    public RatingSubmitListener(RequestView activity, EditText edit, Map<String, String> map) {
        this.requestView = activity;
        this.ratingInput = edit;
        this.params = map;
    }

    @Override
    public final void onClick(View v) {
        Log.d("8080", "ratingInit: ");
        // The text is stored before the star check, so a refused click still leaves the latest
        // text in params; the map is reused, so each click overwrites "feed" and "star".
        params.put("feed", ratingInput.getText().toString());
        int rating = requestView.starRating;
        // Zero stars, or any value below one, only shows a toast and sends nothing.
        if (rating < 1) {
            Toast.makeText(requestView, "Minimum 1 Star Require ro rating", Toast.LENGTH_SHORT).show();
        } else {
            params.put("star", String.valueOf(rating));
            new RequestSender(requestView, "https://backend.example/app/v1/user/rating.php", new RequestResponseListener(requestView), params, true);
        }
    }
}
