package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the device's EGL (test class path only, ahead of android-all): the host has no
 * display, so libGDX's start-up check asks this EGL, which reports one matching config.
 */
public abstract class EGLContext {
	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
			new Class<?>[] {EGL10.class}, (proxy, method, args) -> {
				if (method.getName().equals("eglChooseConfig") && args[4] != null) {
					((int[]) args[4])[0] = 1;
				}
				Class<?> type = method.getReturnType();
				// Every EGL call succeeds here, and object results, the display included, come
				// back null.
				if (type == boolean.class) return true;
				if (type == int.class) return 0;
				return null;
			});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
