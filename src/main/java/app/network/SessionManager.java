package app.network;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login session (mobile, hash, logged-in flag, user type: 1 user, 2 technician), kept in
 * SharedPreferences. Every instance reads the same preferences file, so none is cached.
 */
public class SessionManager {
    public final SharedPreferences prefs;

    public SessionManager(Context context) {
        this.prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public static SessionManager getInstance(Context context) {
        return new SessionManager(context);
    }

    public void createLoginSession(String mobile, String hash, boolean loggedIn, int userType) {
        prefs.edit().putString("mobile", mobile).putString("hash", hash).putBoolean("logged_in", loggedIn).putInt("user_type", userType).apply();
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean("logged_in", false);
    }

    public int getUserType() {
        return prefs.getInt("user_type", 0);
    }

    public String getMobile() {
        return prefs.getString("mobile", null);
    }

    public String getHash() {
        return prefs.getString("hash", null);
    }

    /**
     * Every query URL starts with this; callers append "&..." after it.
     */
    public String getUserQuery() {
        return "?mobile=" + getMobile() + "&hash=" + getHash();
    }

    public String getUserId() {
        return getMobile();
    }

    public String getImagePath() {
        return prefs.getString("image_path", null);
    }

    public void logout() {
        prefs.edit().clear().apply();
    }
}
