/*
 * Lets the player type a redeem code, checks it against the Bmob backend, and on success flies
 * coins into a diamond counter at the top of the dialog. Tapping the text area opens the platform
 * text prompt; its result is filtered and shown in textLabel, and submit sends that text through
 * submitCode. Replies arrive in backend callbacks, so the UI changes they trigger are posted with
 * Gdx.app.postRunnable. The submit button is hidden while a request is pending, shown again on
 * each failure path, and stays hidden once the success message appears.
 */
package com.fenvabex.match3.core.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.fenvabex.GameConfig;
import com.fenvabex.PopupViews;
import com.fenvabex.bmob.Bmob;
import com.fenvabex.bmob.BmobCallback;
import com.fenvabex.bmob.entity.RedeemCode;
import com.fenvabex.bmob.entity.RedeemHistory;
import com.fenvabex.bmob.entity.SocializeUser;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.NumberFormatUtils;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.match3.core.hud.items.DiamondItem;
import com.fenvabex.match3.core.hud.items.TopBarItem;
import com.fenvabex.match3.core.ui.popup.CoinFlyEffect;
import com.fenvabex.match3.core.ui.popup.DialogBase;
import com.fenvabex.match3.core.ui.popup.FlyEffectBase;
import com.fenvabex.match3.core.ui.popup.Toast;
import com.fenvabex.match3.core.utils.CloudSync;
import com.fenvabex.match3.core.utils.PlayerDataStore;
import com.fenvabex.utils.NumberSplitter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RedeemCodeDialog extends DialogBase {
	PopupViews.TextSubmitPopup ui = new PopupViews.TextSubmitPopup();
	private TopBarItem coinPane;
	/**
	 * Code start and end times are parsed with this pattern in the default time zone. A string in
	 * any other shape makes isWithinValidTime return false.
	 */
	private DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	protected void setupContent() {
		UiLayoutCopier.copyLayout(this, "ui/dialog/redeem_code_dialog.xml");
	}

	@Override
	protected void setupListeners() {
		ui.bindViews(this);
		createPanel();
	}
	
	private void createPanel() {
		coinPane = new DiamondItem(false);
		layoutPanel();

	}
	
	private void layoutPanel(){
		// Places the panel at the top-left of a 720-high area and raises it by half of any extra
		// design height; e.g. a design height of 800 raises it by 40.
		coinPane.setPosition(10, 720 - coinPane.getHeight() + (GameConfig.designHeight - 720f) / 2f);
		coinPane.fadeIn();
		addActor(coinPane);
	}

	private void resetPanel() {
		coinPane.refreshValue();
	}

	private void openCodeInput() {
		Input.TextInputListener inputListener = new Input.TextInputListener() {
			@Override
			public void input(final String text) {
				// Posted so the label is changed on the render thread.
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						String txt = sanitizeCode(text);
						ui.textLabel.setText(txt);
					}
				});
			}

			@Override
			public void canceled() {

			}
		};

		String title = GoodLogic.localization.getString("strings/title_redeem_code");
		String text = ui.textLabel.getText().toString();
		String hint = "";
		// The prompt opens pre-filled with the code already shown, so a second tap edits that code
		// instead of starting empty.
		Gdx.input.getTextInput(inputListener, title, text, hint);
	}

	// 保留a-z 和A-Z和0-9
	private String sanitizeCode(String text) {
		if (text == null || text.length() == 0) {
			return "";
		}
		text = text.replaceAll("[^a-zA-Z0-9]", "");
		// Caps the filtered code at 15 characters; e.g. "ab-12 cd" becomes "ab12cd", and a
		// 20-character input keeps its first 15.
		if (text.length() > 15) {
			text = text.substring(0, 15);
		}
		return text;
	}

	private void submitCode(final String code) {
		if (code == null || code.length() == 0) {
			showCodeError();
			return;
		}

		// Hidden so the same code cannot be sent again while the lookup is in flight; every
		// failure path below shows it again.
		ui.submit.setVisible(false);

		Bmob.redeemCodeService.findRedeemCode(code, new BmobCallback() {
			@Override
			public void callback(CallbackData cd) {
				// A false result means the lookup itself failed, while a null code object means no
				// code matched.
				if (cd.result) {
					RedeemCode redeemCode = (RedeemCode) cd.data;
					if (redeemCode != null) {
						// 非公用码，服务器判断
						if (redeemCode.getValid() != null && redeemCode.getValid() == 1 && redeemCode.getIsPublic() != null && redeemCode.getIsPublic() == 0) {
							redeemOnServer(redeemCode);
						} else if (redeemCode.getIsPublic() != null && redeemCode.getIsPublic() == 1) {
							// 公用码，登录，时间内，没领过
							if (isWithinValidTime(redeemCode)) {
								// A missing loginService counts as not logged in.
								if (GoodLogic.loginService != null && GoodLogic.loginService.isLoggedIn()) {
									SocializeUser user = PlayerDataStore.getInstance().loadGameState().getUser();
									checkRedeemHistory(redeemCode, user);
								} else {
									showNotLoggedIn();
								}
							} else {
								showExpired();
							}
						} else {
							//非公用码，非服务器有效码
							showExpired();
						}
					} else {
						showCodeError();
					}
				} else {
					showOperationFailed();
				}
			}

			private void checkRedeemHistory(final RedeemCode redeemCode, final SocializeUser user) {
				Bmob.redeemCodeService.findUserRedeemHistory(user.getObjectId(), redeemCode.getObjectId(), new BmobCallback() {
					@Override
					public void callback(CallbackData cd) {
						if (cd.result) {
							RedeemHistory redeemHistory = (RedeemHistory) cd.data;
							// No history record means this user has not claimed this public code
							// yet. The record is saved before the reward, so a failed save grants
							// nothing.
							if (redeemHistory == null) {
								redeemHistory = new RedeemHistory();
								redeemHistory.setRedeemId(redeemCode.getObjectId());
								redeemHistory.setUserId(user.getObjectId());
								Bmob.redeemCodeService.saveRedeemHistory(redeemHistory, new BmobCallback() {
									@Override
									public void callback(CallbackData cd) {
										if (cd.result) {
											grantReward(redeemCode);
										} else {
											showOperationFailed();
										}
									}
								});
							} else {
								showAlreadyRedeemed();
							}
						} else {
							showOperationFailed();
						}
					}
				});
			}

			private void redeemOnServer(final RedeemCode redeemCode) {
				// Redeems by the typed code string rather than the object id, and leaves the
				// validity check to the server.
				Bmob.redeemCodeService.redeem(code, new BmobCallback() {
					@Override
					public void callback(CallbackData cd) {
						if (cd.result) {
							grantReward(redeemCode);
						} else {
							showOperationFailed();
						}
					}
				});
			}
		});
	}

	/**
	 * Both bounds are inclusive, and a blank bound leaves that side open; with neither bound set,
	 * the code is always in time. A parse failure is printed and yields false.
	 */
	private boolean isWithinValidTime(RedeemCode redeemCode) {
		try {
			Date now = new Date();

			if (NumberFormatUtils.isNotBlank(redeemCode.getStartTime()) && NumberFormatUtils.isNotBlank(redeemCode.getEndTime())) {
				Date start = format.parse(redeemCode.getStartTime());
				Date end = format.parse(redeemCode.getEndTime());
				if (now.compareTo(start) >= 0 && now.compareTo(end) <= 0) {
					return true;
				}
			} else if (NumberFormatUtils.isNotBlank(redeemCode.getStartTime())) {
				Date start = format.parse(redeemCode.getStartTime());
				if (now.compareTo(start) >= 0) {
					return true;
				}
			} else if (NumberFormatUtils.isNotBlank(redeemCode.getEndTime())) {
				Date end = format.parse(redeemCode.getEndTime());
				if (now.compareTo(end) <= 0) {
					return true;
				}
			} else {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	private void grantReward(final RedeemCode redeemCode) {
		// Posted because this is reached from backend callbacks, and the coin effect must be built
		// on the render thread.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				flyCoins(redeemCode.getCoin(), ui.submit);
			}
		});
	}

	private void showCodeError() {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				ui.submit.setVisible(true);
				String msg = GoodLogic.localization.getString("strings/msg_redeem_code_error");
				new Toast().setText(msg).showError(getStage());
			}
		});
	}

	private void showNotLoggedIn() {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				ui.submit.setVisible(true);
				String msg = GoodLogic.localization.getString("strings/msg_redeem_not_login");
				new Toast().setText(msg).showError(getStage());
			}
		});
	}

	private void showAlreadyRedeemed() {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				ui.submit.setVisible(true);
				String msg = GoodLogic.localization.getString("strings/msg_redeem_code_repeat");
				new Toast().setText(msg).showError(getStage());
			}
		});
	}

	private void showExpired() {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				ui.submit.setVisible(true);
				String msg = GoodLogic.localization.getString("strings/msg_redeem_code_expired");
				new Toast().setText(msg).showError(getStage());
			}
		});
	}

	private void showOperationFailed() {
		ui.submit.setVisible(true);
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				String msg = GoodLogic.localization.getString("strings/msg_oper_failed");
				new Toast().setText(msg).showError(getStage());
			}
		});
	}

	@Override
	protected void onAfterShow() {
		ui.textGroup.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				openCodeInput();
				super.clicked(event, x, y);
			}
		});
		ui.submit.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.playSound("sound.button.click");
				submitCode(ui.textLabel.getText().toString());
				super.clicked(event, x, y);
			}
		});
	}
	
	private void flyCoins(final int count, Actor startActor) {
		// Coins start 50 units above the centre of the submit button, in stage coordinates, and
		// end at the counter's icon.
		Vector2 startPosition = startActor.localToStageCoordinates(new Vector2(startActor.getWidth() / 2, startActor.getHeight() / 2 + 50));
		Vector2 endPosition = coinPane.getIconStagePosition();
		
		// The amount is split into parts, with one flying coin per part, each staggered by 0.1 s
		// and flying for 0.3 s.
		final List<Integer> parts = NumberSplitter.splitAmount(count);
		
		FlyEffectBase effect = new CoinFlyEffect(parts.size()).setStagger(0.1f).setFlyDuration(0.3f);
		effect.setStartPosition(startPosition).setTargetPosition(endPosition);
		
		effect.setArrivalListener(new FlyEffectBase.ArrivalListener() {
			@Override
			public void onArrive(int index) {
				AudioManager.playSound("sound.coin");
				if (coinPane != null) {
					// Each arrival adds only its own part, so the counter climbs step by step as
					// the coins land.
					coinPane.applyValue(parts.get(index));
				}
			}
		});
						
		effect.setOnFinished(new Runnable() {
			@Override
			public void run() {
				// Waits half a second after the last coin, then refreshes the counter from stored
				// data, syncs the user and shows the success text.
				addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
					@Override
					public void run() {
						resetPanel();
						CloudSync.submitUser2();
						showSuccess(count);
					}
				})));
			}
		});
		
		Stage stage = getStage();
		// Without a stage the effect is never added, so no coins fly and the success message never
		// appears.
		if (stage != null) {
			stage.addActor(effect);
			effect.fly();
		}
	}
	
	private void showSuccess(int coins) {
		ui.msgGroup.setVisible(true);
		// The button stays hidden after success, so this dialog instance accepts no further
		// submission.
		ui.submit.setVisible(false);
		ui.msgLabel.setText(GoodLogic.localization.getString("strings/msg_redeem_success", "" + coins));
	}
}
