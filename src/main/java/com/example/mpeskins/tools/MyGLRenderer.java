package com.example.mpeskins.tools;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import com.example.mpeskins.entity.Cube;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyGLRenderer implements GLSurfaceView.Renderer {

	// Tamaño de un pixel de la skin en unidades de OpenGL
	public static float pixelSize = 0.1f;

	// Esquina de cada cara de la cabeza en la skin de 64x32, en el orden de caras de Cube:
	// frente, lado derecho (-X), atras, lado izquierdo (+X), arriba, abajo
	private static final int[][] HEAD_FACES = { { 8, 8 }, { 0, 8 }, { 24, 8 }, { 16, 8 }, { 8, 0 }, { 16, 0 } };

	/**
	 * Every face is 8x8 pixels at 4 pixels from the center, with no padding or shift. That closes
	 * a cube 0.8 units wide around the origin.
	 */
	private final Cube head = new Cube(4, 4, 4, 4, 4, 8, 8, 8, 8, 8, 8, 0, 0, 0);

	public MyGLRenderer(Bitmap skin) {
		Bitmap[] faces = new Bitmap[HEAD_FACES.length];
		for (int index = 0; index < faces.length; index++) {
			// The last corners reach x 24+8 = 32 and y 8+8 = 16. A skin smaller than 32x16 makes
			// createBitmap throw.
			faces[index] = Bitmap.createBitmap(skin, HEAD_FACES[index][0], HEAD_FACES[index][1], 8, 8);
		}
		head.setImages(faces);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		// This runs for every new context, so textures lost with the old context are uploaded
		// again.
		if (head.gotImages()) head.loadTexture(gl);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		GLU.gluPerspective(gl, 45.0f, (float) width / height, 0.1f, 100.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		// This resets the modelview each frame; otherwise the rotations would pile up.
		gl.glLoadIdentity();
		// Cabeza girada para que se vean el frente, un lado y arriba
		gl.glTranslatef(0.0f, 0.0f, -3.0f);
		// The last call applies first: the head turns about Y, then tilts about X, then moves 3
		// units back.
		gl.glRotatef(30.0f, 1.0f, 0.0f, 0.0f);
		gl.glRotatef(30.0f, 0.0f, 1.0f, 0.0f);
		head.draw(gl);
	}
}
