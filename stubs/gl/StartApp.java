// Stands in for the phone's GL thread, which does not run under Robolectric: it starts
// MainActivity, takes the renderer that its GLSurfaceView holds, runs one frame of it on the GL10
// stand-in for a phone-sized surface and prints what that frame asked for. The README's start
// command runs it; its name keeps it out of the plain test command.
package gl;

import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import com.example.mpeskins.MainActivity;

import java.lang.reflect.Field;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gl.RecordingGL.Call;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/** A face that the frame drew: the texture bound for it and the corners of its quad. */
	public static class Face {
		public int texture;
		public final float[] corners = new float[12];
	}

	public static RecordingGL firstFrame() throws ReflectiveOperationException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		Field held = GLSurfaceView.class.getDeclaredField("mRenderer");
		held.setAccessible(true);
		GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) held.get(content.getChildAt(0));

		RecordingGL recorder = new RecordingGL();
		renderer.onSurfaceCreated(recorder.gl, null);
		// A fixed 1080x1920 surface is used here, while a device passes the view's real size.
		renderer.onSurfaceChanged(recorder.gl, 1080, 1920);
		renderer.onDrawFrame(recorder.gl);
		return recorder;
	}

	public static List<Face> faces(RecordingGL recorder) {
		List<Face> faces = new ArrayList<>();
		int texture = 0;
		FloatBuffer vertices = null;
		for (Call call : recorder.calls) {
			if (call.name.equals("glBindTexture")) {
				texture = (int) call.args[1];
			} else if (call.name.equals("glVertexPointer")) {
				vertices = (FloatBuffer) call.args[3];
			} else if (call.name.equals("glDrawArrays")) {
				Face face = new Face();
				face.texture = texture;
				vertices.duplicate().position(3 * (int) call.args[1]).get(face.corners);
				faces.add(face);
			}
		}
		return faces;
	}

	@Test
	public void start() throws ReflectiveOperationException {
		List<Face> faces = faces(firstFrame());
		for (int index = 0; index < faces.size(); index++) {
			System.out.println("cara " + index + ": textura " + faces.get(index).texture
					+ ", esquinas " + Arrays.toString(faces.get(index).corners));
		}
	}
}
