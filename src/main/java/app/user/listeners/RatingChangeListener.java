/*
 * Keeps RequestView.starRating in step with the rating bar. The value is read from the bar and
 * cast to int, which drops any fraction, so a 3.5-star bar stores 3.
 */
package app.user.listeners;

import android.util.Log;
import android.widget.RatingBar;

import app.rallevia.com.activity.user.RequestView;

public final class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    public final RequestView requestView;

    public RatingChangeListener(RequestView activity) {
        this.requestView = activity;
    }

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        requestView.starRating = (int) ratingBar.getRating();
        Log.d("8080", "ratingStar: " + requestView.starRating);
    }
}
