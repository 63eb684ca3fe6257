/*
 * Drives Cube against RecordingGL, which keeps every GL10 call with its arguments, and checks the
 * vertex data, matrix calls, binds, filters and deletions Cube produces. JUnit builds a fresh
 * instance per test, so every test gets its own cube and recorder, and calls never carry over. The
 * bitmaps are blank, because only their count and order are checked.
 */
package com.example.mpeskins.entity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.example.mpeskins.tools.MyGLRenderer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gl.RecordingGL;
import gl.RecordingGL.Call;

@RunWith(RobolectricTestRunner.class)
public class CubeTest {

	private final RecordingGL recorder = new RecordingGL();

	// Distancias 4,3,5,6,2; frente 8x10, lados 6x12, arriba 8x4; relleno 0.5, moveT 0.2, moveS 0.3
	private final Cube cube = new Cube(4, 3, 5, 6, 2, 8, 10, 6, 12, 8, 4, 0.5f, 0.2f, 0.3f);

	private static Bitmap[] bitmaps(int count) {
		Bitmap[] bitmaps = new Bitmap[count];
		for (int i = 0; i < count; i++) {
			bitmaps[i] = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		}
		return bitmaps;
	}

	/**
	 * Reads all 72 floats (six faces, four corners, three coordinates) through a duplicate, so the
	 * buffer's own position stays where Cube left it.
	 */
	private static float[] read(FloatBuffer buffer) {
		float[] values = new float[72];
		buffer.duplicate().get(values);
		return values;
	}

	/**
	 * RecordingGL filled the array given to the first glGenTextures in place, so it holds the
	 * names Cube received.
	 */
	private int[] generatedNames() {
		return (int[]) recorder.named("glGenTextures").get(0).args[1];
	}

	@Test
	public void drawPlacesSixPaddedShiftedFacesEachWithItsTexture() {
		cube.setImages(bitmaps(6));
		cube.loadTexture(recorder.gl);
		int[] names = generatedNames();
		// Cleared so that the face grouping below sees only the draw calls.
		recorder.calls.clear();
		cube.draw(recorder.gl);

		float p = MyGLRenderer.pixelSize;
		// Padding of 0.5 on each side adds one skin pixel per dimension: the 8x10 front becomes
		// 9x11, the 6x12 sides become 7x13, and the 8x4 top and bottom become 9x5.
		float[][] sizes = { { 9, 11 }, { 7, 13 }, { 9, 11 }, { 7, 13 }, { 9, 5 }, { 9, 5 } };
		// moveS is negated on the back, which is turned 180 degrees about y so its x runs the
		// other way, and the sides get none.
		float[] shiftS = { 0.3f, 0, -0.3f, 0, 0.3f, 0.3f };
		float[] shiftT = { 0.2f, 0.2f, 0.2f, 0.2f, 0, 0 };
		// Constructor distance plus 0.5 padding: front and back both use 4, giving 4.5, then the
		// value is scaled by pixelSize for the z of glTranslatef.
		float[] distances = { 4.5f, 3.5f, 4.5f, 5.5f, 6.5f, 2.5f };
		// Angle and axis of the glRotatef that comes before the translation; the front has none.
		float[][] turns = { null, { 270, 0, 1, 0 }, { 180, 0, 1, 0 }, { 90, 0, 1, 0 }, { 270, 1, 0, 0 }, { 90, 1, 0, 0 } };

		// All six faces draw from the one buffer given to the first glVertexPointer.
		float[] vertices = read((FloatBuffer) recorder.named("glVertexPointer").get(0).args[3]);
		List<List<Call>> faces = new ArrayList<>();
		List<Call> open = null;
		// Splits the calls at glPushMatrix and glPopMatrix into one group per face, and calls
		// outside a pair are dropped.
		for (Call call : recorder.calls) {
			if (call.name.equals("glPushMatrix")) faces.add(open = new ArrayList<>());
			else if (call.name.equals("glPopMatrix")) open = null;
			else if (open != null) open.add(call);
		}
		assertEquals(6, faces.size());
		for (int f = 0; f < 6; f++) {
			// For the front, half width 0.45 gives l = -0.15 and r = 0.75, and half height 0.55
			// gives b = -0.35 and t = 0.75.
			float l = -sizes[f][0] * p / 2 + shiftS[f], r = sizes[f][0] * p / 2 + shiftS[f];
			float b = -sizes[f][1] * p / 2 + shiftT[f], t = sizes[f][1] * p / 2 + shiftT[f];
			float[] quad = new float[12];
			System.arraycopy(vertices, f * 12, quad, 0, 12);
			assertArrayEquals("cara " + f, new float[] { l, b, 0, r, b, 0, l, t, 0, r, t, 0 }, quad, 1e-5f);

			List<Call> face = faces.get(f);
			int at = 0;
			if (turns[f] != null) {
				Object[] turn = face.get(at++).args;
				for (int i = 0; i < 4; i++) assertEquals(turns[f][i], (float) turn[i], 0);
			}
			assertEquals("glTranslatef", face.get(at).name);
			assertEquals(p * distances[f], (float) face.get(at++).args[2], 1e-6f);
			assertArrayEquals(new Object[] { GL10.GL_TEXTURE_2D, names[f] }, face.get(at++).args);
			// Each face draws its own four vertices as a strip starting at vertex f * 4.
			assertArrayEquals(new Object[] { GL10.GL_TRIANGLE_STRIP, f * 4, 4 }, face.get(at).args);
		}
	}

