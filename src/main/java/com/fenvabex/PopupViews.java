/*
 * Gathers view binders for scene2d layouts. Each nested static class declares public fields for
 * the named actors of one popup, screen or panel, and its bindViews method fills them. It does
 * this by looking up each field's own name under a given root Group with findActor and casting the
 * result to the field's type. Callers build the actor tree first, then create a holder, call
 * bindViews with that tree's root, and after that read the fields directly. Holders keep no other
 * state and share nothing with one another; ButtonSetHolder alone has no bindViews.
 */
package com.fenvabex;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.fenvabex.common.scene2d.ui.actors.ImageFntActor;
import com.fenvabex.common.scene2d.ui.actors.SpineActor;

/**
 * Serves only as a namespace: it has no fields or methods of its own, and its nested classes are
 * static, so code creates them as new PopupViews.WatchAdPopup() without any PopupViews instance.
 */
public class PopupViews {

	/**
	 * Binds two ImageFntActor buttons, one Image and one ImageButton from one root; the layout's
	 * actor named "close" must be an ImageButton or a subclass, or the cast in bindViews throws
	 * ClassCastException.
	 */
	public static class WatchAdPopup {
		public ImageFntActor watchAdBtn;
		public Image coin;
		public ImageButton close;
		public ImageFntActor buyBtn;

		/**
		 * Group.findActor compares the name against root's direct children first, then recurses
		 * into child Groups in order and returns the first match, or null if none is found. A
		 * missing actor therefore leaves its field null with no error, while an actor of the wrong
		 * class fails at the cast. The root's own name is never compared, so root cannot bind
		 * itself. Calling again repeats every lookup and overwrites all four fields.
		 */
		public void bindViews (Group root) {
			// Example of the search order: if root has children [panel, watchAdBtn] and panel also
			// holds a "watchAdBtn", the direct child is returned, because direct children are
			// scanned before any Group is entered.
			watchAdBtn = (ImageFntActor)root.findActor("watchAdBtn");
			coin = (Image)root.findActor("coin");
			close = (ImageButton)root.findActor("close");
			buyBtn = (ImageFntActor)root.findActor("buyBtn");
		}
	}

	/**
	 * Binds two Groups, two ImageFntActor buttons and a Label; since every key is searched
	 * anywhere below root, the buttons may sit inside buyGroup or elsewhere without any change
	 * here.
	 */
	public static class BuyConfirmPopup {
		public Group bankDimondGroup;
		public Group buyGroup;
		public ImageFntActor buyLater;
		public ImageFntActor buyNow;
		public Label infoLabel;

		public void bindViews (Group root) {
			// The key is matched with String.equals, so the layout's actor must carry exactly the
			// name "bankDimondGroup"; LevelClearPopup and MainMenuScreen look up
			// "bankDiamondGroup", which is a different key.
			bankDimondGroup = (Group)root.findActor("bankDimondGroup");
			buyGroup = (Group)root.findActor("buyGroup");
			buyLater = (ImageFntActor)root.findActor("buyLater");
			buyNow = (ImageFntActor)root.findActor("buyNow");
			infoLabel = (Label)root.findActor("infoLabel");
		}
	}

	/**
	 * Binds twenty actors, the most of any class here, including four SpineActor fields; each
	 * lookup starts again from root, so binding costs up to twenty walks of the tree and fits
	 * setup code rather than per-frame code.
	 */
	public static class LuckyBoxPopup {
		public Label numLabel;
		public Label numLabel2;
		public Group boxGroup;
		public Group boxGroup1;
		public Group boxGroup2;
		public Group boxGroup3;
		public Group giftGroup;
		public Group giftGroup2;
		public Group openGroup;
		public Group openMoreGroup;
		public Group rewardGroup;
		public Image giftImg;
		public Image giftImg2;
		public ImageButton openMore;
		public ImageFntActor next;
		public Label btnLabel;
		public SpineActor box1;
		public SpineActor box2;
		public SpineActor box3;
		public SpineActor gift;

		/**
		 * Keys that share a prefix, such as "boxGroup" and "boxGroup1", do not clash, because
		 * findActor compares whole names, not prefixes.
		 */
		public void bindViews (Group root) {
			numLabel = (Label)root.findActor("numLabel");
			numLabel2 = (Label)root.findActor("numLabel2");
			boxGroup = (Group)root.findActor("boxGroup");
			boxGroup1 = (Group)root.findActor("boxGroup1");
			boxGroup2 = (Group)root.findActor("boxGroup2");
			boxGroup3 = (Group)root.findActor("boxGroup3");
			giftGroup = (Group)root.findActor("giftGroup");
			giftGroup2 = (Group)root.findActor("giftGroup2");
			openGroup = (Group)root.findActor("openGroup");
			openMoreGroup = (Group)root.findActor("openMoreGroup");
			rewardGroup = (Group)root.findActor("rewardGroup");
			giftImg = (Image)root.findActor("giftImg");
			giftImg2 = (Image)root.findActor("giftImg2");
			openMore = (ImageButton)root.findActor("openMore");
			next = (ImageFntActor)root.findActor("next");
			btnLabel = (Label)root.findActor("btnLabel");
			// The cast accepts only a SpineActor or a subclass; if "box1" is an Image, the
			// ClassCastException ends the method here, so fields assigned above keep their new
			// actors while box2, box3 and gift keep their old values.
			box1 = (SpineActor)root.findActor("box1");
			box2 = (SpineActor)root.findActor("box2");
			box3 = (SpineActor)root.findActor("box3");
			gift = (SpineActor)root.findActor("gift");
		}
	}

	/**
	 * Binds twelve actors, with three separate star Image fields rather than an array, so code
	 * that selects a star by number has to map 1, 2 and 3 to star1, star2 and star3 itself.
	 */
	public static class LevelClearPopup {
		public Label bankDiamondLabel;
		public Label scoreLabel;
		public Label levelLabel;
		public Group bankDiamondGroup;
		public Group contentGroup;
		public Group starGroup;
		public Group unlockGroup;
		public Image bankDiamond;
		public Image star1;
		public Image star2;
		public Image star3;
		public ImageFntActor next;

