/*
 * Checks that Splash picks the start screen from the saved session: no session gives Welcome, user
 * type 2 the technician dashboard and type 1 the customer home. Each test gets a fresh backend,
 * and each screen is built from Splash's own intent to prove it inflates and binds its views.
 */
package app.rallevia.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.Backend;
import app.network.SessionManager;
import app.rallevia.com.activity.Welcome;
import app.rallevia.com.activity.technician.HomeTechnician;
import app.rallevia.com.activity.user.ContainerMainUser;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** Splash opens the screen for the saved session; that screen inflates and finds its views. */
    private Activity start(Class<? extends Activity> expected) {
        // setup() runs create, start and resume, so Splash has already queued its next activity.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Built from Splash's intent, so any extras it passes reach the screen.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    @Test
    public void withoutSessionOpensWelcome() {
        assertNotNull(start(Welcome.class).findViewById(R.id.btn_user_login));
    }

    @Test
    public void technicianSessionOpensDashboard() {
        // Written before Splash is built, since Splash reads the session during setup.
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).createLoginSession("5550000001", "h", true, 2);
        // A non-null swipeRefresh shows the dashboard bound its views during setup.
        assertNotNull(((HomeTechnician) start(HomeTechnician.class)).swipeRefresh);
    }

    @Test
    public void customerSessionOpensHome() {
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).createLoginSession("5550000002", "h", true, 1);
        assertNotNull(start(ContainerMainUser.class).findViewById(R.id.NavView));
    }
}
