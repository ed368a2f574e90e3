/*
 * Keeps a fixed table of stories keyed by screen suffix. When a story is due, playStory lays a
 * full-screen overlay over the given parent and steps through the story's localized lines, one per
 * tap. hasStoryForSuffix decides from the stored sequence whether a story is due, and playStory
 * checks it before building anything. Finishing, either by tapping past the last line or by
 * tapping skip, removes the overlay, records the story's sequence and then calls the completion
 * callback.
 */
package com.fenvabex.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.fenvabex.GameConfig;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.utils.PlayerDataStore;

import java.util.HashMap;
import java.util.Map;

/**
 * The dog's story lines (story bundle), shown once per screen suffix. Like GuideManager's guideSeq,
 * a story shows only while its sequence is above the stored storySeq, and playing it stores its
 * sequence: level map first, then the first level, then the room, then the dress screen.
 */
public class StoryManager {

    /**
     * One story: its sequence number and the localization keys of its lines, which are shown in
     * array order.
     */
    private static class Story {
        int sequence;
        String[] keys;

        Story(int sequence, String... keys) {
            this.sequence = sequence;
            this.keys = keys;
        }
    }

    private static StoryManager instance;
    private Map<String, Story> stories = new HashMap<String, Story>();

    private StoryManager() {
        // The private constructor fills the table once, so it stays fixed for the life of the
        // single instance.
        stories.put("level", new Story(1, "story/newly_01", "story/newly_02", "story/newly_03",
                "story/newly_04", "story/newly_05", "story/newly_06"));
        stories.put("game", new Story(2, "story/game_01", "story/game_02", "story/game_03",
                "story/game_04", "story/game_05"));
        stories.put("room", new Story(3, "story/room_01", "story/room_02", "story/room_03", "story/room_04"));
        stories.put("dress", new Story(4, "story/dress_01"));
    }

    public static synchronized StoryManager getInstance() {
        if (instance == null) {
            instance = new StoryManager();
        }
        return instance;
    }

    public boolean hasStoryForSuffix(String suffix) {
        Story story = stories.get(suffix);
        // An unknown suffix gives false. Example: with storySeq 2, room (3) is due, but level (1)
        // and game (2) are not.
        return story != null && story.sequence > PlayerDataStore.getInstance().getStorySeq();
    }

    /**
     * A tap shows the next line; the skip label ends the story. With no story due, or no parent,
     * onComplete runs at once.
     */
    public void playStory(String suffix, Group parentGroup, final Runnable onComplete) {
        if (parentGroup == null || !hasStoryForSuffix(suffix)) {
            if (onComplete != null) {
                onComplete.run();
            }
            return;
        }
        final Story story = stories.get(suffix);
        final Group storyGroup = new Group();
        storyGroup.setSize(GameConfig.designWidth, GameConfig.designHeight);
        Image storyCoverBg = UiUtils.createColorImage(new Color(0, 0, 0, 0.75f), 100, 100);
        storyCoverBg.setSize(GameConfig.designWidth, GameConfig.designHeight);
        storyGroup.addActor(storyCoverBg);
        Image storyFrame = UiUtils.getImage("interface/storyFrame");
        storyFrame.setPosition(GameConfig.designWidth / 2f - storyFrame.getWidth() / 2f, 40);
        // The frame and the text ignore touch, so taps on them fall through to the background
        // listener that advances the story.
        storyFrame.setTouchable(Touchable.disabled);
        storyGroup.addActor(storyFrame);
        // The dog's speech bubble uses the same bitmap font at the same scale.
        final Label textLabel = UiUtils.createColoredLabel("size30", "", new Color(40 / 255f, 40 / 255f, 40 / 255f, 1));
        textLabel.setFontScale(2);
        textLabel.setWrap(true);
        textLabel.setTouchable(Touchable.disabled);
        // The text sits inside the frame, 40 units in from each side.
        textLabel.setBounds(storyFrame.getX() + 40, storyFrame.getY(), storyFrame.getWidth() - 80, storyFrame.getHeight());
        storyGroup.addActor(textLabel);
        Label storySkipLabel = UiUtils.createLocalizedColoredFntLabel("f40", "strings/label_skip", Color.WHITE);
        // The skip label is placed 20 units from the top-right corner and added last, so it is
        // drawn above the rest and receives its own taps.
        storySkipLabel.setPosition(GameConfig.designWidth - storySkipLabel.getWidth() - 20, GameConfig.designHeight - storySkipLabel.getHeight() - 20);
        storyGroup.addActor(storySkipLabel);

        // A one-element array holds the line index because the anonymous listener cannot assign a
        // captured local variable.
        final int[] line = {0};
        final Runnable finish = new Runnable() {
            @Override
            public void run() {
                storyGroup.remove();
                // The sequence is stored before onComplete runs, so a callback that checks
                // hasStoryForSuffix for this suffix already sees the story as played.
                PlayerDataStore.getInstance().setStorySeq(story.sequence);
                if (onComplete != null) {
                    onComplete.run();
                }
            }
        };
        // The first line is shown before any tap, so taps start from index 1.
        textLabel.setText(GoodLogic.localization.getString(story.keys[0]));
        storyCoverBg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                line[0]++;
                // Example: the dress story has one line, so the first tap makes the index 1, which
                // is not below 1, and the story finishes.
                if (line[0] < story.keys.length) {
                    textLabel.setText(GoodLogic.localization.getString(story.keys[line[0]]));
                } else {
                    finish.run();
                }
            }
        });
        storySkipLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                finish.run();
            }
        });
        parentGroup.addActor(storyGroup);
    }
}