		/**
		 * The "next" key is also used by LuckyBoxPopup; each holder searches only below the root
		 * it is given, so the same key in different layouts binds different actors.
		 */
		public void bindViews (Group root) {
			bankDiamondLabel = (Label)root.findActor("bankDiamondLabel");
			scoreLabel = (Label)root.findActor("scoreLabel");
			levelLabel = (Label)root.findActor("levelLabel");
			bankDiamondGroup = (Group)root.findActor("bankDiamondGroup");
			contentGroup = (Group)root.findActor("contentGroup");
			starGroup = (Group)root.findActor("starGroup");
			unlockGroup = (Group)root.findActor("unlockGroup");
			bankDiamond = (Image)root.findActor("bankDiamond");
			star1 = (Image)root.findActor("star1");
			star2 = (Image)root.findActor("star2");
			star3 = (Image)root.findActor("star3");
			next = (ImageFntActor)root.findActor("next");
		}
	}

	/**
	 * Binds on and off Images for music and sound as four separate actors; nothing here keeps
	 * either pair in step, so code that changes one member of a pair handles its partner itself.
	 */
	public static class SettingsPopup {
		public Label version;
		public Image musicOff;
		public Image musicOn;
		public Image soundOff;
		public Image soundOn;
		public ImageButton close;
		public ImageFntActor connect;
		public ImageFntActor language;
		public ImageFntActor menu;
		public ImageFntActor privacyPolicy;
		public ImageFntActor profile;
		public ImageFntActor redeemCode;

		/**
		 * Six ImageFntActor buttons are bound here; if the layout lacks one, for instance
		 * "redeemCode", findActor yields null and that field stays null, so a listener added to it
		 * later throws NullPointerException.
		 */
		public void bindViews (Group root) {
			version = (Label)root.findActor("version");
			musicOff = (Image)root.findActor("musicOff");
			musicOn = (Image)root.findActor("musicOn");
			soundOff = (Image)root.findActor("soundOff");
			soundOn = (Image)root.findActor("soundOn");
			close = (ImageButton)root.findActor("close");
			connect = (ImageFntActor)root.findActor("connect");
			language = (ImageFntActor)root.findActor("language");
			menu = (ImageFntActor)root.findActor("menu");
			privacyPolicy = (ImageFntActor)root.findActor("privacyPolicy");
			profile = (ImageFntActor)root.findActor("profile");
			redeemCode = (ImageFntActor)root.findActor("redeemCode");
		}
	}

	/**
	 * Binds the facebook and google Images separately from the facebookLogin and googleLogin
	 * buttons, so the four lookups resolve independently and one can be missing without affecting
	 * the others.
	 */
	public static class RewardLoginPopup {
		public Label rewardLabel;
		public Image facebook;
		public Image google;
		public ImageButton close;
		public ImageFntActor facebookLogin;
		public ImageFntActor googleLogin;

		public void bindViews (Group root) {
			rewardLabel = (Label)root.findActor("rewardLabel");
			facebook = (Image)root.findActor("facebook");
			google = (Image)root.findActor("google");
			close = (ImageButton)root.findActor("close");
			facebookLogin = (ImageFntActor)root.findActor("facebookLogin");
			googleLogin = (ImageFntActor)root.findActor("googleLogin");
		}
	}

	/**
	 * Binds the same two keys with the same types as ContentClosePopup, so both classes bind
	 * identical actors when given the same root.
	 */
	public static class ContentPopup {
		public Group contentGroup;
		public ImageButton close;

		public void bindViews (Group root) {
			contentGroup = (Group)root.findActor("contentGroup");
			close = (ImageButton)root.findActor("close");
		}
	}

	/**
	 * Here "ok" is cast to Image while "confirm" is an ImageFntActor, so the layout's ok actor
	 * must be an Image or subclass; an ImageButton fails, since in scene2d ImageButton descends
	 * from Button, not Image.
	 */
	public static class ConfirmOkPopup {
		public Group contentGroup;
		public Image ok;
		public ImageButton close;
		public ImageFntActor confirm;

		public void bindViews (Group root) {
			contentGroup = (Group)root.findActor("contentGroup");
			ok = (Image)root.findActor("ok");
			close = (ImageButton)root.findActor("close");
			confirm = (ImageFntActor)root.findActor("confirm");
		}
	}

	/**
	 * Binds paired text and message areas, each as a Label plus a Group, with close and submit
	 * buttons; Labels and Groups are looked up separately, so nesting a Label inside its Group is
	 * allowed but not required.
	 */
	public static class TextSubmitPopup {
		public Label textLabel;
		public Label msgLabel;
		public Group msgGroup;
		public Group textGroup;
		public ImageButton close;
		public ImageFntActor submit;

		public void bindViews (Group root) {
			textLabel = (Label)root.findActor("textLabel");
			msgLabel = (Label)root.findActor("msgLabel");
			msgGroup = (Group)root.findActor("msgGroup");
			textGroup = (Group)root.findActor("textGroup");
			close = (ImageButton)root.findActor("close");
			submit = (ImageFntActor)root.findActor("submit");
		}
	}

	/**
	 * Unlike every other class in this file it has no bindViews, so its five Images and five
	 * ImageButtons start null and get values only from code that assigns them directly.
	 */
	public static class ButtonSetHolder {
		public Image image1;
		public Image image2;
		public Image image3;
		public Image image4;
		public Image image5;
		public ImageButton button1;
		public ImageButton button2;
		public ImageButton button3;
		public ImageButton button4;
		public ImageButton button5;
	}

	/**
	 * Two-button binder; it has no close field, so a "close" actor in the layout is simply left
	 * unbound.
	 */
	public static class QuitResumePopup {
		public ImageFntActor quit;
		public ImageFntActor resume;

