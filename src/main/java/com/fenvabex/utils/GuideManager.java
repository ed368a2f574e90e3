/*
 * Runs tutorial guides described in guides.xml: each step dims the screen around a named actor,
 * shows a localized hint with an optional finger and skip label, and waits for a click or long
 * press on the highlighted area before moving on. getInstance loads the file once and, while
 * GameConstants.premiumUnlocked is set, reloads it when its modification time changes. showGuide
 * picks a group whose seq is above the stored guide sequence, playGroup pops its steps one by one
 * through showStep, and finishing or skipping stores the group's seq so it is not offered again.
 * The callback passed to showGuide lives in a field shared by playGroup and the skip handler.
 */
package com.fenvabex.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.XmlReader;
import com.fenvabex.GameConfig;
import com.fenvabex.common.GameConstants;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.scene2d.ui.screens.BaseScreen;
import com.fenvabex.common.uiediter.UIFactory;
import com.fenvabex.common.utils.FileUtils;
import com.fenvabex.common.utils.GlobalHolder;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.Match3Game;
import com.fenvabex.match3.core.utils.PlayerDataStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//通过xml管理新手引导步骤，如有需要，请在xml中配置，代码中不作修改
public class GuideManager {
    /**
     * One guide parsed from a child of the root. playGroup removes each step from steps as it
     * shows it, so a group object can be played through only once until the file is reloaded.
     */
    public class GuideGroup {
        public String type;
        public int sequence;
        public List<GuideStep> steps;
    }

    /**
     * Step settings read from XML attributes; paddings are in stage units added around the target,
     * and delegateActor may name several actors separated by commas.
     */
    public class GuideStep {
        public float padTop;
        public float padBottom;
        public float padLeft;
        public float padRight;
        public float fingerOffsetX;
        public float fingerOffsetY;
        public String localizationKey;
        public float textX;
        public float textY;
        public float delay;
        public String delegateActor;
        public String eventType;
        public boolean showFinger;

        public boolean canSkip;

        public GuideStep() {
        }
    }

    /**
     * Key most recently passed to showGuide, before any sequence suffix is added.
     */
    public String currentKey;
    private Group parentGroup;
    private Group maskGroup;
    /**
     * Callback for the whole guide: run and cleared when the group finishes or is skipped, or run
     * directly when no group applies.
     */
    private Runnable onComplete;
    /**
     * Scratch vector reused by findHitActor so touches do not allocate.
     */
    private Vector2 tmpVector = new Vector2();


    public static String guidesFileName = "guides.xml";
    private File guidesFile = FileUtils.toFile(guidesFileName);
    private Map<String, GuideGroup> guideGroups = new HashMap<String, GuideGroup>();
    /**
     * Both timestamps start at construction time; loadGuides overwrites them on every load.
     */
    private Long lastCheckTime = System.currentTimeMillis();
    private Long lastFileModified = System.currentTimeMillis();

    private GuideManager() {
    }

    private static GuideManager instance;

    /**
     * Creates the singleton and loads the guides on the first call; later calls may reload, so any
     * access through here can replace guideGroups.
     */
    public static synchronized GuideManager getInstance() {
        if (instance == null) {
            instance = new GuideManager();
            instance.guideGroups = instance.loadGuides(guidesFileName);
        } else if (GameConstants.premiumUnlocked && instance.needsReload()) {
            instance.guideGroups = instance.loadGuides(guidesFileName);
        }

        return instance;
    }

