/*
 * Dress-up shop screen: the player browses the items of one category in a vertical list, puts
 * items on or off a dog model, previews unowned ones and buys them with diamonds. Each category
 * button rebuilds the list through selectCategory. Each DressItemGroup gets its state from the
 * player's pass level and from DressManager ownership and wearing data. Tapping an unowned item
 * opens the buy box and sets selectedItem. The buy button spends the diamonds, marks the item
 * owned, applies it and uploads the user. Leaving restores the items actually worn and uploads the
 * user again if something was bought.
 */
package com.fenvabex.match3.screen;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.fenvabex.GameConfig;
import com.fenvabex.PopupViews;
import com.fenvabex.bmob.entity.SocializeUser;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.scene2d.ui.actors.BaseActor;
import com.fenvabex.common.scene2d.ui.screens.BaseScreen;
import com.fenvabex.common.uiediter.UIFactory;
import com.fenvabex.common.utils.ActorFactory;
import com.fenvabex.common.utils.ActorUtils;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.GlobalHolder;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.dog.DogActor;
import com.fenvabex.dog.DogActor3;
import com.fenvabex.dress.DressManager;
import com.fenvabex.dress.model.DressItem;
import com.fenvabex.match3.Match3Game;
import com.fenvabex.match3.core.entity.PlayerProfile;
import com.fenvabex.match3.core.dialog.BuyDiamondDialog;
import com.fenvabex.match3.core.hud.items.DiamondItem;
import com.fenvabex.match3.core.hud.items.TopBarItem;
import com.fenvabex.match3.core.ui.popup.DialogBase;
import com.fenvabex.match3.core.ui.popup.Toast;
import com.fenvabex.match3.core.utils.CloudSync;
import com.fenvabex.match3.core.utils.PlayerDataStore;
import com.fenvabex.utils.GuideManager;
import com.fenvabex.utils.StoryManager;

import java.util.ArrayList;
import java.util.List;

public class DressScreen extends BaseScreen {
	TopBarItem hud;

	ScrollPane itemScroll;
	Table itemTable;
	/**
	 * The item whose price is shown in buyGroup; while it is null the buy button does nothing.
	 */
	DressItemGroup selectedItem;
	DogActor dressModel;
	SocializeUser user;

	PopupViews.ShopItemPopup ui = new PopupViews.ShopItemPopup();
	/**
	 * Groups of the category now shown, rebuilt on every selectCategory; used to switch the
	 * previously worn row back to own when another is put on.
	 */
	List<DressItemGroup> itemGroups = new ArrayList<DressScreen.DressItemGroup>();

	/**
	 * Set when a purchase completes; onBackPressed reads it to decide whether to upload the user
	 * again.
	 */
	boolean purchased;

	@Override
	protected void onPrepare() {
		purchased = false;

		PlayerProfile gameState = PlayerDataStore.getInstance().loadGameState();
		// Cached here because addItemGroup reads its passLevel when it works out lock states.
		user = gameState.getUser();
	}

	@Override
	protected void onEnter() {
		initUi();
		createModel();

		registerDressHandler();
	}
	
	/**
	 * 播放装扮剧情并显示引导
	 */
	private void registerDressHandler(){
		// 剧情对话
		StoryManager.getInstance().playStory(
			"dress",
			stage.getRoot(), 
			new Runnable() {// 剧情播放完毕后执行
				@Override
				public void run() {
					GuideManager.getInstance().showLevelGuide("dress", stage.getRoot(), null);
				}
			});
	}

	private void initUi() {
		super.addLayout("ui/screen/dress_screen.xml");
		ui.bindViews(stage.getRoot());
		
		//创建滚动表格
		itemTable = new Table();
		itemScroll = new ScrollPane(itemTable);
		// Horizontal scrolling is disabled, so the list scrolls only vertically.
		itemScroll.setScrollingDisabled(true, false);
		itemScroll.setCancelTouchFocus(false);//其他组件捕获后不进入滚动状态
		
		//滚动表格
		itemScroll.setPosition(0, 0);
		itemScroll.setSize(ui.scrollGroup.getWidth(), ui.scrollGroup.getHeight());
		ui.scrollGroup.addActor(itemScroll);
		
		// No category is chosen yet, so the list and the buy box stay hidden until a category
		// button is tapped.
		ui.itemGroup.setVisible(false);
		hideSelection();

		createHud();
		layoutCloseButton();
		
		emptyHook();
	}

	private void createModel() {
		dressModel = new DogActor3();
		ui.roleGroup.addActor(dressModel);
		UiUtils.centerInParent(dressModel);
	}

