package com.fenvabex.host;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * Stand-in for the Android device that hosts the game under Robolectric: it launches an
 * activity, gives its libGDX renderer a surface (the GL stand-ins of {@link DeviceGL}), drives
 * frames in real time, and passes taps, keys and typed text to the game as a player would.
 */
public class AndroidHost<T extends AndroidApplication> {
	public static final int WIDTH = 1280;
	public static final int HEIGHT = 720;

	public final ActivityController<T> controller;
	public final T activity;
	private final AndroidGraphics graphics;

	private AndroidHost(Class<T> activityClass) {
		// the device's media player plays every file as one second of sound
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		installSigningCertificate();
		controller = Robolectric.buildActivity(activityClass).setup();
		activity = controller.get();
		graphics = (AndroidGraphics) activity.getGraphics();
		// The surface is created and sized here by hand, at a fixed 1280 by 720 and with no EGL
		// context, unlike a device, where GLSurfaceView makes these calls on its render thread
		// with the real screen size.
		graphics.onSurfaceCreated(DeviceGL.gl10(), null);
		graphics.setGL20(DeviceGL.gl20());
		graphics.onSurfaceChanged(DeviceGL.gl10(), WIDTH, HEIGHT);
	}

	/**
	 * The installed app is signed with the host's own certificate (device-cert.der, a
	 * self-signed certificate made for this host), as an APK built here would be.
	 */
	private static void installSigningCertificate() {
		Application app = RuntimeEnvironment.getApplication();
		try (InputStream in = AndroidHost.class.getResourceAsStream("device-cert.der")) {
			PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
			info.signatures = new Signature[] {new Signature(in.readAllBytes())};
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Launches the activity; its game's create() has run when this returns. */
	public static <T extends AndroidApplication> AndroidHost<T> launch(Class<T> activityClass) {
		return new AndroidHost<T>(activityClass);
	}

	/** Runs frames (and the main looper) for the given real time. */
	public AndroidHost<T> frames(float seconds) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		do {
			frame();
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} while (System.nanoTime() < end);
		return this;
	}

	/** Runs frames until the condition holds, for at most the given real time; tells whether it held. */
	public boolean waitFor(float seconds, java.util.function.BooleanSupplier condition) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while (System.nanoTime() < end) {
			frames(0.05f);
			if (condition.getAsBoolean()) {
				return true;
			}
		}
		return condition.getAsBoolean();
	}

	/**
	 * Frames are drawn only when this runs, on the calling test thread, unlike a device, where
	 * libGDX's GLSurfaceView render thread keeps drawing without being asked.
	 */
	public void frame() {
		shadowOf(Looper.getMainLooper()).idle();
		graphics.onDrawFrame(DeviceGL.gl10());
	}

	/** The screen showing; while an overlay (the phase loading screen) shows, that overlay. */
	public Screen screen() {
		return ((Game) Gdx.app.getApplicationListener()).getScreen();
	}

	/** The screens whose stages are drawn now: the one under an overlay first. */
	public List<Screen> screens() {
		List<Screen> list = new ArrayList<Screen>();
		Object under = field(Gdx.app.getApplicationListener(), "previousScreen");
		if (under instanceof Screen) {
			list.add((Screen) under);
		}
		if (screen() != null) {
			list.add(screen());
		}
		return list;
	}

	/** The stage of the screen showing. */
	public Stage stage() {
		return stageOf(screen());
	}

	private static Stage stageOf(Screen screen) {
		Object stage = screen == null ? null : field(screen, "stage");
		return stage instanceof Stage ? (Stage) stage : null;
	}

	/** The visible actor with this name on the showing screens (the topmost one), or null. */
	public Actor find(String name) {
		Actor found = null;
		for (Screen screen : screens()) {
			Stage stage = stageOf(screen);
			if (stage != null) {
				Actor actor = findVisible(stage.getRoot(), name);
				if (actor != null) {
					found = actor;
				}
			}
		}
		return found;
	}

	private static Actor findVisible(Group group, String name) {
		Actor found = null;
		for (Actor child : group.getChildren()) {
			if (!child.isVisible()) {
				continue;
			}
			if (name.equals(child.getName())) {
				found = child;
			}
			if (child instanceof Group) {
				Actor inner = findVisible((Group) child, name);
				if (inner != null) {
					found = inner;
				}
			}
		}
		return found;
	}

