/*
 * Drives an on-screen dog made of a Spine character and a speech bubble. Construction copies a
 * named layout into this group, then looks up its role, bubble and label children. Mood methods
 * play a one-shot animation that returns to idle and can say a random localized line; speech is
 * limited to one line per five seconds, and the bubble pops in, holds and fades out on its own.
 * When roaming is on, act walks the dog to the other half of a 1280-wide area after a quiet spell,
 * and each walk ends with a random reaction.
 */
package com.fenvabex.dog;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.scene2d.ui.actors.BaseActor;
import com.fenvabex.common.scene2d.ui.actors.SpineActor;
import com.fenvabex.common.utils.NumberFormatUtils;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.utils.LogUtil;

public class DogActor extends BaseActor{
    /**
     * These are localization keys, not text: a mood method picks one at random and passes it to
     * speakLocalized.
     */
    public static String[] idleClips = {
            "story/idle_01",
            "story/idle_02",
            "story/idle_03",
            "story/idle_04",
            "story/idle_05",
            "story/idle_06"
    };
    public static String[] successClips = {
            "story/succ_01",
            "story/succ_02",
            "story/succ_03",
            "story/succ_04",
            "story/succ_05",
            "story/succ_05",
            "story/succ_07",
            "story/succ_08",
            "story/succ_09",
            "story/succ_10",
            "story/succ_11",
            "story/succ_12",
    };
    public static String[] failClips = {
            "story/fail_01",
            "story/fail_02",
            "story/fail_03",
            "story/fail_04",
            "story/fail_05",
            "story/fail_05",
            "story/fail_07",
            "story/fail_08",
            "story/fail_09",
            "story/fail_10",
    };
    public static String[] happyClips = {
            "story/happy_01",
            "story/happy_02",
            "story/happy_03",
            "story/happy_04",
            "story/happy_05",
            "story/happy_06",
    };
    public static String[] sadClips = {
            "story/sad_01",
            "story/sad_02",
            "story/sad_03",
            "story/sad_04",
            "story/sad_05",
            "story/sad_06",
    };
    public static String[] boringClips = {
            "story/boring_01",
            "story/boring_02",
            "story/boring_03",
            "story/boring_04",
            "story/boring_05",
            "story/boring_06",
    };
    public static String[] worryClips = {
            "story/worry_01",
            "story/worry_02",
            "story/worry_03",
            "story/worry_04",
            "story/worry_05",
            "story/worry_06",
    };
    protected SpineActor role;
    protected Group dialogueGroup;
    protected Label textLabel;

    /**
     * speaking is true from the start of a bubble until its fade-out finishes.
     */
    protected boolean speaking;
    protected boolean roaming;
    /**
     * Set when act starts a roaming walk and cleared only in speak2, so no new roaming walk starts
     * until a line is actually spoken.
     */
    protected boolean moving;

    /**
     * Milliseconds of the last accepted line; it starts at 0, so the first line and the first
     * roaming check both pass at once.
     */
    protected long lastSayTime = 0;
    /**
     * Milliseconds of quiet after the last line before roaming starts a walk, drawn from 15000 to
     * 30000 and redrawn at each walk.
     */
    protected long moveInterval;

    public DogActor(){
        // applyName must run first because bindActors looks up children that exist only after the
        // layout is copied in; since it runs from this constructor, an override executes before
        // any subclass field initialisers.
        applyName();
        bindActors();
        moveInterval = MathUtils.random(15000, 30000);
    }

    protected void applyName() {
        UiLayoutCopier.copyLayoutByType(this, "MyDog");
    }

    private void bindActors(){
        role = findActor("role");
        dialogueGroup = findActor("dialogueGroup");
        textLabel = findActor("textLabel");



        // The bubble starts at scale 0, so it stays hidden until playSpeechBubble grows it.
        dialogueGroup.setScale(0f);
        role.setDefaultMix(0.2f);
    }



