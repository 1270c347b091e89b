// Stand-in for the cocos2d-x engine's activity (not available here): shows a plain view and runs GL tasks on the main looper.
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class Cocos2dxActivity extends Activity {
	public void init() {
		View view = new View(this);
		view.setBackgroundColor(Color.BLACK);
		view.setContentDescription("cocos2d-x game view");
		setContentView(view);
	}

	public void runOnGLThread(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
