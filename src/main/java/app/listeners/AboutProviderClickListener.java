/*
 * Opens the in-app web view on the provider information page when the bound view is tapped;
 * MyWebView shows PAGE_NAME as its title and loads PAGE_URL.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import app.rallevia.com.activity.About;
import app.rallevia.com.activity.MyWebView;

public final class AboutProviderClickListener implements View.OnClickListener {
    public final About about;

    public AboutProviderClickListener(About about) {
        this.about = about;
    }

    @Override
    public final void onClick(View view) {
        // Started from About, so back returns there.
        about.startActivity(new Intent(about, MyWebView.class)
                .putExtra("PAGE_NAME", "About Provider")
                .putExtra("PAGE_URL", "https://backend.example/app/v1/pages/about.php"));
    }
}