		public void bindViews (Group root) {
			quit = (ImageFntActor)root.findActor("quit");
			resume = (ImageFntActor)root.findActor("resume");
		}
	}

	/**
	 * Uses the same quit and resume keys as QuitResumePopup, plus an Image "image" and an
	 * ImageButton "close"; a root that fits this class also fits QuitResumePopup, because extra
	 * actors are ignored.
	 */
	public static class ImageQuitResumePopup {
		public Image image;
		public ImageButton close;
		public ImageFntActor quit;
		public ImageFntActor resume;

		public void bindViews (Group root) {
			image = (Image)root.findActor("image");
			close = (ImageButton)root.findActor("close");
			quit = (ImageFntActor)root.findActor("quit");
			resume = (ImageFntActor)root.findActor("resume");
		}
	}

	/**
	 * Binds six Labels, one Image and five buttons; editName is an ImageButton while editHead,
	 * logout and photo are ImageFntActor, so each key needs exactly that actor class or a
	 * subclass.
	 */
	public static class ProfilePopup {
		public Label challengeLevelLabel;
		public Label coinLabel;
		public Label diamondLabel;
		public Label passLevelLabel;
		public Label rankLabel;
		public Label myName;
		public Image head;
		public ImageButton close;
		public ImageButton editName;
		public ImageFntActor editHead;
		public ImageFntActor logout;
		public ImageFntActor photo;

		public void bindViews (Group root) {
			challengeLevelLabel = (Label)root.findActor("challengeLevelLabel");
			coinLabel = (Label)root.findActor("coinLabel");
			diamondLabel = (Label)root.findActor("diamondLabel");
			passLevelLabel = (Label)root.findActor("passLevelLabel");
			rankLabel = (Label)root.findActor("rankLabel");
			myName = (Label)root.findActor("myName");
			head = (Image)root.findActor("head");
			close = (ImageButton)root.findActor("close");
			editName = (ImageButton)root.findActor("editName");
			editHead = (ImageFntActor)root.findActor("editHead");
			logout = (ImageFntActor)root.findActor("logout");
			photo = (ImageFntActor)root.findActor("photo");
		}
	}

	/**
	 * Shares its music, sound and close keys with SettingsPopup and its quit and resume keys with
	 * QuitResumePopup; given one root, the search order is the same, so each holder gets the same
	 * actor for a shared key.
	 */
	public static class SoundSettingsPopup {
		public Image musicOff;
		public Image musicOn;
		public Image soundOff;
		public Image soundOn;
		public ImageButton close;
		public ImageFntActor quit;
		public ImageFntActor resume;

		public void bindViews (Group root) {
			musicOff = (Image)root.findActor("musicOff");
			musicOn = (Image)root.findActor("musicOn");
			soundOff = (Image)root.findActor("soundOff");
			soundOn = (Image)root.findActor("soundOn");
			close = (ImageButton)root.findActor("close");
			quit = (ImageFntActor)root.findActor("quit");
			resume = (ImageFntActor)root.findActor("resume");
		}
	}

	/**
	 * targetGroup here is looked up under this popup's root, separately from TargetPanel, which
	 * binds the same key under whatever root it receives.
	 */
	public static class LevelPlayPopup {
		public Label levelLabel;
		public Group targetGroup;
		public Group watchAdGroup;
		public ImageButton close;
		public ImageFntActor play;

		public void bindViews (Group root) {
			levelLabel = (Label)root.findActor("levelLabel");
			targetGroup = (Group)root.findActor("targetGroup");
			watchAdGroup = (Group)root.findActor("watchAdGroup");
			close = (ImageButton)root.findActor("close");
			play = (ImageFntActor)root.findActor("play");
		}
	}

	/**
	 * Binds two Groups, three Images and four buttons; rate and share are cast to ImageButton
	 * while connect and play are cast to ImageFntActor, so swapping those actor classes in the
	 * layout breaks binding.
	 */
	public static class ConnectRoleScreen {
		public Group connectGroup;
		public Group roleGroup;
		public Image facebook;
		public Image google;
		public Image loading;
		public ImageButton rate;
		public ImageButton share;
		public ImageFntActor connect;
		public ImageFntActor play;

		public void bindViews (Group root) {
			connectGroup = (Group)root.findActor("connectGroup");
			roleGroup = (Group)root.findActor("roleGroup");
			facebook = (Image)root.findActor("facebook");
			google = (Image)root.findActor("google");
			loading = (Image)root.findActor("loading");
			rate = (ImageButton)root.findActor("rate");
			share = (ImageButton)root.findActor("share");
			connect = (ImageFntActor)root.findActor("connect");
			play = (ImageFntActor)root.findActor("play");
		}
	}

	/**
	 * Binds eighteen actors, including six background Images bg1 to bg6 held as separate fields;
	 * code that walks them in order has to list them itself, since there is no array here.
	 */
	public static class DoubleRewardPopup {
		public Label coinsLabel;
		public Label infoLabel;
		public Group coinGroup;
		public Group doubleRewardGroup;
		public Group infoGroup;
		public Group progressGroup;
		public Image bg1;
		public Image bg2;
		public Image bg3;
		public Image bg4;
		public Image bg5;
		public Image bg6;
		public Image coin;
		public ImageButton close;
		public ImageButton doubleReward;
		public ImageFntActor receive;
		public Label btnLabel;
		public Label littleLabel;

		public void bindViews (Group root) {
			coinsLabel = (Label)root.findActor("coinsLabel");
			infoLabel = (Label)root.findActor("infoLabel");
			coinGroup = (Group)root.findActor("coinGroup");
			doubleRewardGroup = (Group)root.findActor("doubleRewardGroup");
			infoGroup = (Group)root.findActor("infoGroup");
			progressGroup = (Group)root.findActor("progressGroup");
			bg1 = (Image)root.findActor("bg1");
			bg2 = (Image)root.findActor("bg2");
			bg3 = (Image)root.findActor("bg3");
			bg4 = (Image)root.findActor("bg4");
			bg5 = (Image)root.findActor("bg5");
			bg6 = (Image)root.findActor("bg6");
			coin = (Image)root.findActor("coin");
			close = (ImageButton)root.findActor("close");
			doubleReward = (ImageButton)root.findActor("doubleReward");
			receive = (ImageFntActor)root.findActor("receive");
			btnLabel = (Label)root.findActor("btnLabel");
			littleLabel = (Label)root.findActor("littleLabel");
		}
	}

