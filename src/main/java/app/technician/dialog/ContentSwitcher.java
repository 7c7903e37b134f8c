/*
 * Switches a screen between loading, content and message states by setting the visibility of the
 * views it is given.
 */
package app.technician.dialog;

import android.view.View;
import android.widget.TextView;

public class ContentSwitcher {
    public View contentView;

    public View progressView;

    public TextView messageView;

    /**
     * Without a message view, showMessage does nothing and showLoading only swaps the content and
     * progress views.
     */
    public ContentSwitcher(View contentView, View progressView) {
        this.contentView = contentView;
        this.progressView = progressView;
    }

    public ContentSwitcher(View contentView, View progressView, TextView messageView) {
        this.contentView = contentView;
        this.progressView = progressView;
        this.messageView = messageView;
    }

    public void showContent() {
        progressView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both other views before showing the text, so only the message is visible.
     */
    public void showMessage(String message) {
        if (messageView != null) {
            progressView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);

            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also hides any earlier message and clears its text while loading.
     */
    public void showLoading() {
        contentView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);

        if (messageView != null) {
            messageView.setVisibility(View.GONE);
            messageView.setText(null);
        }
    }
}
