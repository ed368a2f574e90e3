/*
 * Runs GetServerUserHandler and RegisterHandler in a HandlerChain against the test backend. It
 * checks how a signed-in account is registered on first login and merged with local progress on
 * later logins. Each login waits on a queue filled by the chain's fallback. The settings store is
 * copied before and restored after every test, so the local progress written here does not reach
 * other tests.
 */
package com.fenvabex.login;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.fenvabex.bmob.BackendTestBase;
import com.fenvabex.bmob.Bmob;
import com.fenvabex.bmob.entity.SocializeUser;
import com.fenvabex.common.chain.Chain;
import com.fenvabex.common.chain.HandlerChain;
import com.fenvabex.common.chain.PriorityItem;
import com.fenvabex.match3.core.entity.PlayerProfile;
import com.fenvabex.match3.core.utils.PlayerDataStore;

/** The server side of the login chain: look up the account, then register or merge it. */
public class RegisterHandlerTest extends BackendTestBase {

	private Map<String, ?> savedSettings;

	@Before
	public void keepSettings() {
		// Takes a copy, because the same settings object is cleared afterwards.
		savedSettings = new HashMap<>(PlayerDataStore.getInstance().getSettings().get());
	}

	@After
	public void restoreSettings() {
		// Clearing first removes keys the test added; then the copy is put back and flushed to
		// storage.
		PlayerDataStore.getInstance().getSettings().clear();
		PlayerDataStore.getInstance().getSettings().put(savedSettings);
		PlayerDataStore.getInstance().getSettings().flush();
	}

	private Map<String, Object> login(String channalUserId) throws InterruptedException {
		final BlockingQueue<Map<String, Object>> done = new LinkedBlockingQueue<>();
		HandlerChain chain = new HandlerChain();
		// The chain ends in this fallback, whose params carry the handlers' results such as
		// firstLogin; a blocking queue hands them to the waiting test.
		chain.setFallback(new PriorityItem() {
			public void handle(Map<String, Object> params, Chain c) {
				done.add(params);
			}
		});
		chain.addHandler(new GetServerUserHandler());
		chain.addHandler(new RegisterHandler());
		SocializeUser signedIn = new SocializeUser();
		signedIn.setChannalUserId(channalUserId);
		signedIn.setDisplayName("Ann");
		Map<String, Object> params = new HashMap<>();
		params.put("socializeUser", signedIn);
		chain.dispatch(params);
		// Waits ten seconds at most; a chain that never reaches the fallback leaves null and fails
		// the assertion.
		Map<String, Object> result = done.poll(10, TimeUnit.SECONDS);
		assertNotNull(result);
		return result;
	}

	private void playLocally(int passLevel, String head) {
		// Each call overwrites level, head and vip in the saved profile.
		PlayerProfile profile = PlayerDataStore.getInstance().loadGameState();
		profile.getUser().setPassLevel(passLevel);
		profile.getUser().setHeadPicFileName(head);
		profile.getUser().setVip(0);
		PlayerDataStore.getInstance().saveGameState(profile);
	}

	private SocializeUser serverUser(String channalUserId) throws InterruptedException {
		return (SocializeUser) call(cb -> Bmob.userService.findUser(channalUserId, cb)).data;
	}

	@Test
	public void registersLocalProgressThenMergesAHigherLevelOnLaterLogins() throws Exception {
		// The empty head name is registered as the default head derived from the new user.
		playLocally(12, "");
		Map<String, Object> first = login("gp-ann");
		assertEquals(true, first.get("firstLogin"));
		SocializeUser registered = serverUser("gp-ann");
		assertEquals(12, registered.getPassLevel().intValue());
		assertEquals(PlayerDataStore.getInstance().defaultHeadName(registered), registered.getHeadPicFileName());
		assertEquals(registered.getObjectId(), PlayerDataStore.getInstance().loadGameState().getUser().getObjectId());

		// played further here, and the server kept a default head: the server record takes both
		playLocally(15, "head4");
		SocializeUser reset = new SocializeUser();
		reset.setObjectId(registered.getObjectId());
		// Only the objectId and the head are set, so the update changes just the server head.
		reset.setHeadPicFileName("default");
		call(cb -> Bmob.userService.updateUser(reset, cb));
		assertEquals(false, login("gp-ann").get("firstLogin"));
		SocializeUser merged = serverUser("gp-ann");
		assertEquals(15, merged.getPassLevel().intValue());
		assertEquals("head4", merged.getHeadPicFileName());

		// a lower local level never lowers the server's
		playLocally(3, "head4");
		// Local level 3 against server level 15: the merge keeps 15 on the server and writes it
		// back into the local profile.
		login("gp-ann");
		assertEquals(15, PlayerDataStore.getInstance().loadGameState().getUser().getPassLevel().intValue());
		assertEquals(15, serverUser("gp-ann").getPassLevel().intValue());
	}
}