	/**
	 * Same keys and types as ContentPopup, so either holder yields identical bindings for the same
	 * root.
	 */
	public static class ContentClosePopup {
		public Group contentGroup;
		public ImageButton close;

		public void bindViews (Group root) {
			contentGroup = (Group)root.findActor("contentGroup");
			close = (ImageButton)root.findActor("close");
		}
	}

	/**
	 * Binds just two actors; gameName must be an Image or subclass of it, and loadingGroup can be
	 * any Group.
	 */
	public static class LoadingScreen2 {
		public Group loadingGroup;
		public Image gameName;

		public void bindViews (Group root) {
			loadingGroup = (Group)root.findActor("loadingGroup");
			gameName = (Image)root.findActor("gameName");
		}
	}

	/**
	 * Binds nine Groups, one Image and two ImageButtons; scrollGroup is only required to be a
	 * Group, so a ScrollPane or other Group subclass named "scrollGroup" also passes the cast.
	 */
	public static class MainMenuScreen {
		public Group bankDiamondGroup;
		public Group buttonGroup;
		public Group dailyChallengeGroup;
		public Group dressGroup;
		public Group leftGroup;
		public Group lotteryGroup;
		public Group rightGroup;
		public Group roomGroup;
		public Group scrollGroup;
		public Image luckyPack;
		public ImageButton leaderboard;
		public ImageButton setting;

		/**
		 * Names such as "leftGroup" and "rightGroup" are searched across the whole tree, so if a
		 * nested panel reuses one of them, the actor findActor reaches first in its search order
		 * is the one bound.
		 */
		public void bindViews (Group root) {
			bankDiamondGroup = (Group)root.findActor("bankDiamondGroup");
			buttonGroup = (Group)root.findActor("buttonGroup");
			dailyChallengeGroup = (Group)root.findActor("dailyChallengeGroup");
			dressGroup = (Group)root.findActor("dressGroup");
			leftGroup = (Group)root.findActor("leftGroup");
			lotteryGroup = (Group)root.findActor("lotteryGroup");
			rightGroup = (Group)root.findActor("rightGroup");
			roomGroup = (Group)root.findActor("roomGroup");
			scrollGroup = (Group)root.findActor("scrollGroup");
			luckyPack = (Image)root.findActor("luckyPack");
			leaderboard = (ImageButton)root.findActor("leaderboard");
			setting = (ImageButton)root.findActor("setting");
		}
	}

	/**
	 * Binds nine actors, including a "loading" Image; ConnectRoleScreen and LoadingPopup look up
	 * the same key, each under its own root.
	 */
	public static class LoginPopup {
		public Group contentGroup;
		public Group myInfoGroup;
		public Group titleGroup;
		public Image facebook;
		public Image google;
		public Image loading;
		public Image title;
		public ImageButton close;
		public ImageFntActor login;

		public void bindViews (Group root) {
			contentGroup = (Group)root.findActor("contentGroup");
			myInfoGroup = (Group)root.findActor("myInfoGroup");
			titleGroup = (Group)root.findActor("titleGroup");
			facebook = (Image)root.findActor("facebook");
			google = (Image)root.findActor("google");
			loading = (Image)root.findActor("loading");
			title = (Image)root.findActor("title");
			close = (ImageButton)root.findActor("close");
			login = (ImageFntActor)root.findActor("login");
		}
	}

	/**
	 * Three-actor binder for a Label, an Image and a close ImageButton.
	 */
	public static class RewardCoinPopup {
		public Label rewardLabel;
		public Image coinsImg;
		public ImageButton close;

		public void bindViews (Group root) {
			rewardLabel = (Label)root.findActor("rewardLabel");
			coinsImg = (Image)root.findActor("coinsImg");
			close = (ImageButton)root.findActor("close");
		}
	}

	/**
	 * Differs from TextSubmitPopup in the type of close: here it is a plain Image, so one "close"
	 * actor cannot satisfy both classes, as scene2d has no class that is both an Image and an
	 * ImageButton.
	 */
	public static class TextInputPopup {
		public Label textLabel;
		public Group textGroup;
		public Image close;
		public ImageFntActor submit;

		public void bindViews (Group root) {
			textLabel = (Label)root.findActor("textLabel");
			textGroup = (Group)root.findActor("textGroup");
			// Cast to Image, not ImageButton; an ImageButton named "close" throws
			// ClassCastException here, after textLabel and textGroup are assigned but before
			// submit is.
			close = (Image)root.findActor("close");
			submit = (ImageFntActor)root.findActor("submit");
		}
	}

	/**
	 * Binds a level Label, a close ImageButton and the two ImageFntActor buttons pass and retry.
	 */
	public static class LevelRetryPopup {
		public Label levelLabel;
		public ImageButton close;
		public ImageFntActor pass;
		public ImageFntActor retry;

		public void bindViews (Group root) {
			levelLabel = (Label)root.findActor("levelLabel");
			close = (ImageButton)root.findActor("close");
			pass = (ImageFntActor)root.findActor("pass");
			retry = (ImageFntActor)root.findActor("retry");
		}
	}

	/**
	 * Binds twelve actors; the Images clothes, hat, shoe and wing and the ImageButtons buy and map
	 * are found by name independently of whatever Groups contain them.
	 */
	public static class ShopItemPopup {
		public Label priceLabel;
		public Group buyGroup;
		public Group dressGroup;
		public Group itemGroup;
		public Group roleGroup;
		public Group scrollGroup;
		public Image clothes;
		public Image hat;
		public Image shoe;
		public Image wing;
		public ImageButton buy;
		public ImageButton map;

