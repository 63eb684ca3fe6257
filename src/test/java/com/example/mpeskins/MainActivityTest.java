/*
 * Checks one rendered frame end to end. StartApp starts MainActivity and runs its renderer's first
 * frame on a recording GL10. The test then matches the six drawn faces and the six uploaded
 * bitmaps against squares cut from the 64x32 skin.
 */
package com.example.mpeskins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.example.mpeskins.tools.MyGLRenderer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import gl.StartApp;
import gl.StartApp.Face;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.Uploads.class)
public class MainActivityTest {

	// Guarda cada imagen que se sube como textura
	@Implements(GLUtils.class)
	public static class Uploads {
		/**
		 * Nothing here clears this static list, so the size check below expects this frame's six
		 * uploads to be its only entries.
		 */
		static final List<Bitmap> bitmaps = new ArrayList<>();

		@Implementation
		protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
			// Records the bitmap instead of uploading it, so the list keeps the upload order that
			// the loop below pairs with face order.
			bitmaps.add(bitmap);
		}
	}

	@Test
	public void oneFrameDrawsTheHeadsSixFacesCutFromTheSkin() throws ReflectiveOperationException {
		List<Face> faces = StartApp.faces(StartApp.firstFrame());
		Bitmap skin = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.skin);
		// frente, lado derecho, atras, lado izquierdo, arriba, abajo en la skin de 64x32
		int[][] corners = { { 8, 8 }, { 0, 8 }, { 24, 8 }, { 16, 8 }, { 8, 0 }, { 16, 0 } };
		// Half the side of a head face is 8 skin pixels times pixelSize over two, so 0.4 at 0.1,
		// and each quad spans -0.4 to 0.4 in x and y.
		float half = 4 * MyGLRenderer.pixelSize;

		assertEquals(64, skin.getWidth());
		assertEquals(6, faces.size());
		assertEquals(6, Uploads.bitmaps.size());
		for (int f = 0; f < 6; f++) {
			Bitmap image = Uploads.bitmaps.get(f);
			assertEquals(8, image.getWidth());
			// Samples the centre of each face square (corner + 4), e.g. (12, 12) for the front,
			// and expects that colour at (4, 4) of the 8x8 upload.
			assertEquals(skin.getPixel(corners[f][0] + 4, corners[f][1] + 4), image.getPixel(4, 4));
			// RecordingGL hands out names from 1 upward, so face f should be bound to texture f +
			// 1.
			assertEquals(f + 1, faces.get(f).texture);
			// Corners in strip order bottom-left, bottom-right, top-left, top-right, all at z 0,
			// so each face's placement comes only from the matrix calls.
			assertArrayEquals(new float[] { -half, -half, 0, half, -half, 0, -half, half, 0, half, half, 0 },
					faces.get(f).corners, 1e-6f);
		}
	}
}
