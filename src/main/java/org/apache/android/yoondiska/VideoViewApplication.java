/*
 * An Application subclass whose create and terminate callbacks do nothing.
 */
package org.apache.android.yoondiska;

import android.app.Application;

public class VideoViewApplication extends Application {
	
	@Override
    public void onCreate() {
	}
	@Override
	public void onTerminate() {
	}
}