		public void bindViews (Group root) {
			priceLabel = (Label)root.findActor("priceLabel");
			buyGroup = (Group)root.findActor("buyGroup");
			dressGroup = (Group)root.findActor("dressGroup");
			itemGroup = (Group)root.findActor("itemGroup");
			roleGroup = (Group)root.findActor("roleGroup");
			scrollGroup = (Group)root.findActor("scrollGroup");
			clothes = (Image)root.findActor("clothes");
			hat = (Image)root.findActor("hat");
			shoe = (Image)root.findActor("shoe");
			wing = (Image)root.findActor("wing");
			buy = (ImageButton)root.findActor("buy");
			map = (ImageButton)root.findActor("map");
		}
	}

	/**
	 * Binds two Groups and an ImageFntActor "back"; there is no close key, so any close actor in
	 * the layout stays unbound.
	 */
	public static class ContentBackPopup {
		public Group contentGroup;
		public Group doubleGroup;
		public ImageFntActor back;

		public void bindViews (Group root) {
			contentGroup = (Group)root.findActor("contentGroup");
			doubleGroup = (Group)root.findActor("doubleGroup");
			back = (ImageFntActor)root.findActor("back");
		}
	}

	/**
	 * Holds seven day Groups as fields day1 to day7 rather than an array; bindViews fills them in
	 * that order, so a cast failure on "day4" leaves day1 to day3 set and day4 to day7 unchanged.
	 */
	public static class DailyCheckInPopup {
		public Group btnGroup;
		public Group contentGroup;
		public Group day1;
		public Group day2;
		public Group day3;
		public Group day4;
		public Group day5;
		public Group day6;
		public Group day7;
		public Group doubleRewardGroup;
		public Group hasCheckInGroup;
		public Group remindGroup;
		public Image doubleReward;
		public ImageButton close;
		public ImageFntActor confirm;
		public ImageFntActor reward;

		public void bindViews (Group root) {
			btnGroup = (Group)root.findActor("btnGroup");
			contentGroup = (Group)root.findActor("contentGroup");
			day1 = (Group)root.findActor("day1");
			day2 = (Group)root.findActor("day2");
			day3 = (Group)root.findActor("day3");
			day4 = (Group)root.findActor("day4");
			day5 = (Group)root.findActor("day5");
			day6 = (Group)root.findActor("day6");
			day7 = (Group)root.findActor("day7");
			doubleRewardGroup = (Group)root.findActor("doubleRewardGroup");
			hasCheckInGroup = (Group)root.findActor("hasCheckInGroup");
			remindGroup = (Group)root.findActor("remindGroup");
			doubleReward = (Image)root.findActor("doubleReward");
			close = (ImageButton)root.findActor("close");
			confirm = (ImageFntActor)root.findActor("confirm");
			reward = (ImageFntActor)root.findActor("reward");
		}
	}

	/**
	 * Binds nineteen actors; level1 to level5 and reward1 and reward2 are individual Image fields
	 * looked up one by one, so a layout with only four level images leaves level5 null.
	 */
	public static class ChallengeResultPopup {
		public Label nextTimeLabel;
		public Label onceMoreCoinLabel;
		public Label timeLabel;
		public Group contentGroup;
		public Group finishGroup;
		public Group onceMoreGroup;
		public Group rewardFrameGroup;
		public Group rewardGroup;
		public Group timeGroup;
		public Image level1;
		public Image level2;
		public Image level3;
		public Image level4;
		public Image level5;
		public Image reward1;
		public Image reward2;
		public ImageButton close;
		public ImageFntActor challenge;
		public ImageFntActor onceMore;

		public void bindViews (Group root) {
			nextTimeLabel = (Label)root.findActor("nextTimeLabel");
			onceMoreCoinLabel = (Label)root.findActor("onceMoreCoinLabel");
			timeLabel = (Label)root.findActor("timeLabel");
			contentGroup = (Group)root.findActor("contentGroup");
			finishGroup = (Group)root.findActor("finishGroup");
			onceMoreGroup = (Group)root.findActor("onceMoreGroup");
			rewardFrameGroup = (Group)root.findActor("rewardFrameGroup");
			rewardGroup = (Group)root.findActor("rewardGroup");
			timeGroup = (Group)root.findActor("timeGroup");
			level1 = (Image)root.findActor("level1");
			level2 = (Image)root.findActor("level2");
			level3 = (Image)root.findActor("level3");
			level4 = (Image)root.findActor("level4");
			level5 = (Image)root.findActor("level5");
			reward1 = (Image)root.findActor("reward1");
			reward2 = (Image)root.findActor("reward2");
			close = (ImageButton)root.findActor("close");
			challenge = (ImageFntActor)root.findActor("challenge");
			onceMore = (ImageFntActor)root.findActor("onceMore");
		}
	}

	/**
	 * Both keys resolve to Labels; a button or any other non-Label actor named "accept" or
	 * "privacy" fails the cast.
	 */
	public static class PrivacyAcceptPopup {
		public Label accept;
		public Label privacy;

		public void bindViews (Group root) {
			accept = (Label)root.findActor("accept");
			privacy = (Label)root.findActor("privacy");
		}
	}

	/**
	 * Shares the keys numLabel, bigImg, coin, close, decr, incr and buy with ItemBuyPopup; given
	 * one root, the shared keys bind the same actors in both classes.
	 */
	public static class CoinBuyPopup {
		public Label numLabel;
		public Image bigImg;
		public Image coin;
		public ImageButton close;
		public ImageButton decr;
		public ImageButton incr;
		public ImageFntActor buy;

		public void bindViews (Group root) {
			numLabel = (Label)root.findActor("numLabel");
			bigImg = (Image)root.findActor("bigImg");
			coin = (Image)root.findActor("coin");
			close = (ImageButton)root.findActor("close");
			decr = (ImageButton)root.findActor("decr");
			incr = (ImageButton)root.findActor("incr");
			buy = (ImageFntActor)root.findActor("buy");
		}
	}

