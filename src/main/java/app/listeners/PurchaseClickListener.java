/*
 * Opens the purchase policy in the in-app web view, choosing the page from the user type that
 * About passes in.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import app.rallevia.com.activity.About;
import app.rallevia.com.activity.MyWebView;

public final class PurchaseClickListener implements View.OnClickListener {
    public final About about;
    public final int userType;

    /**
     * userType uses the session's numbering (1 user, 2 technician) and is fixed here, so a session
     * change needs a new listener.
     */
    public PurchaseClickListener(About about, int userType) {
        this.about = about;
        this.userType = userType;
    }

    @Override
    public final void onClick(View view) {
        // userType 1 (user) gets the user's page, any other the technician's.
        about.startActivity(new Intent(about, MyWebView.class)
                .putExtra("PAGE_NAME", "Purchase Policy")
                .putExtra("PAGE_URL", userType == 1 ? "https://backend.example/app/v1/pages/purchase_user.php"
                        : "https://backend.example/app/v1/pages/purchase_technician.php"));
    }
}
