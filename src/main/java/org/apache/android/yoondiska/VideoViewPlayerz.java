/*
 * A VideoView that measures itself to the full pixel size of the default display, whatever its
 * layout requests, and logs at construction and on each measure pass.
 */
package org.apache.android.yoondiska;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.VideoView;

public class VideoViewPlayerz extends VideoView {
	public VideoViewPlayerz(Context context, AttributeSet attributeSet ) {
		super(context, attributeSet);
        Log.e("====", "1caaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    DisplayMetrics metrics = new DisplayMetrics();
	    ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
	    // Both measure specs are ignored, so the parent's size limits have no effect: on a
	    // 1080x1920 display the view always measures 1080x1920.
	    setMeasuredDimension(metrics.widthPixels, metrics.heightPixels);
        Log.e("====", "2aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
	}
}