	private void layoutCloseButton() {
		UiUtils.alignActorToStage(ui.map, stage, Align.top);
	}

	private void createHud() {
		hud = new DiamondItem(false);
		showHud();
	}

	private void showHud() {
		// Top-left corner: 10 units in from the left, with the HUD's top at the design height.
		hud.setPosition(10, GameConfig.designHeight - hud.getHeight());
		hud.fadeIn();
		addActor2(hud);
	}

	/**
	 * 暂时移除hud element
	 */
	private void hideHud() {
		hud.fadeOut();
	}

	private void dismissHud() {
		// Only refreshes the diamond count on screen; the HUD stays where it is.
		hud.refreshValue();
	}

	@Override
	protected void onAppear() {
		ui.map.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				ActorUtils.addActionByName(ui.map, "CommonClick");
				//回退到之前的页面
				onBackPressed();
			}
		});
		ui.clothes.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.playSound("sound.button.click.2");
				playClickFeedback(ui.clothes);
				
				selectCategory("clothes");
			}
		});
		ui.hat.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.playSound("sound.button.click.2");
				playClickFeedback(ui.hat);
				
				selectCategory("hat");
			}
		});
		ui.shoe.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.playSound("sound.button.click.2");
				playClickFeedback(ui.shoe);
				
				selectCategory("shoe");
			}
		});
		ui.wing.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.playSound("sound.button.click.2");
				playClickFeedback(ui.wing);
				
				selectCategory("wing");
			}
		});
		ui.buy.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.playSound("sound.button.click.2");
				// selectedItem is copied and cleared before the animation, so a second tap during
				// the 0.6 s flight finds null and cannot buy the same item twice.
				if(selectedItem != null){					
					int unit = selectedItem.data.getPrice();
					int diamond = PlayerDataStore.getInstance().getDiamond();
					
					// Example: with a price of 50, a balance of 50 buys the item; with 49 the HUD
					// fades out and the buy-diamond dialog opens instead.
					if(diamond >= unit){
						final DressItemGroup item = selectedItem;
						selectedItem = null;
						playBuyEffect(new Runnable() {
							@Override
							public void run() {
								// Everything here runs only after the flying diamond reaches the
								// buy box. Calling selectCategory afterwards rebuilds every row,
								// so the bought item's state is read again from DressManager.
								purchased = true;
								
								//隐藏价格
								ui.buyGroup.setVisible(false);
								//减少相应的钻石
								PlayerDataStore.getInstance().spendDiamond(item.data.getPrice());
								//设置为已拥有
								DressManager.getInstance().addOwnItem(item.data.getId());
								//应用该项
								DressManager.getInstance().applyItem(item.data, false, dressModel.getRole());
								//刷新选中类型
								selectCategory(item.data.getType());
								//取消选中
								selectedItem = null;
								//刷新钻石
								dismissHud();
								
								//上传用户数据
								CloudSync.submitUser2();
								
								String message = GoodLogic.localization.getString("strings/msg_buy_succeed");
								Toast toast = new Toast().setText(message);
								toast.show(getStage());
							}
						});
					}else{
						hideHud();
						
						showNotEnoughDiamond();
					}
				}
			}
		});
		// Tapping the model only plays a random reaction and changes no dress state.
		dressModel.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.playSound("sound.button.click.3");
				dressModel.randomReactionNoIdle(true);
			}
		});
	}
	
	/**
	 * 购买效果
	 * @param onFinish
	 */
	private void playBuyEffect(final Runnable onFinish){
		AudioManager.playSound("sound.buy.success");
		
		//钻石从hud飞向购买框
		Actor actor = UIFactory.getActor("diamond");
		// The diamond starts centered on the HUD icon's stage position and flies to the center of
		// the buy box, taken in stage coordinates.
		Vector2 iconPos = hud.getIconStagePosition();
		actor.setPosition(iconPos.x, iconPos.y, Align.center);
		getStage().addActor(actor);
		
		//执行动作
		Vector2 targetPosition = ui.buyGroup.localToStageCoordinates(new Vector2(ui.buyGroup.getWidth()/2, ui.buyGroup.getHeight()/2));
		// onFinish runs inside the sequence before removeActor, so the purchase steps execute
		// while the flying diamond is still on stage; it is removed right after.
		actor.addAction(Actions.sequence(
			Actions.moveToAligned(targetPosition.x, targetPosition.y, Align.center, 0.6f, Interpolation.exp5),
			Actions.run(new Runnable() {
				@Override
				public void run() {
					if(onFinish!=null)onFinish.run();
				}
			}),
			Actions.removeActor()
		));
	}

	private void showNotEnoughDiamond() {
		// When the dialog closes, showHud fades the HUD back in and adds it again, undoing
		// hideHud.
		DialogBase dialog = new BuyDiamondDialog(false).showDialog();
		
		//设置关闭回调
		dialog.setOnClose(new Runnable() {
			@Override
			public void run() {
				showHud();
			}
		});
		
		//设置位置
		dialog.setPosition(stage.getWidth()/2-dialog.getWidth()/2, stage.getHeight()/2-dialog.getHeight()/2);
		
		addActor2(dialog);
	}
	
	private DressItemGroup addItemGroup(DressItem item) {
		DressItemGroup itemGroup = new DressItemGroup(item);
		
		DressState state = DressState.locked;
		
		//检查状态
		if(user.getPassLevel()+1<item.getUnlocked()){
			state = DressState.locked;
		}else if(!DressManager.getInstance().ownsItem(item.getId())){
			//未购买
			state = DressState.notOwn;
		}else if(DressManager.getInstance().isWearing(item.getId())){
			//已购买，正在使用
			state = DressState.wearing;
		}else{
			//已购买
			state = DressState.own;
		}
		itemGroup.setState(state);
		
		//添加到table
		itemTable.row();
		// row() comes before each add, so every group sits on its own row in a single-column list.
		itemTable.add(itemGroup);
		
		return itemGroup;
	}

	private void playExplodeEffect() {
		// The effect is spawned at the model's local point (width/2, width/2 + 100), converted to
		// stage coordinates.
		Vector2 vector = dressModel.localToStageCoordinates(new Vector2(dressModel.getWidth()/2, dressModel.getWidth()/2 + 100));
		ActorFactory.addTextActor("barrierExplode5", vector.x, vector.y, getStage());
		
		// The happy reaction goes with putting an item on or previewing it; playExplodeWithSound
		// uses sad when an item is taken off.
		dressModel.happy(true);
	}

	private void playExplodeWithSound() {
		//发出爆炸的效果和声音
		AudioManager.playSound("sound.dropable.barrier.explode");
		Vector2 vector = dressModel.localToStageCoordinates(new Vector2(dressModel.getWidth()/2, dressModel.getWidth()/2 + 100));
		ActorFactory.addTextActor("barrierExplode5", vector.x, vector.y, getStage());
		
		dressModel.sad(true);
	}

	private void selectCategory(String type) {
		// Both the tracked groups and the table are emptied first, so rows from the previous
		// category are neither shown nor updated any more.
		itemGroups.clear();
		//显示项目组
		ui.itemGroup.setVisible(true);
		
		//清除原始的项
		itemTable.clear();
		
		//添加到滚动列表中
		List<DressItem> itemsByType = DressManager.getInstance().getItemsByType(type);
		for (DressItem item : itemsByType) {
			DressItemGroup itemGroup = addItemGroup(item);
			itemGroups.add(itemGroup);
		}
		
		//重置icons
		resetIcons();
		
		//设置其他按钮
		switch (type) {
		// All tabs were reset to the plain icon above, so only the chosen tab gets its "2"
		// drawable; an unknown type falls to default and leaves every tab plain.
		case "clothes":
			ui.clothes.setDrawable(UiUtils.getDrawable("dressCommon/clothes2"));
			break;
		case "hat":
			resetIcons();
			ui.hat.setDrawable(UiUtils.getDrawable("dressCommon/hat2"));
			break;
		case "shoe":
			resetIcons();
			ui.shoe.setDrawable(UiUtils.getDrawable("dressCommon/shoes2"));
			break;
		case "wing":
			resetIcons();
			ui.wing.setDrawable(UiUtils.getDrawable("dressCommon/wing2"));
			break;

		default:
			break;
		}
	}

	/**
	 * 重置所有的icon
	 */
	private void resetIcons() {
		ui.clothes.setDrawable(UiUtils.getDrawable("dressCommon/clothes"));
		ui.hat.setDrawable(UiUtils.getDrawable("dressCommon/hat"));
		ui.shoe.setDrawable(UiUtils.getDrawable("dressCommon/shoes"));
		ui.wing.setDrawable(UiUtils.getDrawable("dressCommon/wing"));
	}

	private void hideSelection() {
		ui.buyGroup.setVisible(false);
		selectedItem = null;
	}

	private void showSelection(DressItemGroup item) {
		ActorUtils.addActionByName(ui.buyGroup, "CommonClick");
		
		ui.buyGroup.setVisible(true);
		
		// The price is shown with an "x" prefix, and the item is remembered as selectedItem for
		// the buy button.
		ui.priceLabel.setText("x"+item.data.getPrice());
		
		selectedItem = item;
	}

	/**
	 * 返回按钮
	 */
	@Override
	protected void onBackPressed() {
		// Reapplying the worn items removes any preview that applyItemRegions put on for an
		// unowned item.
		AudioManager.playSound("sound.button.click.2");
		
		//使用当前装饰穿戴情况
		DressManager.getInstance().applyWearingItems(dressModel.getRole());

		if(purchased){
			//刷新用户信息
			CloudSync.submitUser2();
		}
		
		//回退到之前的页面
		Match3Game game = (Match3Game)GlobalHolder.getValue();
		game.showScreen(game.levelScreen);
	}
	
	private void playClickFeedback(Actor actor){
		ActorUtils.addActionByName(actor, "CommonClick");
	}
	
	private void emptyHook(){
		
	}

	/**
	 * 装扮状态
	 * 
	 */
	enum DressState {
		locked, // 被锁
		wearing, // 已拥有且被穿戴
		own, // 已拥有
		notOwn, // 未拥有
	}

	/**
	 * 装扮项目
	 */
	class DressItemGroup extends BaseActor {

		PopupViews.ClothesItemPanel ui = new PopupViews.ClothesItemPanel();
		DressItem data;
		DressState state;

		/**
		 * loadLayout runs before bindData so the template's children exist when the views are
		 * bound.
		 */
		public DressItemGroup(DressItem item) {
			data = item;
			loadLayout();
			bindData();
			
			addClickListener();
		}

		protected void loadLayout() {
			UiLayoutCopier.copyLayoutByType(this, "dressItem");
		}

		protected void bindData() {
			// set user data to views
			ui.bindViews(this);
			ui.priceLabel.setText(""+data.getPrice());
			// The locked label is the localized level string, with the item's unlock level as its
			// argument.
			ui.lockedLabel.setText(GoodLogic.localization.getString("strings/game_level", data.getUnlocked()));
			ui.img.setDrawable(UiUtils.getDrawable(data.getImage()));
			setName(data.getId());
		}
		
		/**
		 * 设置状态
		 * @param state
		 */
		public void setState(DressState state){
			this.state = state;
			
			// Each state sets all three overlays explicitly. Only locked and notOwn switch the
			// background to itemBg2; own and wearing keep the background from the layout.
			if(state == DressState.locked){
				//显示锁
				ui.lockedGroup.setVisible(true);
				ui.wearing.setVisible(false);
				ui.priceGroup.setVisible(false);
				
				ui.itemBg.setDrawable(UiUtils.getDrawable("dressCommon/itemBg2"));
			}else if(state == DressState.wearing){
				//显示已装备
				ui.lockedGroup.setVisible(false);
				ui.wearing.setVisible(true);
				ui.priceGroup.setVisible(false);
			}else if(state == DressState.own){
				//显示已拥有
				ui.lockedGroup.setVisible(false);
				ui.wearing.setVisible(false);
				ui.priceGroup.setVisible(false);
			}else if(state == DressState.notOwn){
				//显示价格
				ui.lockedGroup.setVisible(false);
				ui.wearing.setVisible(false);
				ui.priceGroup.setVisible(true);
				
				ui.itemBg.setDrawable(UiUtils.getDrawable("dressCommon/itemBg2"));
			}
		}
		
		private void addClickListener() {
			addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Every tap first closes the buy box and clears selectedItem, so tapping a
					// locked row only dismisses a pending purchase.
					hideSelection();
					AudioManager.playSound("sound.button.click.3");
					
					playClickFeedback(DressItemGroup.this);
					if(state == DressState.wearing){
						//取消穿戴并设置状态
						DressManager.getInstance().removeItem(data, false, dressModel.getRole());
						setState(DressState.own);
						
						playExplodeWithSound();
					}else if(state == DressState.own){
						//应用该项,并设置状态为wearing
						DressManager.getInstance().applyItem(data, false, dressModel.getRole());
						// Only one row in the shown category stays worn: any other wearing row is
						// switched to own before this one becomes wearing.
						for (DressItemGroup dressItemGroup : itemGroups) {
							if(dressItemGroup.state == DressState.wearing){
								dressItemGroup.setState(DressState.own);
							}
						}
						setState(DressState.wearing);
						
						playExplodeEffect();
					}else if(state == DressState.notOwn){
						//显示购买信息框
						showSelection(DressItemGroup.this);
						
						// The unowned item is only previewed on the model and its state is
						// unchanged; onBackPressed later restores the items actually worn.
						DressManager.getInstance().applyItemRegions(data, dressModel.getRole());

						playExplodeEffect();
					}
					
				}
			});
		}
		
	}

}