	/** Taps the middle of the named visible actor; tells whether there was one. */
	public boolean tap(String name) {
		Actor actor = find(name);
		if (actor == null) {
			return false;
		}
		Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		actor.getStage().stageToScreenCoordinates(point);
		tap((int) point.x, (int) point.y);
		return true;
	}

	/** Taps a screen point (pixels, origin top left). */
	public void tap(int x, int y) {
		// Touches go straight to the input processor, unlike a device, where AndroidInput queues
		// them from the view's touch listener and hands them over at the start of the next frame;
		// so Gdx.input's own touch state is not changed by these taps.
		InputProcessor input = Gdx.input.getInputProcessor();
		if (input != null) {
			input.touchDown(x, y, 0, Input.Buttons.LEFT);
			frame();
			input.touchUp(x, y, 0, Input.Buttons.LEFT);
		}
		frames(0.1f);
	}

	/** Presses the Android back key. */
	public void back() {
		// The key never passes through Android's key dispatch, so an uncaught back does nothing
		// here, unlike a device, where it reaches the activity and closes it.
		InputProcessor input = Gdx.input.getInputProcessor();
		if (input != null) {
			input.keyDown(Input.Keys.BACK);
			input.keyUp(Input.Keys.BACK);
		}
		frames(0.1f);
	}

	/** Types text into the input prompt that shows and confirms it; tells whether one showed. */
	public boolean type(String text) {
		// The prompt is filled by setting the field's text and pressing its positive button
		// directly, with no on-screen keyboard involved.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
			return false;
		}
		EditText edit = findEditText(dialog.getWindow().getDecorView());
		if (edit != null) {
			edit.setText(text);
		}
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frames(0.1f);
		return true;
	}

	private static EditText findEditText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = findEditText(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The screens showing, then each visible named actor or label: class, name, text, position. */
	public String describe() {
		StringBuilder out = new StringBuilder();
		for (Screen screen : screens()) {
			out.append("screen ").append(screen.getClass().getSimpleName()).append('\n');
			Stage stage = stageOf(screen);
			if (stage != null) {
				describe(stage.getRoot(), 1, out);
			}
		}
		return out.toString();
	}

	private static void describe(Group group, int depth, StringBuilder out) {
		for (Actor actor : group.getChildren()) {
			if (!actor.isVisible()) {
				continue;
			}
			boolean dialog = isDialog(actor.getClass());
			if (actor.getName() != null || actor instanceof Label || dialog) {
				Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
				for (int i = 0; i < depth; i++) {
					out.append("  ");
				}
				out.append(dialog ? "dialog " : "").append(actor.getClass().getSimpleName());
				if (actor.getName() != null) {
					out.append(" '").append(actor.getName()).append('\'');
				}
				if (actor instanceof Label) {
					out.append(" \"").append(((Label) actor).getText()).append('"');
				}
				out.append(String.format(" at %.0f,%.0f", p.x, p.y)).append('\n');
			}
			if (actor instanceof Group) {
				describe((Group) actor, depth + 1, out);
			}
		}
	}

	private static boolean isDialog(Class<?> type) {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			if (c.getSimpleName().equals("DialogBase")) {
				return true;
			}
		}
		return false;
	}

	private static Object field(Object owner, String name) {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return null;
	}

	/** Runs one step of a script: "wait S", "tap NAME", "tap X Y", "type TEXT", "back". */
	public String step(String step) {
		String[] words = step.trim().split("\\s+", 2);
		String arg = words.length > 1 ? words[1] : "";
		switch (words[0]) {
		case "wait":
			frames(Float.parseFloat(arg));
			return "";
		case "tap":
			String[] xy = arg.split("\\s+");
			if (xy.length == 2 && xy[0].matches("\\d+") && xy[1].matches("\\d+")) {
				tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
				return "";
			}
			return tap(arg) ? "" : "no visible actor named " + arg + "\n";
		case "type":
			return type(arg) ? "" : "no input prompt showing\n";
		case "back":
			back();
			return "";
		default:
			return "unknown step: " + step + "\n";
		}
	}

	/** Ends the activity as Android does when the app closes. */
	public void close() {
		controller.pause().stop().destroy();
	}
}
