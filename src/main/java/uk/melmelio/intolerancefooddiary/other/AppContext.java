/*
 * Stores the Application instance in a static field during onCreate. Until onCreate has run,
 * getContext returns null.
 */
package uk.melmelio.intolerancefooddiary.other;

import android.app.Application;
import android.content.Context;

public class AppContext extends Application {
	private static Context context;

	public static Context getContext() {
		return context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppContext.context = this;
	}
}
