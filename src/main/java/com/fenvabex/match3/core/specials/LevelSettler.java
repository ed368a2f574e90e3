/*
 * Settles a finished level when its progress entity changes. It works out the star rating and
 * three bonuses from the score and level number, stores them on the entity, and saves a level
 * record. It then raises the saved pass level when this level is higher, adds a life and saves the
 * profile. When a login service is present and logged in and a new level was passed, the updated
 * totals are sent to the remote user service.
 */
package com.fenvabex.match3.core.specials;

import com.fenvabex.bmob.Bmob;
import com.fenvabex.bmob.BmobCallback;
import com.fenvabex.bmob.entity.SocializeUser;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.match3.core.BoardState;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.entity.LevelProgress;
import com.fenvabex.match3.core.entity.LevelRecord;
import com.fenvabex.match3.core.entity.PlayerProfile;
import com.fenvabex.match3.core.listener.EntityListener;
import com.fenvabex.match3.core.utils.LevelResultJudge;
import com.fenvabex.match3.core.utils.PlayerDataStore;
import com.fenvabex.utils.LogUtil;

public class LevelSettler implements EntityListener {
	public GameBoard context;
	public BoardState board;

	public LevelSettler(GameBoard context) {
		this.context = context;
		board = context.model;
	}
	@Override
	public void onEntityChanged(LevelProgress entity) {
		int score = entity.getScore();
		int star = LevelResultJudge.starRating(score, board.levelDefinition.getStarScores());
		int coin = LevelResultJudge.bonusBeyondPassSmall(board.levelNumber, star);
		int bankDiamond = LevelResultJudge.bonusLateLevel(board.levelNumber, star);
		int diamond = LevelResultJudge.bonusBeyondPass(board.levelNumber, star);
		// The bonuses go into fields with other names: coin into comboCount, bankDiamond into
		// clearedGoals and diamond into movesUsed.
		entity.setComboCount(coin);
		entity.setClearedGoals(bankDiamond);
		entity.setMovesUsed(diamond);
		entity.setStars(star);

		LevelRecord record = new LevelRecord();
		record.setLevel(entity.getLevel());
		record.setScore(score);
		record.setStarNum(star);
		PlayerProfile gameUser = PlayerDataStore.getInstance().loadGameState();
		boolean passed = false;
		int oldPassLevel = gameUser.getUser().getPassLevel();
		// Only a level strictly above the saved pass level counts as passed; replaying an earlier
		// level still saves the record and adds a life.
		if (entity.getLevel() > oldPassLevel) {
			gameUser.getUser().setPassLevel(entity.getLevel());
			// passed
			passed = true;
		}
		PlayerDataStore.getInstance().saveLevelRecord(record);
		gameUser.setLives(gameUser.getLives() + 1);
		PlayerDataStore.getInstance().saveGameState(gameUser);
		if (GoodLogic.loginService != null && GoodLogic.loginService.isLoggedIn()) {
			if (passed) { // if passed new level
				LogUtil.log("saveGameData() - start submit,gameUser=" + gameUser);
				SocializeUser data = new SocializeUser();
				data.setObjectId(gameUser.getUser().getObjectId());
				data.setPassLevel(gameUser.getUser().getPassLevel()); // passLevel
				// Remote totals are the local values plus this level's bonuses; the local
				// profile's diamond, bank diamond and coin are not changed here.
				data.setDiamond(gameUser.getUser().getDiamond() + diamond);
				data.setBankDiamond(gameUser.getUser().getBankDiamond() + bankDiamond);
				data.setCoin(gameUser.getUser().getCoin() + coin);
				data.setBoosterInfo(gameUser.getUser().getBoosterInfo());
				// The callback only logs the result.
				Bmob.userService.updateUser(data, new BmobCallback() {
					@Override
					public void callback(CallbackData result) {
						LogUtil.log("saveGameData() - result=" + result);
					}
				});
			}
		}
	}
}
