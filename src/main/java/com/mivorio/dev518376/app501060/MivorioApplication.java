/*
 * Keeps the running Application in a static field, set in onCreate, for helpers that have no
 * Context.
 */
package com.mivorio.dev518376.app501060;

import android.app.Application;

public class MivorioApplication extends Application {
	private static MivorioApplication instance;

	public static MivorioApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