	/**
	 * Binds a content Group, a loading Image and a close ImageButton.
	 */
	public static class LoadingPopup {
		public Group contentGroup;
		public Image loading;
		public ImageButton close;

		public void bindViews (Group root) {
			contentGroup = (Group)root.findActor("contentGroup");
			loading = (Image)root.findActor("loading");
			close = (ImageButton)root.findActor("close");
		}
	}

	/**
	 * Binds three Groups and a close ImageButton, each found anywhere below root whatever its
	 * nesting.
	 */
	public static class ContentTypePopup {
		public Group contentGroup;
		public Group displayGroup;
		public Group typeGroup;
		public ImageButton close;

		public void bindViews (Group root) {
			contentGroup = (Group)root.findActor("contentGroup");
			displayGroup = (Group)root.findActor("displayGroup");
			typeGroup = (Group)root.findActor("typeGroup");
			close = (ImageButton)root.findActor("close");
		}
	}

	/**
	 * Adds descLabel and titleLabel to CoinBuyPopup's keys; decr and incr must be ImageButtons,
	 * and numLabel is only a Label, so any count shown in it is held by the caller, not by this
	 * class.
	 */
	public static class ItemBuyPopup {
		public Label numLabel;
		public Label descLabel;
		public Label titleLabel;
		public Image bigImg;
		public Image coin;
		public ImageButton close;
		public ImageButton decr;
		public ImageButton incr;
		public ImageFntActor buy;

		public void bindViews (Group root) {
			numLabel = (Label)root.findActor("numLabel");
			descLabel = (Label)root.findActor("descLabel");
			titleLabel = (Label)root.findActor("titleLabel");
			bigImg = (Image)root.findActor("bigImg");
			coin = (Image)root.findActor("coin");
			close = (ImageButton)root.findActor("close");
			decr = (ImageButton)root.findActor("decr");
			incr = (ImageButton)root.findActor("incr");
			buy = (ImageFntActor)root.findActor("buy");
		}
	}

	/**
	 * A layout missing one key, say "timeLabel", leaves only that field null; the lookups before
	 * and after it still bind normally.
	 */
	public static class SalePopup {
		public Label origPriceLabel;
		public Label timeLabel;
		public Group btnGroup;
		public Group remindGroup;
		public Group savingGroup;
		public ImageButton close;
		public Label infoLabel;
		public ImageFntActor buy;

		public void bindViews (Group root) {
			origPriceLabel = (Label)root.findActor("origPriceLabel");
			timeLabel = (Label)root.findActor("timeLabel");
			btnGroup = (Group)root.findActor("btnGroup");
			remindGroup = (Group)root.findActor("remindGroup");
			savingGroup = (Group)root.findActor("savingGroup");
			close = (ImageButton)root.findActor("close");
			infoLabel = (Label)root.findActor("infoLabel");
			buy = (ImageFntActor)root.findActor("buy");
		}
	}

	/**
	 * Its keys coinsLabel, buy, tagLabel, tagGroup and img also appear in SaleTimePanel, which
	 * adds origPriceLabel, timeLabel and timeGroup.
	 */
	public static class BuyTagPanel {
		public Label coinsLabel;
		public ImageFntActor buy;
		public Label tagLabel;
		public Group tagGroup;
		public Image img;

		public void bindViews (Group root) {
			coinsLabel = (Label)root.findActor("coinsLabel");
			buy = (ImageFntActor)root.findActor("buy");
			tagLabel = (Label)root.findActor("tagLabel");
			tagGroup = (Group)root.findActor("tagGroup");
			img = (Image)root.findActor("img");
		}
	}

	/**
	 * As a panel, several copies may sit in one screen; each copy needs its own holder bound to
	 * that copy's root, because binding with a shared ancestor as root returns only the first
	 * match for every key.
	 */
	public static class SaleTimePanel {
		public Label coinsLabel;
		public Label origPriceLabel;
		public Label timeLabel;
		public ImageFntActor buy;
		public Label tagLabel;
		public Group tagGroup;
		public Group timeGroup;
		public Image img;

		public void bindViews (Group root) {
			coinsLabel = (Label)root.findActor("coinsLabel");
			origPriceLabel = (Label)root.findActor("origPriceLabel");
			timeLabel = (Label)root.findActor("timeLabel");
			buy = (ImageFntActor)root.findActor("buy");
			tagLabel = (Label)root.findActor("tagLabel");
			tagGroup = (Group)root.findActor("tagGroup");
			timeGroup = (Group)root.findActor("timeGroup");
			img = (Image)root.findActor("img");
		}
	}

	/**
	 * Binds a content Group and three ImageButtons: goBack, house and shop.
	 */
	public static class NavigationBar {
		public Group contentGroup;
		public ImageButton goBack;
		public ImageButton house;
		public ImageButton shop;

		public void bindViews (Group root) {
			contentGroup = (Group)root.findActor("contentGroup");
			goBack = (ImageButton)root.findActor("goBack");
			house = (ImageButton)root.findActor("house");
			shop = (ImageButton)root.findActor("shop");
		}
	}

	/**
	 * Binds five ImageButtons and nothing else, so each of these five keys must name an
	 * ImageButton or subclass in the layout.
	 */
	public static class EditorToolbar {
		public ImageButton flip;
		public ImageButton sell;
		public ImageButton store;
		public ImageButton zoomIn;
		public ImageButton zoomOut;

		public void bindViews (Group root) {
			flip = (ImageButton)root.findActor("flip");
			sell = (ImageButton)root.findActor("sell");
			store = (ImageButton)root.findActor("store");
			zoomIn = (ImageButton)root.findActor("zoomIn");
			zoomOut = (ImageButton)root.findActor("zoomOut");
		}
	}

