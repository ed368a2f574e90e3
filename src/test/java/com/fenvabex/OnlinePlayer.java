/*
 * Static helpers for tests that drive a launched StartedGame: opening the login dialog through
 * MenuScreen's private method, answering under Robolectric the sign-in activity the login starts,
 * registering the stored player on the backend, and finding text in labels on the stage. Backend
 * requests go through call, which turns a callback into a blocking wait of at most ten seconds, so
 * the helpers return plain results or fail the test.
 */
package com.fenvabex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.fenvabex.bmob.Bmob;
import com.fenvabex.bmob.BmobCallback;
import com.fenvabex.bmob.entity.SocializeUser;
import com.fenvabex.match3.core.entity.PlayerProfile;
import com.fenvabex.match3.core.utils.PlayerDataStore;

/** Steps of the online jobs on the started game: the login dialog, a signed-in player, backend calls. */
public final class OnlinePlayer {
	private OnlinePlayer() {
	}

	/** Shows the login dialog the way the menu shows it (its connect button, or a pending login). */
	public static void showLoginDialog(StartedGame g) throws Exception {
		// showLoginPanel is private, so it is found by reflection and opened with setAccessible;
		// renaming it breaks this step only at run time.
		Method show = g.game.menuScreen.getClass().getDeclaredMethod("showLoginPanel");
		show.setAccessible(true);
		show.invoke(g.game.menuScreen);
		// The dialog counts as shown once an actor named googleLogin appears; host.frames(0.5f)
		// then runs further frames before the test goes on.
		g.waitFor("googleLogin");
		g.host.frames(0.5f);
	}

	/** Answers the Google sign-in screen the login started (RESULT_OK: the player accepts it). */
	public static void answerGoogleSignIn(StartedGame g, int resultCode) {
		ShadowActivity activity = shadowOf(g.host.activity);
		ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		// Waits up to 5 for the activity the login started for a result; the array slot carries it
		// out of the lambda. Only RESULT_OK returns the started intent as data, any other code
		// returns null data.
		assertTrue(g.host.waitFor(5, () -> (started[0] = activity.getNextStartedActivityForResult()) != null));
		activity.receiveResult(started[0].intent, resultCode, resultCode == Activity.RESULT_OK ? started[0].intent : null);
	}

	/** The stored player, registered on the backend under this name, and marked logged in. */
	public static SocializeUser signedIn(String name, int passLevel) throws Exception {
		// Edits the user held inside the stored profile, so saving that profile afterwards keeps
		// the new fields and the backend objectId.
		PlayerProfile profile = PlayerDataStore.getInstance().loadGameState();
		SocializeUser user = profile.getUser();
		user.setChannalCode("3");
		// The channel user id is g- followed by the name, for example g-p1 for p1.
		user.setChannalUserId("g-" + name);
		user.setDisplayName(name);
		user.setPassLevel(passLevel);
		// saveUser's callback data is the new objectId; it is set before saveGameState so the
		// stored account refers to the backend record.
		user.setObjectId((String) call(cb -> Bmob.userService.saveUser(user, cb)).data);
		PlayerDataStore.getInstance().saveGameState(profile);
		PlayerDataStore.getInstance().setLogined(true);
		return user;
	}

	/** The backend's record of the player with this objectId. */
	public static SocializeUser serverUser(String objectId) {
		try {
			return (SocializeUser) call(cb -> Bmob.userService.getUser(objectId, cb)).data;
		} catch (InterruptedException e) {
			// Wraps the interruption so callers need not declare InterruptedException.
			throw new IllegalStateException(e);
		}
	}

	/** Runs one backend call and waits for its callback. */
	public static BmobCallback.CallbackData call(Consumer<BmobCallback> request) throws InterruptedException {
		// The callback only queues its data; poll waits up to ten seconds and a missing callback
		// fails with the message no callback. Only the first callback is returned.
		BlockingQueue<BmobCallback.CallbackData> done = new LinkedBlockingQueue<>();
		request.accept(done::add);
		BmobCallback.CallbackData data = done.poll(10, TimeUnit.SECONDS);
		assertNotNull("no callback", data);
		return data;
	}

	/** Waits until a visible label shows exactly this text (a toast, a message). */
	public static void waitForText(StartedGame g, String text) {
		assertTrue(text + " not shown in\n" + g.host.describe(), g.host.waitFor(10, () -> shows(g, text)));
	}

	/** Whether a visible label shows exactly this text. */
	public static boolean shows(StartedGame g, String text) {
		// A null stage counts as not showing the text.
		return g.host.stage() != null && hasText(g.host.stage().getRoot(), text);
	}

	/**
	 * Searches depth first; an invisible actor hides its whole subtree, because the visibility
	 * test guards both the label check and the recursion.
	 */
	private static boolean hasText(Group group, String text) {
		for (Actor actor : group.getChildren()) {
			if (actor.isVisible() && (actor instanceof Label && text.equals(((Label) actor).getText().toString())
					|| actor instanceof Group && hasText((Group) actor, text))) {
				return true;
			}
		}
		return false;
	}
}
