/*
 * Shows a full-screen GLSurfaceView drawing the head of the skin drawable. Pause and resume go on
 * to the view so its GL thread stops and restarts with the activity.
 */
package com.example.mpeskins;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.example.mpeskins.tools.MyGLRenderer;

public class MainActivity extends Activity {

	private GLSurfaceView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = new GLSurfaceView(this);
		// The skin is decoded here, before any GL callback runs, because the renderer cuts the six
		// 8x8 face images in its constructor.
		view.setRenderer(new MyGLRenderer(BitmapFactory.decodeResource(getResources(), R.drawable.skin)));
		setContentView(view);
	}

	@Override
	protected void onPause() {
		super.onPause();
		view.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		view.onResume();
	}
}