	/**
	 * ClothesItemPanel also looks up priceLabel, lockedLabel, priceGroup and itemBg, but under its
	 * own root, so the two holders do not interfere.
	 */
	public static class StoredItemPanel {
		public Label priceLabel;
		public Label lockedLabel;
		public Label storedLabel;
		public Group imgGroup;
		public Group priceGroup;
		public Group storedGroup;
		public Image itemBg;

		public void bindViews (Group root) {
			priceLabel = (Label)root.findActor("priceLabel");
			lockedLabel = (Label)root.findActor("lockedLabel");
			storedLabel = (Label)root.findActor("storedLabel");
			imgGroup = (Group)root.findActor("imgGroup");
			priceGroup = (Group)root.findActor("priceGroup");
			storedGroup = (Group)root.findActor("storedGroup");
			itemBg = (Image)root.findActor("itemBg");
		}
	}

	/**
	 * "confirm" is also a key in ConfirmOkPopup, DailyCheckInPopup and TextConfirmPopup; each
	 * binds it only below the root it is given.
	 */
	public static class HappyItemPanel {
		public Label happyValueLabel;
		public Label priceLabel;
		public Label storedLabel;
		public Label titleLabel;
		public Group imgGroup;
		public Group priceGroup;
		public Group storedGroup;
		public ImageFntActor cancel;
		public ImageFntActor confirm;

		public void bindViews (Group root) {
			happyValueLabel = (Label)root.findActor("happyValueLabel");
			priceLabel = (Label)root.findActor("priceLabel");
			storedLabel = (Label)root.findActor("storedLabel");
			titleLabel = (Label)root.findActor("titleLabel");
			imgGroup = (Group)root.findActor("imgGroup");
			priceGroup = (Group)root.findActor("priceGroup");
			storedGroup = (Group)root.findActor("storedGroup");
			cancel = (ImageFntActor)root.findActor("cancel");
			confirm = (ImageFntActor)root.findActor("confirm");
		}
	}

	/**
	 * Binds a level Label, a booster Group and a setting ImageButton; MainMenuScreen uses the same
	 * "setting" key under its own root.
	 */
	public static class BoosterPanel {
		public Label levelLabel;
		public Group boosterGroup;
		public ImageButton setting;

		public void bindViews (Group root) {
			levelLabel = (Label)root.findActor("levelLabel");
			boosterGroup = (Group)root.findActor("boosterGroup");
			setting = (ImageButton)root.findActor("setting");
		}
	}

	/**
	 * boosterGroup is also a key in BoosterPanel, and openGroup in BoosterSlotPanel and
	 * LuckyBoxPopup; when such panels are nested, the root passed decides which match findActor
	 * reaches first.
	 */
	public static class OpenBoosterPanel {
		public Group boosterGroup;
		public Group openGroup;

		public void bindViews (Group root) {
			boosterGroup = (Group)root.findActor("boosterGroup");
			openGroup = (Group)root.findActor("openGroup");
		}
	}

	/**
	 * boosterLocked is cast to ImageButton, while boosterAdd, boosterImg and boosterSelected are
	 * cast to Image; each is looked up whether or not it is currently visible.
	 */
	public static class BoosterSlotPanel {
		public Label numLabel;
		public Group numGroup;
		public Group openGroup;
		public Image boosterAdd;
		public Image boosterImg;
		public Image boosterSelected;
		public ImageButton boosterLocked;

		public void bindViews (Group root) {
			numLabel = (Label)root.findActor("numLabel");
			numGroup = (Group)root.findActor("numGroup");
			openGroup = (Group)root.findActor("openGroup");
			boosterAdd = (Image)root.findActor("boosterAdd");
			boosterImg = (Image)root.findActor("boosterImg");
			boosterSelected = (Image)root.findActor("boosterSelected");
			boosterLocked = (ImageButton)root.findActor("boosterLocked");
		}
	}

	/**
	 * Binds a single Group, which is null if root has no descendant named "targetGroup".
	 */
	public static class TargetPanel {
		public Group targetGroup;

		public void bindViews (Group root) {
			targetGroup = (Group)root.findActor("targetGroup");
		}
	}

	/**
	 * Here yes and no are Images, not buttons, so the layout's "yes" and "no" actors must be Image
	 * or a subclass.
	 */
	public static class YesNoNumPopup {
		public Label numLabel;
		public Image img;
		public Image no;
		public Image yes;

		public void bindViews (Group root) {
			numLabel = (Label)root.findActor("numLabel");
			img = (Image)root.findActor("img");
			no = (Image)root.findActor("no");
			yes = (Image)root.findActor("yes");
		}
	}

	/**
	 * Binds a number Label with a Group, an ok Image and a target Image.
	 */
	public static class NumTargetPopup {
		public Label numLabel;
		public Group numGroup;
		public Image ok;
		public Image targetImg;

		public void bindViews (Group root) {
			numLabel = (Label)root.findActor("numLabel");
			numGroup = (Group)root.findActor("numGroup");
			ok = (Image)root.findActor("ok");
			targetImg = (Image)root.findActor("targetImg");
		}
	}

	/**
	 * If a layout holds two Labels named "textLabel", findActor returns the direct child of root
	 * if there is one, otherwise the first hit inside a child Group.
	 */
	public static class TextOnlyPopup {
		public Label textLabel;

		public void bindViews (Group root) {
			textLabel = (Label)root.findActor("textLabel");
		}
	}

	/**
	 * Adds close and confirm buttons to TextOnlyPopup's textLabel key, so a root that fits this
	 * class also fits TextOnlyPopup.
	 */
	public static class TextConfirmPopup {
		public Label textLabel;
		public ImageButton close;
		public ImageFntActor confirm;

		public void bindViews (Group root) {
			textLabel = (Label)root.findActor("textLabel");
			close = (ImageButton)root.findActor("close");
			confirm = (ImageFntActor)root.findActor("confirm");
		}
	}