    public void speak2(String text){
        LogUtil.log("speak() - text="+text
                +",System.currentTimeMillis() - lastSayTime="
                +(System.currentTimeMillis() - lastSayTime));

        // A line is accepted only if it is not blank and at least 5000 ms have passed since the
        // last accepted one; otherwise it is dropped, not queued.
        if(NumberFormatUtils.isNotBlank(text)
                && System.currentTimeMillis() - lastSayTime >= 5000f){
            textLabel.setText(text);
            lastSayTime = System.currentTimeMillis();
            moving = false;
            playSpeechBubble();
        }
    }

    public void speakLocalized(String textKey){
        // Blank keys are skipped before lookup; the looked-up text still goes through speak2's
        // blank and timing checks.
        if(NumberFormatUtils.isNotBlank(textKey)){
            speak2(GoodLogic.localization.getString(textKey));
        }

    }

    private void playSpeechBubble(){
        speaking = true;
        // Clearing first restarts the bubble for a new line. The whole run takes 0.1 + 0.2 + 4 +
        // 0.3 = 4.6 s, shorter than the 5 s gap speak2 enforces.
        dialogueGroup.clearActions();
        dialogueGroup.addAction(Actions.sequence(
                    Actions.scaleTo(0f, 0f, 0.1f, Interpolation.pow3In),
                    Actions.alpha(0f, 0f),
                    Actions.parallel(
                            Actions.scaleTo(1f, 1f, 0.2f, Interpolation.pow3Out),
                            Actions.alpha(1f, 0.2f, Interpolation.pow3Out)
                    ),
                Actions.delay(4f),
                    Actions.parallel(
                            Actions.scaleTo(0f, 0f, 0.3f, Interpolation.pow3In),
                            Actions.alpha(0f, 0.3f, Interpolation.pow3In)
                    ),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        speaking = false;
                    }
                })
                ));
    }

    public void moveToThen(float dstX, Runnable runnable){
        // The speed is 400 units per second, measured from the current centre to the unclamped
        // target: a centre at 300 and a target of 1100 give 800 / 400 = 2 s.
        float dur = Math.abs(getX(Align.center) - dstX)/400f;
        moveToInTime(dstX, dur, runnable);
    }

    public void moveToInTime(float dstX, float dur, final Runnable runnable){
        // Cancels any walk in progress, including its pending callback.
        clearActions();
        // Keeps the target at least one width from the left edge and one width from 1280.
        dstX = MathUtils.clamp(dstX, getWidth(), 1280-getWidth());
        // getX(1) is the centre x (Align.center is 1), so moving by minus this offset puts the
        // centre on the target: centre 300 and target 700 give offset -400 and a move of +400.
        float dstOffset = getX(1) - dstX;
        System.out.println("time="+dur);
        // Direction is judged from the left edge, not the centre: runLeft clears the horizontal
        // flip, runRight sets it, and both loop the run animation.
        if(getX() < dstX)
            runLeft();
        else
            runRight();
        addAction(Actions.sequence(
                Actions.moveBy(-dstOffset, 0,dur),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {

                        if(runnable != null)
                            runnable.run();
                    }
                })
        ));
    }
    public void moveTo(float dstX) {
        // Every walk started here ends with a reaction that also speaks.
        moveToAndAct(dstX, true);
    }

    public void moveToAndAct(float dstX, final boolean b) {
        moveToThen(dstX, new Runnable() {
            @Override
            public void run() {
                randomReaction(b);
            }
        });
    }

    private void runLeft(){
        if(role.isFlipX())
            role.setFlip(false, false);
        role.playAnimation("run", true);
    }
    private void runRight(){
        if(!role.isFlipX())
            role.setFlip(true, false);
        role.playAnimation("run", true);
    }


    private void playIdle(){
        role.playAnimation("idle", true);
    }

    private void playHappy(){
        role.playAnimation("happy", false);
        // Track 0 is then asked for a looping idle with zero mix, so the dog goes back to idle
        // after the one-shot clip; the other moods below follow the same pattern.
        role.playOnTrackWithMix(0, "idle", true, 0f);
    }

    private void playSad(){
        role.playAnimation("sad", false);
        role.playOnTrackWithMix(0, "idle", true, 0f);
    }

    private void playBoring(){
        role.playAnimation("boring", false);
        role.playOnTrackWithMix(0, "idle", true, 0f);
    }

    private void playSuccess(){
        // Success asks for its clip three times in all before the looping idle, and fail below
        // does the same.
        role.playAnimation("success", false);
        role.playOnTrackWithMix(0, "success", false, 0.0f);
        role.playOnTrackWithMix(0, "success", false, 0.0f);
        role.playOnTrackWithMix(0, "idle", true, 0.0f);
    }

    private void playFail(){
        role.playAnimation("fail", false);
        role.playOnTrackWithMix(0, "fail", false, 0.0f);
        role.playOnTrackWithMix(0, "fail", false, 0.0f);
        role.playOnTrackWithMix(0, "idle", true, 0.0f);
    }

    private void playWorry(){
        role.playAnimation("worry", false);
        role.playOnTrackWithMix(0, "idle", true, 0f);
    }

    private void playTouch(){
        role.playAnimation("touch", false);
        role.playOnTrackWithMix(0, "idle", true, 0f);
    }

    public void idle(boolean speak){
        playIdle();
        if(speak)
            speakLocalized(randomLine(idleClips));
    }

    public void happy(boolean speak){
        playHappy();
        if(speak)
            speakLocalized(randomLine(happyClips));
    }

    public void sad(boolean speak){
        playSad();
        if(speak)
            speakLocalized(randomLine(sadClips));
    }

    public void boring(boolean speak){
        playBoring();
        if(speak)
            speakLocalized(randomLine(boringClips));
    }

    public void worry(boolean speak){
        playWorry();
        if(speak)
            speakLocalized(randomLine(worryClips));
    }

    public void success(boolean speak){
        playSuccess();
        if(speak)
            speakLocalized(randomLine(successClips));
    }

    public void fail(boolean speak){
        playFail();
        if(speak)
            speakLocalized(randomLine(failClips));
    }

    public void touch(boolean speak){
        playTouch();
        // Touch has no line list of its own and speaks an idle line.
        if(speak)
            speakLocalized(randomLine(idleClips));
    }

    private static String randomLine(String[] clips) {
        // MathUtils.random(int, int) includes both ends, so every index from 0 to length - 1 can
        // be chosen.
        int idx = MathUtils.random(0, clips.length - 1);
        return clips[idx];
    }

    private void randomReaction(boolean b) {

        // Seven equally likely outcomes from 0 to 6; fail is never picked here.
        switch (MathUtils.random(0, 6)){
            case 0:{
                touch(b);
                break;
            }
            case 1:{
                sad(b);
                break;
            }
            case 2:{
                boring(b);
                break;
            }
            case 3:{
                worry(b);
                break;
            }
            case 4:{
                happy(b);
                break;
            }

            case 5:{
                success(b);
                break;
            }

            case 6:
            default: {
                idle(b);
                break;
            }
        }
    }

    public void randomReactionNoIdle(boolean b){
        // Six equally likely outcomes from 1 to 6: touch, boring, worry, happy, success or idle;
        // sad and fail are never picked.
        switch (MathUtils.random(1, 6)){
            case 1:{
                touch(b);
                break;
            }
            case 2:{
                boring(b);
                break;
            }
            case 3:{
                worry(b);
                break;
            }
            case 4:{
                happy(b);
                break;
            }

            case 5:{
                success(b);
                break;
            }

            case 6:
            default: {
                idle(b);
                break;
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // A walk starts only when roaming is on, no walk is marked as running, and the quiet time
        // since the last line has reached moveInterval.
        if(roaming && System.currentTimeMillis() - lastSayTime >= moveInterval && !moving) {
            moveInterval = MathUtils.random( 15000, 30000);
            moving = true;
            // The target is on the other half: a centre left of 640 picks from 640 to 1280 -
            // width/2 - 30, otherwise from width/2 + 30 to 640; moveToInTime may clamp it further.
            float dstX = getX(1) < 640f ? MathUtils.random(640f, 1280f - getWidth() / 2f - 30f):
                    MathUtils.random(getWidth() / 2f + 30f, 640f);
            moveTo(dstX);
        }
    }

    public SpineActor getRole() {
        return role;
    }

    public void setRoaming(boolean roaming) {
        this.roaming = roaming;
    }
}