	@Test
	public void runningPoseSkewsEachFaceByItsSideAndFlatGivesBackTheBox() {
		cube.setImages(bitmaps(6));
		// Drawing without loading textures still sets the vertex pointer, which exposes the
		// buffer.
		cube.draw(recorder.gl);
		FloatBuffer buffer = (FloatBuffer) recorder.named("glVertexPointer").get(0).args[3];
		float[] flat = read(buffer);
		// Offset per coordinate for side 1, 12 floats per face in face order; side -1 expects
		// these negated.
		float[] skew = {
				0, 0.01f, 0.05f, 0, 0.01f, 0.05f, 0, 0.01f, 0, 0, 0.01f, 0,
				0.05f, -0.01f, 0, 0.05f, 0.01f, 0, 0, -0.01f, 0, 0, 0.01f, 0,
				0, -0.01f, -0.05f, 0, -0.01f, -0.05f, 0, -0.01f, 0, 0, -0.01f, 0,
				-0.05f, 0.01f, 0, -0.05f, -0.01f, 0, 0, 0.01f, 0, 0, -0.01f, 0,
				0, 0, 0.01f, 0, 0, 0.01f, 0, 0, -0.01f, 0, 0, -0.01f,
				0, 0.05f, 0.01f, 0, 0.05f, 0.01f, 0, 0.05f, -0.01f, 0, 0.05f, -0.01f };

		for (int side = 1; side >= -1; side -= 2) {
			cube.setRun(true, side == 1);
			// setRun must rewrite the same buffer in place at position 0, since the vertex pointer
			// already refers to it.
			assertEquals(0, buffer.position());
			float[] run = read(buffer);
			for (int i = 0; i < 72; i++) {
				assertEquals("valor " + i + " lado " + side, flat[i] + side * skew[i], run[i], 1e-5f);
			}
		}
		cube.setRun(false, true);
		// With running off, the flat values must come back exactly, with zero tolerance.
		assertArrayEquals(flat, read(buffer), 0);
	}

	@Test
	public void bothLoadsNameBindAndFilterEveryFaceAndSkipAFailedUpload() {
		List<BiConsumer<Cube, GL10>> loads = List.of(Cube::loadTexture, Cube::loadTextureFaster);
		PrintStream err = System.err;
		for (BiConsumer<Cube, GL10> load : loads) {
			Bitmap[] images = bitmaps(6);
			// A null third image makes that face's upload fail; the load must print the exception
			// and still bind and filter all six faces.
			images[2] = null;
			cube.setImages(images);
			recorder.calls.clear();
			ByteArrayOutputStream printed = new ByteArrayOutputStream();
			// Swapped to capture the printed exception, and restored in finally even if the load
			// throws.
			System.setErr(new PrintStream(printed));
			try {
				load.accept(cube, recorder.gl);
			} finally {
				System.setErr(err);
			}
			assertTrue(printed.toString().contains("Exception"));
			assertEquals(6, (int) recorder.named("glGenTextures").get(0).args[0]);
			int[] names = generatedNames();
			List<Call> binds = recorder.named("glBindTexture");
			List<Call> filters = recorder.named("glTexParameterf");
			assertEquals(6, binds.size());
			// Two GL_NEAREST filter calls per face, magnification then minification, so skin
			// pixels stay sharp.
			assertEquals(12, filters.size());
			for (int f = 0; f < 6; f++) {
				assertEquals(names[f], binds.get(f).args[1]);
				assertArrayEquals(new Object[] { GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, (float) GL10.GL_NEAREST }, filters.get(2 * f).args);
				assertArrayEquals(new Object[] { GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, (float) GL10.GL_NEAREST }, filters.get(2 * f + 1).args);
			}
		}
	}

	@Test
	public void clearTexturesDeletesAllSixNames() {
		cube.setImages(bitmaps(6));
		cube.loadTexture(recorder.gl);
		// Copied so that anything written later into the recorded array cannot alter the expected
		// names.
		int[] names = generatedNames().clone();
		cube.clearTextures(recorder.gl);
		List<Call> deletes = recorder.named("glDeleteTextures");
		// One glDeleteTextures per face, each with a one-element array.
		assertEquals(6, deletes.size());
		for (int f = 0; f < 6; f++) {
			assertArrayEquals(new int[] { names[f] }, (int[]) deletes.get(f).args[1]);
		}
	}

	@Test
	public void imagesAreMissingUntilGivenAndChangeImagesFeedsTheNextLoad() {
		assertFalse(cube.gotImages());
		cube.setImages(bitmaps(6));
		assertTrue(cube.gotImages());
		// Three images given after setImages make the next load bind only three textures.
		cube.changeImages(bitmaps(3));
		cube.loadTexture(recorder.gl);
		assertEquals(3, recorder.named("glBindTexture").size());
	}
}
