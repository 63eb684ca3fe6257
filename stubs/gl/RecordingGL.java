// Stand-in for the GPU, a device that is not rebuilt: a GL10 that draws nothing. It records each
// call with its arguments, in order, and answers glGenTextures with distinct names.
package gl;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class RecordingGL {

	public static class Call {
		public final String name;
		public final Object[] args;

		Call(String name, Object[] args) {
			this.name = name;
			this.args = args;
		}
	}

	public final List<Call> calls = new ArrayList<>();
	private int nextName = 1;

	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> record(method, args));

	private Object record(Method method, Object[] args) {
		Object[] given = args == null ? new Object[0] : args.clone();
		calls.add(new Call(method.getName(), given));
		if (method.getName().equals("glGenTextures")) {
			int[] names = (int[]) given[1];
			for (int i = 0; i < (int) given[0]; i++) {
				names[(int) given[2] + i] = nextName++;
			}
		}
		// Methods returning int or boolean throw on this null, where real GL answers.
		return null;
	}

	/** The calls of one name, in order. */
	public List<Call> named(String name) {
		List<Call> found = new ArrayList<>();
		for (Call call : calls) {
			if (call.name.equals(name)) found.add(call);
		}
		return found;
	}
}