	/**
	 * star1 to star3 are the same keys LevelClearPopup uses, each resolved under its own holder's
	 * root.
	 */
	public static class MoveScorePanel {
		public Label moveLabel;
		public Label scoreLabel;
		public Group progressGroup;
		public Group scoreBarGroup;
		public Group targetsGroup;
		public Image star1;
		public Image star2;
		public Image star3;

		public void bindViews (Group root) {
			moveLabel = (Label)root.findActor("moveLabel");
			scoreLabel = (Label)root.findActor("scoreLabel");
			progressGroup = (Group)root.findActor("progressGroup");
			scoreBarGroup = (Group)root.findActor("scoreBarGroup");
			targetsGroup = (Group)root.findActor("targetsGroup");
			star1 = (Image)root.findActor("star1");
			star2 = (Image)root.findActor("star2");
			star3 = (Image)root.findActor("star3");
		}
	}

	/**
	 * Binds seven actors, among them an Image "wearing" and a lockedGroup; a missing key leaves
	 * only its own field null.
	 */
	public static class ClothesItemPanel {
		public Label priceLabel;
		public Label lockedLabel;
		public Group lockedGroup;
		public Group priceGroup;
		public Image img;
		public Image itemBg;
		public Image wearing;

		public void bindViews (Group root) {
			priceLabel = (Label)root.findActor("priceLabel");
			lockedLabel = (Label)root.findActor("lockedLabel");
			lockedGroup = (Group)root.findActor("lockedGroup");
			priceGroup = (Group)root.findActor("priceGroup");
			img = (Image)root.findActor("img");
			itemBg = (Image)root.findActor("itemBg");
			wearing = (Image)root.findActor("wearing");
		}
	}

	/**
	 * RewardCoverPanelB has identical keys and types, so either class binds the same actors from
	 * the same root.
	 */
	public static class RewardCoverPanel {
		public Label label;
		public Group rewardGroup;
		public Image bg;
		public Image cover;
		public Image yes;

		public void bindViews (Group root) {
			label = (Label)root.findActor("label");
			rewardGroup = (Group)root.findActor("rewardGroup");
			bg = (Image)root.findActor("bg");
			cover = (Image)root.findActor("cover");
			yes = (Image)root.findActor("yes");
		}
	}

	/**
	 * Copies RewardCoverPanel field for field, but the two are separate types, so a variable of
	 * one cannot hold the other.
	 */
	public static class RewardCoverPanelB {
		public Label label;
		public Group rewardGroup;
		public Image bg;
		public Image cover;
		public Image yes;

		public void bindViews (Group root) {
			label = (Label)root.findActor("label");
			rewardGroup = (Group)root.findActor("rewardGroup");
			bg = (Image)root.findActor("bg");
			cover = (Image)root.findActor("cover");
			yes = (Image)root.findActor("yes");
		}
	}

	/**
	 * Binds the two Images headImage and headImageBg, each found by exact name.
	 */
	public static class HeadPanel {
		public Image headImage;
		public Image headImageBg;

		public void bindViews (Group root) {
			headImage = (Image)root.findActor("headImage");
			headImageBg = (Image)root.findActor("headImageBg");
		}
	}

	/**
	 * Binds a Label and two Images; "ok" is cast to Image here, as in ConfirmOkPopup and
	 * NumTargetPopup.
	 */
	public static class LabelImageOkPanel {
		public Label label;
		public Image img;
		public Image ok;

		public void bindViews (Group root) {
			label = (Label)root.findActor("label");
			img = (Image)root.findActor("img");
			ok = (Image)root.findActor("ok");
		}
	}

	/**
	 * Binds a background Image and one ImageButton.
	 */
	public static class NormalButtonPanel {
		public Image bg;
		public ImageButton nomal;

		public void bindViews (Group root) {
			bg = (Image)root.findActor("bg");
			// The key is the literal "nomal", matching the field name, so the layout must use that
			// exact string for this button to bind.
			nomal = (ImageButton)root.findActor("nomal");
		}
	}

	/**
	 * Binds on and off Groups with a number Label and two Images; nothing here shows one group or
	 * hides the other, so that switching is left to callers.
	 */
	public static class OnOffPanel {
		public Label numLabel;
		public Group offGroup;
		public Group onGroup;
		public Image bgImg;
		public Image img;

		public void bindViews (Group root) {
			numLabel = (Label)root.findActor("numLabel");
			offGroup = (Group)root.findActor("offGroup");
			onGroup = (Group)root.findActor("onGroup");
			bgImg = (Image)root.findActor("bgImg");
			img = (Image)root.findActor("img");
		}
	}

	/**
	 * stars is a single Image here, unlike the three separate star fields in LevelClearPopup and
	 * MoveScorePanel.
	 */
	public static class LevelStarPanel {
		public Label levelLabel;
		public Image light;
		public Image stars;
		public Image states;

		public void bindViews (Group root) {
			levelLabel = (Label)root.findActor("levelLabel");
			light = (Image)root.findActor("light");
			stars = (Image)root.findActor("stars");
			states = (Image)root.findActor("states");
		}
	}

	/**
	 * Minimal binder for a number Label and an Image.
	 */
	public static class NumImagePanel {
		public Label numLabel;
		public Image img;

		public void bindViews (Group root) {
			numLabel = (Label)root.findActor("numLabel");
			img = (Image)root.findActor("img");
		}
	}

	/**
	 * Binds five actors, including a SpineActor "egg"; fullLabel and egg are bound after diamond,
	 * so a failed cast on "diamond" leaves both unchanged.
	 */
	public static class EggPanel {
		public Label diamondLabel;
		public Group progressGroup;
		public Image diamond;
		public Label fullLabel;
		public SpineActor egg;

		public void bindViews (Group root) {
			diamondLabel = (Label)root.findActor("diamondLabel");
			progressGroup = (Group)root.findActor("progressGroup");
			diamond = (Image)root.findActor("diamond");
			fullLabel = (Label)root.findActor("fullLabel");
			egg = (SpineActor)root.findActor("egg");
		}
	}
}
