/*
 * Edits one room: builds the room's layout and saved items as draggable actors, lets the player
 * select, rescale, flip, send back to the shop or discard an item through a BuildOperPanel, and
 * writes the actors' state back on save. Callers construct it and then call setup(), whose fixed
 * order loads the layout, finds the groups and builds the items, adds a roaming dog, and attaches
 * the background and dog listeners. Items whose info reports isEnabled() go to groundGroup and the
 * rest to contentGroup, and every item actor is also tracked in itemActors, which save() sorts and
 * serialises. The dirty flag, set by drags, additions, toolbar changes and removals, decides
 * whether save() writes anything, and saving also submits the user and the room through CloudSync.
 */
package com.fenvabex.build.actor;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.fenvabex.GameConfig;
import com.fenvabex.bmob.entity.BuildRoom;
import com.fenvabex.build.BuildManager;
import com.fenvabex.build.entity.AssetInfo;
import com.fenvabex.build.entity.EntityElement;
import com.fenvabex.build.entity.EntityInfo;
import com.fenvabex.build.entity.EntityLayout;
import com.fenvabex.common.scene2d.ui.actors.BaseActor;
import com.fenvabex.common.utils.ActorFactory;
import com.fenvabex.common.utils.ActorUtils;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.RectangleUtils;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.dog.DogActor;
import com.fenvabex.match3.core.hud.items.TopBarItem;
import com.fenvabex.match3.core.utils.CloudSync;
import com.fenvabex.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoomEditorPanel extends BaseActor {

    //将要进入的房间ID，对应相关的xml文件和资源
    String roomId;
    AssetInfo roomConfig;
    /**
     * Stored room state; its children are the saved items rebuilt in buildItems.
     */
    EntityLayout roomData;

    List<EntityElement> placedItems;

    List<EntityElement> savedItems;

    Actor background;
    Group contentGroup;
    Group groundGroup;

    //记录房间内物品Actor列表，用于层级重新排序
    List<EntityActor> itemActors = new ArrayList<EntityActor>();

    /**
     * Scratch rectangles reused by resolveOverlap for every comparison.
     */
    Rectangle selfBounds = new Rectangle();
    Rectangle otherBounds = new Rectangle();

    //是否有改动需要保存（如位置改动/增加物品等）
    boolean dirty = false;

    /**
     * Set while a pulse animation runs, so taps during it do not stack another scale sequence.
     */
    boolean animating = false;
    /**
     * True once a pan has happened since the last touch-down; the click listener uses it to tell a
     * drag from a tap.
     */
    boolean dragging = false;

    /**
     * Top bar refreshed after an item is added or discarded.
     */
    TopBarItem host;

    public RoomEditorPanel(TopBarItem host, String roomId) {
        this.host = host;
        this.roomId = roomId;
        // 获取该房间的历史状态
        this.roomData = BuildManager.getInstance().getRoomState(roomId);
        this.roomConfig = BuildManager.getInstance().findRoomConfig(roomId);

        placedItems = roomData.getExtras();
        savedItems = roomData.getChildren();


    }

    /**
     * Order matters: bindNodes needs the copied layout, addBarrier needs contentGroup, and
     * addInputListeners needs both background and the barrier.
     */
    public RoomEditorPanel setup() {
        loadLayout();
        bindNodes();
        addBarrier();
        addInputListeners();
        return this;
    }

    private void loadLayout() {
        UiLayoutCopier.copyLayout(this, "ui/build/" + roomId + ".xml");
    }

    private void bindNodes() {
        contentGroup = findActor("contentGroup");
        groundGroup = findActor("groundGroup");
        // buildItems runs only after both groups are found, because each actor is placed in one of
        // them.
        background = findActor("bg");
        buildItems();
    }

    DogActor barrier;

    private void addBarrier() {
        barrier = new DogActor();
        barrier.setRoaming(true);
        // Starts off-screen on the left at a random height from 140 to 220, then walks to 50 left
        // of the panel's centre.
        barrier.setPosition(-200, MathUtils.random(20, 100) + 120);
        contentGroup.addActor(barrier);
        // Restacks the dog against overlapping siblings so whichever is lower on screen draws in
        // front.
        resolveOverlap(barrier);

        barrier.moveToThen(getWidth() / 2 - 50, new Runnable() {
            @Override
            public void run() {
                // On arrival the dog plays a random reaction.
                barrier.randomReactionNoIdle(true);
            }
        });
    }

    /**
     * 构建已放置的Actor(含地面物品及地面部分)
     */
    private void buildItems() {
        for (EntityElement element : savedItems) {
            EntityActor item = new EntityActor(element);
            // Saved elements keep the scale in speed, x in offsetY, y in rotation and a flip as
            // layer 1, the same mapping that save() and addItem write.
            item.setScale(element.getSpeed());
            item.setPosition(element.getOffsetY(), element.getRotation());
            if (element.getLayer() == 1)
                item.flip();
            // 检查元素是否能站在房间内的地面上

            if (element.getInfo().isEnabled()) {
                groundGroup.addActor(item);
            } else {
                contentGroup.addActor(item);
            }

            // Tracked for reordering and saving, whichever group holds it.
            itemActors.add(item);
            attachListeners(item, element);
        }
    }

    private void pulse(Actor actor) {
        if (actor != null) {
            if (!animating) {
                animating = true;
                // Squashes to 105% wide and 95% tall of the current X scale over 0.1 s, then
                // returns both axes to that scale, e.g. scale 0.8 goes to 0.84 by 0.76 and back to
                // 0.8.
                actor.addAction(Actions.sequence(
                        Actions.scaleTo(actor.getScaleX() * 1.05f, actor.getScaleX() * 0.95f, 0.1f),
                        Actions.scaleTo(actor.getScaleX() * 1.0f, actor.getScaleX() * 1.0f, 0.1f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // Cleared only when the sequence ends; the tap sound below still
                                // plays while a pulse is blocked.
                                animating = false;
                            }
                        })
                ));
            }
            playTapSound(actor);
        }
    }

    private void addInputListeners() {
        background.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A background tap deselects the current item and hides its panel.
                if (selectedItem != null) {
                    selectedItem.setDebugMode(false);
                    selectedItem = null;
                }
                if (operPanel != null && operPanel.isVisible()) {
                    // This only hides the panel; hideOperPanel is what removes it and clears the
                    // field.
                    operPanel.setVisible(false);
                }
                // The dog walks to the tapped x, and a burst effect and sound play at the tap
                // point.
                barrier.moveTo(x);
                playExplode(x, y);
            }
        });

        barrier.addListener(new ActorGestureListener() {

            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                // Dragging the dog moves it freely and restacks it against its neighbours at each
                // step.
                barrier.moveBy(deltaX, deltaY);
                resolveOverlap(barrier);
            }

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.playSound("sound.button.click.3");
                barrier.randomReactionNoIdle(true);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            }
        });
    }

    private void playExplode(float x, float y) {
        AudioManager.playSound("sound.dropable.barrier.explode");
        ActorFactory.addTextActor("barrierExplode5", x, y, background.getParent());
    }

    private void playTapSound(Actor actor) {
        AudioManager.playSound("sound.button.click.2");
    }

    public void addItem(EntityInfo buildItem) {
        LogUtil.log("startBuildItem() - " + buildItem);

        EntityElement element = new EntityElement();
        // A new element gets its sort order from the next step id, the item's index in offsetX,
        // and the room id as image name.
        element.setInfo(buildItem);
        element.setSortOrder(BuildManager.getInstance().getNextStepId(roomId));
        element.setOffsetX(buildItem.getIndex());
        EntityActor item = new EntityActor(element);
        item.setScale(buildItem.getScale());

        // The random target keeps the scaled item inside the design area, 50 from the left and
        // right and 170 from the top and bottom, e.g. design width 1280 and a 200-wide item at
        // scale 1 give x between 50 and 1030.
        float x = GameConfig.designWidth - item.getWidth() * item.getScaleX() - 50f;
        float y = GameConfig.designHeight - item.getHeight() * item.getScaleY() - 120f - 50f;
        float startX = MathUtils.random(50f, x);
        float startY = MathUtils.random(120f + 50f, y);

        // Spawns 400 above the target and drops onto it over one second with an accelerating ease.
        item.setPosition(startX, startY + 400);
        item.addAction(Actions.sequence(
                Actions.moveBy(0, -400, 1.0f, Interpolation.pow2In)
        ));
        if (buildItem.isEnabled()) {
            groundGroup.addActor(item);
        } else {
            contentGroup.addActor(item);
        }

        itemActors.add(item);

        // Stores the target position rather than the spawn point, with x in offsetY, y in
        // rotation, the scale in speed and layer 0 for not flipped, the same mapping buildItems
        // reads.
        element.setOffsetY((int) startX);
        element.setRotation((int) startY);
        element.setImageName(roomId);
        element.setSpeed(item.getScaleX());
        element.setLayer(0);

        // This same element object is later passed to removeStep or discardStep by the panel
        // callbacks.
        BuildManager.getInstance().addStep(element);
        attachListeners(item, element);
        host.refreshValue();
        dirty = true;
    }

    private void attachListeners(final EntityActor item, final EntityElement element) {
        item.addListener(new ActorGestureListener() {
            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                // The deltas are multiplied by the item's scale before moving, then the item is
                // restacked against its siblings; any drag marks the room dirty.
                item.moveBy(deltaX * item.getScaleX(), deltaY * item.getScaleY());
                resolveOverlap(item);
                dirty = true;
                dragging = true;
            }

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A new touch clears the drag flag and removes any open panel.
                dragging = false;
                hideOperPanel();
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // On release, an item dragged past the limits slides back over 0.2 s: a right edge
                // at or left of 50, an x of 1230 or more, a top edge at or below 170, and a y of
                // 790 or more each set a new target.
                float toX = item.getX();
                float toY = item.getY();
                boolean needBack = false;
                if (item.getX(Align.right) <= 50) {
                    // Puts the right edge exactly at 50, e.g. a 100-wide item at x -60 has its
                    // right edge at 40 and moves to x -50.
                    toX = 50 - item.getWidth();
                    needBack = true;
                }
                if (item.getX() >= 1230) {
                    toX = 1230;
                    needBack = true;
                }
                if (item.getY(Align.top) <= 170) {
                    // 120 plus 50 puts the top edge at 170, e.g. a 200-high item goes to y -30.
                    toY = 120 - item.getHeight() + 50;
                    needBack = true;
                }
                if (item.getY() >= 790) {
                    toY = 790;
                    needBack = true;
                }

                LogUtil.log("needBack=" + needBack + ",toX=" + toX + ",toY=" + toY);
                // Only the actor moves; the element is left as it is, since save() reads positions
                // from the actors.
                if (needBack) {
                    item.addAction(Actions.moveTo(toX, toY, 0.2f));
                }
            }
        });

        item.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Taps that follow a pan since the last touch-down are ignored, so dragging does
                // not select the item.
                if (dragging) return;

                if (selectedItem != null) {
                    selectedItem.setDebugMode(false);
                    selectedItem = null;
                }
                // Only one item is selected at a time; the previous one leaves debug mode first.
                selectedItem = item;

                selectedItem.setDebugMode(true);
                pulse(selectedItem);
                showOperPanel(item, element);
            }
        });
    }


    private void resolveOverlap(Actor actor) {
        selfBounds.set(actor.getX(), actor.getY(), actor.getWidth(), actor.getHeight());
        for (Actor other : actor.getParent().getChildren()) {
            if (other.equals(actor)) {
                continue;
            }
            otherBounds.set(other.getX(), other.getY(), other.getWidth(), other.getHeight());
            if (RectangleUtils.intersects(selfBounds, otherBounds)) {
                // When boxes overlap, the actor with the lower y draws in front: a lower actor
                // behind its neighbour is raised to the neighbour's z index, and a higher actor in
                // front moves the neighbour to its own index; equal y leaves the order unchanged.
                if (actor.getY() < other.getY() && actor.getZIndex() < other.getZIndex()) {
                    actor.setZIndex(other.getZIndex());
                } else if (actor.getY() > other.getY() && actor.getZIndex() > other.getZIndex()) {
                    other.setZIndex(actor.getZIndex());
                }
            }
        }
    }


    /**
     * The item currently in debug mode, or null; a background tap also clears it.
     */
    EntityActor selectedItem;
    /**
     * The open toolbar, or null once hideOperPanel has run.
     */
    BuildOperPanel operPanel;

    private void showOperPanel(final EntityActor item, final EntityElement element) {
        // Only one panel exists at a time; the old one is removed before a new one is made.
        hideOperPanel();


        // Zoom and flip only need to mark the room dirty, because the panel has already changed
        // the actor.
        Runnable onAnyChange = new Runnable() {
            @Override
            public void run() {
                dirty = true;
            }
        };
        Runnable onMove = new Runnable() {
            @Override
            public void run() {
                dirty = true;
                // Drops the item from tracking so save() no longer writes it, flies it to the shop
                // icon, then unregisters its element.
                itemActors.remove(item);
                moveToShop(item);
                BuildManager.getInstance().removeStep(element);
                hideOperPanel();
            }
        };

        Runnable onClose = new Runnable() {
            @Override
            public void run() {
                AudioManager.playSound("sound.buy.success");
                dirty = true;
                // Drops the item from the room and from saving, then passes its element to
                // discardStep() (which refunds its price) before the host refreshes.
                item.remove();
                itemActors.remove(item);
                BuildManager.getInstance().discardStep(element);
                hideOperPanel();
                host.refreshValue();
            }
        };

        operPanel = BuildOperPanel.create(item, element);
        operPanel.setOnZoomOut(onAnyChange);
        operPanel.setOnZoomIn(onAnyChange);
        operPanel.setOnFlip(onAnyChange);
        operPanel.setOnMove(onMove);
        operPanel.setOnClose(onClose);
        // wo is half the gap between the panel's height and the design height, so the toolbar sits
        // 10 above the design area's bottom, centred horizontally, e.g. height 800 and design
        // height 720 give y 50.
        float wo = (getHeight() - GameConfig.designHeight) / 2;

        operPanel.setPosition(getWidth() / 2 - operPanel.getWidth() / 2, wo + 10);
        addActor(operPanel);
    }

    private void hideOperPanel() {
        if (operPanel != null) {
            operPanel.remove();
            operPanel = null;
        }
    }

    public void save() {
        // Nothing is written unless some change has set dirty.
        if (!dirty) return;
        List<EntityElement> elements = new ArrayList<EntityElement>();
        // Sorted by EntityActor's own ordering, so the saved list follows that order.
        Collections.sort(itemActors);
        for (EntityActor item : itemActors) {
            EntityInfo buildItem = item.getInfo();
            EntityElement element = new EntityElement();
            // Each element is rebuilt from the actor's live state, so the positions, scales and
            // flips set by drags, snaps and the toolbar are all captured.
            element.setSortOrder(item.getLayer());
            element.setOffsetX(buildItem.getIndex());
            element.setOffsetY((int) item.getX());
            element.setRotation((int) item.getY());
            element.setSpeed(item.getScaleX());
            element.setLayer(item.isFlipped() ? 1 : 0);
            element.setInfo(buildItem);
            elements.add(element);
        }
        // BuildManager turns the elements into a BuildRoom, which is submitted after the user
        // record.
        BuildRoom buildRoom = BuildManager.getInstance().saveRoomSteps(roomId, elements);
        CloudSync.submitUser2();
        CloudSync.submitBuildRoom2(buildRoom);
    }

    private void moveToShop(final EntityActor item) {
        // Needs an actor named shop under the stage root, and this panel must be on a stage.
        final Actor shop = getStage().getRoot().findActor("shop");
        // Both points are centres in stage coordinates, so the item can be moved to the stage root
        // and animated across groups.
        Vector2 to = shop.localToStageCoordinates(new Vector2(shop.getWidth() / 2, shop.getHeight() / 2));
        Vector2 from = item.localToStageCoordinates(new Vector2(item.getWidth() / 2, item.getHeight() / 2));
        // The item's corner is set to its old centre before it moves to the stage root.
        item.setPosition(from.x, from.y);
        getStage().addActor(item);
        // Shrinks to half size while its centre moves onto the shop's centre over 0.5 s, fades out
        // in 0.1 s, triggers the shop's CommonClick action and finally removes itself.
        item.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(0.5f, 0.5f, 0.5f), Actions.moveToAligned(to.x, to.y, Align.center, 0.5f)), Actions.alpha(0.0f, 0.1f), Actions.run(new Runnable() {
            @Override
            public void run() {
                ActorUtils.addActionByName(shop, "CommonClick");
            }
        }), Actions.removeActor()));
    }


}
