package com.fenvabex.host;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import com.badlogic.gdx.graphics.GL20;

/**
 * Stand-in for the device's OpenGL ES 2.0 driver: Robolectric's host renders nothing, so calls
 * are accepted, objects get non-zero handles and status queries (compile, link, framebuffer)
 * report success.
 */
public final class DeviceGL {
	private DeviceGL() {
	}

	/** The GL10 handed to the renderer's callbacks; it reports OpenGL ES 2.0. */
	public static GL10 gl10() {
		return (GL10) Proxy.newProxyInstance(DeviceGL.class.getClassLoader(), new Class<?>[] {GL10.class},
				(proxy, method, args) -> {
					if (method.getName().equals("glGetString")) return "OpenGL ES 2.0";
					return defaultValue(method.getReturnType());
				});
	}

	/** The GL20 that replaces libGDX's native one. */
	public static GL20 gl20() {
		return (GL20) Proxy.newProxyInstance(DeviceGL.class.getClassLoader(), new Class<?>[] {GL20.class},
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "glGetString":
						return "OpenGL ES 2.0";
					case "glGetError":
						return GL20.GL_NO_ERROR;
					case "glCheckFramebufferStatus":
						return GL20.GL_FRAMEBUFFER_COMPLETE;
					case "glGetShaderiv":
					case "glGetProgramiv":
						int pname = (Integer) args[1];
						((IntBuffer) args[2]).put(((IntBuffer) args[2]).position(),
								pname == GL20.GL_ACTIVE_ATTRIBUTES || pname == GL20.GL_ACTIVE_UNIFORMS ? 0 : 1);
						return null;
					case "glGetShaderInfoLog":
					case "glGetProgramInfoLog":
						return "";
					default:
						// Every int-returning call gives 1, so textures, buffers, shaders and
						// programs created that way all share handle 1, unlike a real driver,
						// which hands out distinct names.
						return method.getReturnType() == int.class ? 1 : defaultValue(method.getReturnType());
					}
				});
	}

	private static Object defaultValue(Class<?> type) {
		if (type == boolean.class) return false;
		if (type == int.class) return 0;
		if (type == float.class) return 0f;
		if (type == long.class) return 0L;
		return null;
	}
}
