/*
 * Checks that CustomTabsService.Stub.Proxy marshals its calls correctly by handing it a local
 * Binder, Browser, in place of a browser's service. Browser unparcels each transaction the way the
 * receiving side must and records what it read. The proxy's boolean results come from the int
 * Browser writes after the exception header, so each assertion checks both directions of the
 * Parcel protocol.
 */
package customtabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.support.customtabs.ICustomTabsCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomTabsProxyTest {

    /** A browser's custom tabs service: warms up, keeps sessions by callback, prepares URLs of its sessions. */
    static class Browser extends Binder {
        long warmedUp = -1;
        /**
         * The session check in the mayLaunchUrl branch compares the binder read back against
         * these, so a call before newSession returns false.
         */
        final List<IBinder> sessions = new ArrayList<>();
        Uri likelyUrl;
        List<Bundle> others;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Throws if the proxy did not write the service interface token first, so a proxy
            // sending the wrong descriptor fails the test.
            data.enforceInterface("android.support.customtabs.ICustomTabsService");
            boolean result;
            if (code == 2) {
                warmedUp = data.readLong();
                result = true;
            } else if (code == 3) {
                result = sessions.add(data.readStrongBinder());
            } else if (code == 4) {
                IBinder session = data.readStrongBinder();
                // A leading int of 0 marks a null object, and any other value means a parcelled
                // object follows; the list is read after these.
                Uri uri = data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null;
                Bundle extras = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                List<Bundle> list = data.createTypedArrayList(Bundle.CREATOR);
                // The URL and extra bundles are recorded only when the call is accepted, so a
                // refused call leaves the earlier values in place.
                result = sessions.contains(session) && extras != null;
                if (result) {
                    likelyUrl = uri;
                    others = list;
                }
            } else {
                // Unknown codes return false without writing a reply, so the proxy's transaction
                // reports them as unhandled.
                return false;
            }
            // The reply layout is an exception header followed by the result as 1 or 0, which the
            // proxy turns back into a boolean.
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }
    }

    @Test
    public void proxyWarmsUpOpensSessionAndPreparesUrl() throws Exception {
        Browser browser = new Browser();
        CustomTabsService proxy = new CustomTabsService.Stub.Proxy(browser);
        ICustomTabsCallback.Stub callback = new ICustomTabsCallback.Stub() {
            public void onNavigationEvent(int event, Bundle extras) {}
            public void extraCallback(String name, Bundle args) {}
            public void onMessageChannelReady(Bundle extras) {}
            public void onPostMessage(String message, Bundle extras) {}
            public void onRelationshipValidationResult(int relation, Uri origin, boolean result, Bundle extras) {}
        };
        Uri url = Uri.parse("https://backend.example/app/v1/pages/terms.php");
        Bundle other = new Bundle();
        other.putParcelable("android.support.customtabs.otherurls.URL", Uri.parse("https://backend.example/app/v1/pages/privacy.php"));

        assertTrue(proxy.warmup(0));
        assertEquals(0, browser.warmedUp);
        // Refused because newSession has not yet registered this callback's binder.
        assertFalse(proxy.mayLaunchUrl(callback, url, new Bundle(), null));
        assertTrue(proxy.newSession(callback));
        assertFalse(proxy.mayLaunchUrl(callback, url, null, null)); // no extras: the browser reads the zero marker
        // A registered session with non-null extras is accepted, and the other-URL bundle arrives
        // intact in Browser.others.
        assertTrue(proxy.mayLaunchUrl(callback, url, new Bundle(), Collections.singletonList(other)));
        assertEquals(url, browser.likelyUrl);
        assertEquals(Uri.parse("https://backend.example/app/v1/pages/privacy.php"),
                browser.others.get(0).getParcelable("android.support.customtabs.otherurls.URL", Uri.class));
    }
}