    /**
     * Limits the file check to one per 3000 ms: a call 1000 ms after the last check returns false
     * without touching the file, while a call after 3500 ms records a new check time and compares
     * the file's last-modified value with the one stored at the last load.
     */
    private boolean needsReload() {
        if (System.currentTimeMillis() - lastCheckTime > 3000) {
            lastCheckTime = System.currentTimeMillis();
            if (guidesFile.lastModified() != lastFileModified) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the text through FileUtils but takes the timestamp from the File given by
     * FileUtils.toFile, so needsReload compares against the moment of this read.
     */
    public Map<String, GuideGroup> loadGuides(String path) {
        String xmlString = FileUtils.readInternalString(path);
        lastFileModified = guidesFile.lastModified();
        lastCheckTime = System.currentTimeMillis();
        Map<String, GuideGroup> changedGuideGroups = parseGuides(xmlString);
        return changedGuideGroups;
    }


    /**
     * Each child of the root becomes a group keyed by its type attribute, which must be present;
     * if two groups share a type, the later one replaces the earlier.
     */
    public Map<String, GuideGroup> parseGuides(String xmlString) {
        XmlReader xmlReader = new XmlReader();
        XmlReader.Element element = xmlReader.parse(xmlString);

        Map<String, GuideGroup> guideGroups = new HashMap<String, GuideGroup>();
        int childCount = element.getChildCount();
        for (int i = 0; i < childCount; i++) {
            XmlReader.Element groupElement = element.getChild(i);
            GuideGroup group = parseGroup(groupElement);
            guideGroups.put(groupElement.getAttribute("type"), group);
        }
        return guideGroups;
    }

    private GuideGroup parseGroup(XmlReader.Element element) {
        GuideGroup guideGroup = new GuideGroup();
        List<GuideStep> steps = new ArrayList<GuideStep>();
        int childCount = element.getChildCount();
        for (int i = 0; i < childCount; i++) {
            XmlReader.Element guideStepElement = element.getChild(i);
            GuideStep step = parseStep(guideStepElement);
            steps.add(step);
        }
        // seq is required; it becomes the stored guide sequence once this group ends, and
        // findValidGroup offers the group only while the stored value is lower.
        int sequence = element.getIntAttribute("seq");
        String type = element.getAttribute("type", "");
        guideGroup.steps = steps;
        guideGroup.sequence = sequence;
        guideGroup.type = type;
        return guideGroup;
    }

    /**
     * Missing attributes fall back to defaults: finger shown, no skip, no delay, text at 0,0, and
     * zero padding and offset.
     */
    private GuideStep parseStep(XmlReader.Element element) {
        String paddingValue = element.getAttribute("padding", null);
        String fingerOffsetValue = element.getAttribute("fingerOffset", null);
        boolean showFinger = element.getBooleanAttribute("showFinger", true);
        boolean canSkip = element.getBooleanAttribute("canSkip", false);
        String delegateActor = element.getAttribute("delegateActor", null);
        String eventType = element.getAttribute("eventType", null);
        String localizationKey = element.getAttribute("key", null);
        float textX = element.getFloatAttribute("textX", 0);
        float textY = element.getFloatAttribute("textY", 0);
        float delay = element.getFloatAttribute("delay", 0);
        GuideStep step = new GuideStep();

        // padding holds four comma-separated numbers in the order top, bottom, left, right, so
        // "10,0,5,5" pads 10 above, 5 on each side and nothing below; fewer than four values
        // throws.
        if (paddingValue != null) {
            String[] padding = paddingValue.split(",");
            step.padTop = Float.parseFloat(padding[0]);
            step.padBottom = Float.parseFloat(padding[1]);
            step.padLeft = Float.parseFloat(padding[2]);
            step.padRight = Float.parseFloat(padding[3]);
        }

        // fingerOffset is x,y, added to the finger's computed position.
        if (fingerOffsetValue != null) {
            String[] offset = fingerOffsetValue.split(",");
            step.fingerOffsetX = Float.parseFloat(offset[0]);
            step.fingerOffsetY = Float.parseFloat(offset[1]);
        }
        step.localizationKey = localizationKey;
        step.textX = textX;
        step.textY = textY;
        step.delay = delay;
        step.delegateActor = delegateActor;
        step.eventType = eventType;
        step.showFinger = showFinger;
        step.canSkip=canSkip;
        return step;
    }

    /**
     * Tries the exact key first, then the key with the current guide sequence appended: key K with
     * stored sequence 2 falls back to K_2. Both lookups still require the group's seq to exceed
     * the stored sequence.
     */
    private GuideGroup findGuideGroup(String key) {
        GuideGroup group = findValidGroup(key);
        if (group == null) {
            group = findValidGroup(key + "_" + PlayerDataStore.getInstance().getGuideSeq());
        }
        return group;
    }

    private GuideGroup findValidGroup(String key) {
        GuideGroup group = guideGroups.get(key);
        if (group != null) {
            if (group.sequence > PlayerDataStore.getInstance().getGuideSeq()) {
                return group;
            }
        }
        return null;
    }

    /**
     * Builds the key from the type and the next level number, so type T at next level 5 looks up
     * T_5.
     */
    public void showLevelGuide(String type, Group parentGroup) {
        int level = PlayerDataStore.getInstance().getNextLevel();
        showGuide(type + "_" + level, parentGroup);
    }

    public void showLevelGuide(String type, Group parentGroup, Runnable onComplete) {
        int level = PlayerDataStore.getInstance().getNextLevel();
        showGuide(type + "_" + level, parentGroup, onComplete);
    }

    public void showGuide(String type, Group parentGroup) {
        showGuide(type, parentGroup, null);
    }

    /**
     * Without a parent group nothing can be shown, so the callback runs at once and none of the
     * fields are touched.
     */
    public void showGuide(String type, Group parentGroup, Runnable onComplete) {
        if (parentGroup == null) {
            if (onComplete != null) {
                onComplete.run();
            }
            return;
        }
        this.onComplete = onComplete;
        this.parentGroup = parentGroup;
        this.currentKey = type;
        GuideGroup group = findGuideGroup(this.currentKey);
        if (group != null) {
            playGroup(group);
        } else {
            if (this.onComplete != null) {
                this.onComplete.run();
            }
        }
    }

    /**
     * Plays steps recursively: each step's continuation calls playGroup again, which removes and
     * shows the next step. An empty list marks the group done, stores its seq and fires the guide
     * callback once.
     */
    private void playGroup(final GuideGroup group) {
        if (group != null && group.steps != null) {
            if (group.steps.size() > 0) {
                showStep(group, group.steps.remove(0), new Runnable() {
                    @Override
                    public void run() {
                        playGroup(group);
                    }
                });
            } else {
                PlayerDataStore.getInstance().setGuideSeq(group.sequence);
                if (onComplete != null) {
                    onComplete.run();
                    onComplete = null;
                }
            }
        } else {
            if (onComplete != null) {
                onComplete.run();
                onComplete = null;
            }
        }
    }

    private void showStep(final GuideGroup group, final GuideStep step, final Runnable onComplete) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                List<Actor> actors = findTargetActors(step);
                // If none of the named actors exist on the screen, the step adds nothing and its
                // continuation is never called, so the guide stops here.
                if (actors != null && !actors.isEmpty()) {
                    Actor actor = actors.get(0);
                    Vector2 pos = actor.localToStageCoordinates(new Vector2());
                    // The frame is the first target's stage rectangle grown by the paddings: an
                    // actor at 100,200 sized 80x60 with padding 10 all round gives a 100x80 frame
                    // at 90,190.
                    float x = pos.x - step.padLeft;
                    float y = pos.y - step.padBottom;
                    float width = actor.getWidth() + step.padRight + step.padLeft;
                    float height = actor.getHeight() + step.padTop + step.padBottom;
                    // A new mask group is made for each step; the maskGroup field points at the
                    // latest one, which the tap and skip handlers remove.
                    maskGroup = new Group();
                    drawMask(maskGroup, x, y, width, height);
                    Actor highlightFrame = drawHighlightFrame(maskGroup, x, y, width, height);

                    Group textGroup = UIFactory.getActor("guide", Group.class);
                    // Centres the hint horizontally on the design width and places it at textY.
                    textGroup.setPosition(GameConfig.designWidth / 2f - textGroup.getWidth() / 2f, step.textY);
                    Label label = textGroup.findActor("textLabel");
                    String text = GoodLogic.localization.getString(step.localizationKey);
                    label.setText(text);
                    maskGroup.addActor(textGroup);


                    if (step.showFinger) {
                        Actor finger = UIFactory.getActor("finger");
                        finger.setTouchable(Touchable.disabled);
                        // Puts the finger at the frame's horizontal centre plus the offset and
                        // lowers it by its own height, so its top sits at the vertical centre
                        // before the y offset. It then fades out and in over one second each,
                        // forever.
                        finger.setPosition(x + width / 2 + step.fingerOffsetX, y + height / 2 - finger.getHeight() + step.fingerOffsetY);
                        finger.addAction(Actions.forever(Actions.sequence(Actions.alpha(0, 1), Actions.alpha(1, 1))));
                        maskGroup.addActor(finger);
                    }

                    if (step.canSkip) {
                        // The skip label sits 20 units inside the top-right corner of the design
                        // area.
                        com.badlogic.gdx.scenes.scene2d.ui.Label skipLabel = UiUtils.createLocalizedColoredFntLabel("f40", "strings/label_skip", Color.WHITE);
                        skipLabel.setPosition(GameConfig.designWidth - skipLabel.getWidth() - 20, GameConfig.designHeight - skipLabel.getHeight() - 20);
                        maskGroup.addActor(skipLabel);
                        addSkipListener(skipLabel, group);
                    }
                    // The mask images cover the area outside the frame, so touches there stop at
                    // them; touches inside the frame are passed to the target by the listeners
                    // added next.
                    parentGroup.addActor(maskGroup);
                    addTargetListeners(highlightFrame, actors, step, onComplete);
                }
            }
        };
        // The step runs as a delayed action on parentGroup, so it starts step.delay seconds later
        // and only while that group is being acted.
        parentGroup.addAction(Actions.delay(step.delay, Actions.run(r)));
    }

    /**
     * Skipping drops this group's remaining steps, removes the current mask and marks the group
     * done just as finishing would, then runs and clears the guide callback; the current step's
     * own continuation is not called.
     */
    private void addSkipListener(Label skipLabel, final GuideGroup group) {
        skipLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (group.steps.size() > 0) {
                    group.steps.clear();
                }
                if (maskGroup != null) {
                    maskGroup.remove();
                }

                PlayerDataStore.getInstance().setGuideSeq(group.sequence);
                if (onComplete != null) {
                    onComplete.run();
                    onComplete = null;
                }

            }
        });
    }

    /**
     * With one target, every event reaching the frame is fired again on that actor. With several,
     * only touch down, drag and up are forwarded, each to whichever target lies under the touch
     * point. The completion listener is added in both cases.
     */
    private void addTargetListeners(final Actor highlightFrame, final List<Actor> actors, final GuideStep step, final Runnable onComplete) {
        if (actors.size() == 1) {
            final Actor actor = actors.get(0);
            highlightFrame.addListener(new EventListener() {
                @Override
                public boolean handle(Event event) {
                    fireEvent(event, actor);
                    return true;
                }
            });
        } else if (actors.size() > 1) {
            // 处理多个actor的情况
            highlightFrame.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    Actor hitActor = findHitActor(highlightFrame, actors, x, y);
                    if (hitActor != null) {
                        fireEvent(event, hitActor);
                    }
                    return true;
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    Actor hitActor = findHitActor(highlightFrame, actors, x, y);
                    if (hitActor != null) {
                        fireEvent(event, hitActor);
                    }
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    Actor hitActor = findHitActor(highlightFrame, actors, x, y);
                    if (hitActor != null) {
                        fireEvent(event, hitActor);
                    }
                }
            });
        }

        addTapListener(highlightFrame, step, onComplete);
    }

    /**
     * Maps the frame-local point to stage coordinates and then into each target's local space,
     * returning the first target whose hit test accepts it. The point is reset from x,y on each
     * pass because the conversion overwrites tmpVector, and where targets overlap the one listed
     * first in delegateActor wins.
     */
    private Actor findHitActor(Actor highlightFrame, List<Actor> actors, float x, float y) {
        for (Actor actor : actors) {
            // 将坐标转换为actor的局部坐标
            highlightFrame.localToStageCoordinates(tmpVector.set(x, y));
            actor.stageToLocalCoordinates(tmpVector);
            if (actor.hit(tmpVector.x, tmpVector.y, true) != null) {
                return actor;
            }
        }
        return null;
    }

    /**
     * Only "click" and "longPress" finish a step: both remove the current mask and run the step
     * continuation, which shows the next step. Any other eventType gets no completion listener
     * here.
     */
    private void addTapListener(Actor actor, GuideStep step, final Runnable onComplete) {
        if ("click".equals(step.eventType)) {
            actor.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    maskGroup.remove();
                    if (onComplete != null) {
                        onComplete.run();
                    }

                }
            });
        } else if ("longPress".equals(step.eventType)) {
            actor.addListener(new ActorGestureListener() {
                @Override
                public boolean longPress(Actor actor, float x, float y) {
                    maskGroup.remove();
                    if (onComplete != null) {
                        onComplete.run();
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Covers the design area outside the frame with four 75%-opaque black images sized by
     * computeMaskRects.
     */
    private void drawMask(Group stage, float x, float y, float width, float height) {
        Rectangle targetRect = new Rectangle(x, y, width, height);
        Rectangle[] maskRects = computeMaskRects(targetRect);
        for (int i = 0; i < maskRects.length; i++) {
            Image maskRect = UiUtils.createColorImage(new Color(0, 0, 0, 0.75f), 100, 100);
            maskRect.setBounds(maskRects[i].x, maskRects[i].y, maskRects[i].width, maskRects[i].height);
            stage.addActor(maskRect);
        }
    }

    private Actor drawHighlightFrame(Group stage, float x, float y, float width, float height) {
        Image highlightImage = UiUtils.getNinePatchImage("common/grayBgFrame", 20, 20, 20, 20);
        highlightImage.setBounds(x, y, width, height);
        stage.addActor(highlightImage);
        return highlightImage;
    }

    /**
     * Splits the area around the target into full-width strips above and below, plus left and
     * right pieces at the target's height, so the four do not overlap. With a 720x1280 design size
     * and a 100x80 target at 90,190: top 0,270 720x1010; bottom 0,0 720x190; left 0,190 90x80;
     * right 190,190 530x80.
     */
    private Rectangle[] computeMaskRects(Rectangle targetRect) {
        Rectangle topRect = new Rectangle(0, targetRect.y + targetRect.height, GameConfig.designWidth, GameConfig.designHeight - (targetRect.y + targetRect.height));
        Rectangle bottomRect = new Rectangle(0, 0, GameConfig.designWidth, targetRect.y);
        Rectangle leftRect = new Rectangle(0, targetRect.y, targetRect.x, targetRect.height);
        Rectangle rightRect = new Rectangle(targetRect.x + targetRect.width, targetRect.y, GameConfig.designWidth - (targetRect.x + targetRect.width), targetRect.height);
        return new Rectangle[]{topRect, bottomRect, leftRect, rightRect};
    }


    /**
     * Looks up each comma-separated name on the current Match3Game screen and keeps only the
     * actors found, in order; a step without delegateActor yields an empty list.
     */
    private List<Actor> findTargetActors(GuideStep step) {
        List<Actor> actors = new ArrayList<Actor>();
        String delegateActor = step.delegateActor;
        if (delegateActor != null) {
            BaseScreen screen = (BaseScreen) ((Match3Game) GlobalHolder.getValueAs(Match3Game.class)).getScreen();
            String[] strings = null;
            if (delegateActor.contains(",")) {
                strings = delegateActor.split(",");
            } else {
                strings = new String[]{delegateActor};
            }
            if (strings != null && strings.length > 0) {
                for (String str : strings) {
                    Actor actor = screen.getActor(str);
                    if (actor != null) {
                        actors.add(actor);
                    }
                }
            }
        }
        return actors;
    }

    private void fireEvent(Event event, Actor actor) {
        if (actor != null) {
            actor.fire(event);
        }
    }
}
