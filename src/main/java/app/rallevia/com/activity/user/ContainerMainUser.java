/*
 * Hosts the user-side screens in one container and swaps category, history and profile fragments
 * from a bottom navigation bar. onCreate sets the layout and shows the category tab on a fresh
 * start. It then registers this activity as the bar's listener, requests the messaging token with
 * a completion listener, and asks for fine and coarse location permissions.
 */
package app.rallevia.com.activity.user;

import android.Manifest;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.rallevia.com.R;
import app.dashboard.fragment.HistoryFragment;
import app.dashboard.fragment.CategoryFragment;
import app.dashboard.fragment.ProfileFragment;
import app.user.listeners.FcmTokenCompleteListener;
import app.ui.util.AppUtils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

public class ContainerMainUser extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Replaces whatever fragment is in the container, without adding to the back stack. It returns
     * false for null, so onNavigationItemSelected reports an unknown menu item as not handled and
     * the bar does not select it.
     */
    public final boolean showFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.LayoutFragmentContainer, fragment, null);
            // commit schedules the transaction; it is not applied immediately.
            transaction.commit();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_container);
        AppUtils.setFullScreen(this, false);
        // The category tab is shown first on a new start. A recreated activity keeps the tab
        // that was restored with the bottom bar.
        if (savedInstanceState == null) showFragment(new CategoryFragment());
        BottomNavigationView navBar = findViewById(R.id.NavView);
        navBar.setOnNavigationItemSelectedListener(this);

        // The token task's result is handled by FcmTokenCompleteListener once the task completes.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new FcmTokenCompleteListener(this));

        // The permission result is not acted on here. A rationale request simply continues the
        // prompt.
        Dexter.withContext(this)
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {}

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {token.continuePermissionRequest();
                    }
                }).check();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each tap creates a new fragment instance, so tapping a tab again rebuilds its screen.
        Fragment fragment = null;
        int itemId = item.getItemId();
        if (itemId == R.id.NavCategory) {
            fragment = new CategoryFragment();
        } else if (itemId == R.id.NavHistory) {
            fragment = new HistoryFragment();
        } else if (itemId == R.id.NavProfile) {
            fragment = new ProfileFragment();
        }
        return showFragment(fragment);
    }
}
