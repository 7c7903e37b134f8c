package app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.FirebaseApp;
import com.karumi.dexter.Dexter;
import com.google.firebase.FirebaseOptions;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import app.network.VolleyManager;
import backend.BackendServer;

/** Test helper: the backend stand-in on a free loopback port, and waits on the main looper. */
public final class Backend {
    public static BackendServer server;
    static HttpServer page;

    /** Starts a fresh stand-in, points the app at it and does the host's part for Firebase. */
    public static BackendServer start() throws Exception {
        server = BackendServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        pointAppAt(server.port());
        // Each test is a new process on the phone: no queue or permission request of an earlier one is left.
        VolleyManager.instance = null;
        Field dexter = Dexter.class.getDeclaredField("instance");
        dexter.setAccessible(true);
        dexter.set(null, null);
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context, new FirebaseOptions.Builder().setApplicationId("1:1:android:1")
                    .setProjectId("test").setApiKey("test").build());
        }
        return server;
    }

    public static void stop() {
        if (server != null) server.stop();
        if (page != null) page.stop(0);
        server = null;
        page = null;
    }

    /** A request to the stand-in as another side makes it: the form is posted when given. */
    public static JSONObject http(String path, String form) throws Exception {
        return http(path, form, null);
    }

    /** The same, with an image sent as the multipart file work_image. */
    public static JSONObject http(String path, String form, byte[] image) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/app/v1/" + path).openConnection();
        if (form != null || image != null) {
            c.setDoOutput(true);
            if (image != null) c.setRequestProperty("Content-Type", "multipart/form-data; boundary=x");
            try (OutputStream out = c.getOutputStream()) {
                out.write(image == null ? form.getBytes(StandardCharsets.UTF_8) : ("--x\r\nContent-Disposition: form-data;"
                        + " name=\"work_image\"; filename=\"w.jpg\"\r\n\r\n" + new String(image) + "\r\n--x--\r\n").getBytes());
            }
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Points the app at a server that answers every request with a page that is not JSON. */
    public static void garbled() throws Exception {
        page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", ex -> {
            byte[] body = "<html>Server error</html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        page.start();
        pointAppAt(page.getAddress().getPort());
    }

    /** Sets the app's server_url to a loopback port. */
    static void pointAppAt(int port) {
        RuntimeEnvironment.getApplication().getSharedPreferences("device_local01", Context.MODE_PRIVATE).edit()
                .putString("server_url", "http://127.0.0.1:" + port).commit();
    }

    /** A customer account made as the app makes it: the server texts a code, sign-up sends it back. */
    public static JSONObject signUp(String mobile, String name) throws Exception {
        http("user/user_auth.php?otp_send=1&mobile=" + mobile, null);
        return http("user/user_signup.php", "mobile=" + mobile + "&full_name=" + name + "&otp=" + server.sent.get(mobile));
    }

    /** Runs the main looper (where Volley delivers) until the condition holds, or fails after 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
