package app.rallevia.com.app;

import android.app.Application;

import d.e.s2;

public class App extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		// Runs once per process, before any activity starts.
		s2.y(this);
		s2.L("YOUR_APP_ID");
	}
}
