/*
 * Turns an ActionDefine tree into scene2d Actions. createAction switches on the define's type:
 * sequence and parallel build every child recursively, repeat and forever wrap only their first
 * child, and the remaining cases read named props such as x, y and duration into the matching
 * Actions factory or custom action. Timed actions then pass through applyInterpolation, which maps
 * an optional interpolation prop to a libgdx Interpolation by name.
 */
package com.fenvabex.common.uiediter;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RemoveActorAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleByAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.fenvabex.common.scene2d.actions.BezierMoveBy;
import com.fenvabex.common.scene2d.actions.BezierMoveTo;
import com.fenvabex.common.scene2d.actions.ParabolaMoveTo;
import com.fenvabex.common.uiediter.entry.ActionDefine;
import com.fenvabex.common.utils.NumberFormatUtils;

import java.util.List;

/**
 * 该类用于根据ActionDefine解析生成Action。
 */
public class ActionBuilder {

    /**
     * A null type makes the switch throw NullPointerException, which is what a define parsed from
     * an unknown type code carries; types with no case here return null.
     */
    public static Action createAction(ActionDefine actionDefine){
        // The child list is read for every type, but only the four composite cases use it.
        List<ActionDefine> actions = actionDefine.getActions();
        switch (actionDefine.getActionType()) {
            case sequence:
                SequenceAction seqAction = Actions.sequence();
                // Children are built in list order, which is the order the sequence runs them.
                for(int i = 0; i < actions.size(); i++){
                    ActionDefine subActDefine = actions.get(i);
                    seqAction.addAction(createAction(subActDefine));
                }
                return seqAction;
            case parallel:
                // Parallel children all start together and the parallel action ends when the last
                // one does.
                ParallelAction parallelAction = new ParallelAction();
                for(int i = 0; i < actions.size(); i++){
                    ActionDefine subActDefine = actions.get(i);
                    parallelAction.addAction(createAction(subActDefine));
                }
                return parallelAction;
            case repeat:
                // Only actions.get(0) is used; further children are ignored and an empty list
                // throws IndexOutOfBoundsException.
                return Actions.repeat(actionDefine.getIntProp("repeatTimes"), createAction(actions.get(0)));
            case forever:
                return Actions.forever(createAction(actions.get(0)));
            case moveTo:
                // x and y are absolute target coordinates here, unlike moveBy below, where they
                // are offsets from the current position.
                MoveToAction moveToAction = Actions.moveTo(actionDefine.getFloatProp("x"), actionDefine.getFloatProp("y"), actionDefine.getFloatProp("duration"));
                applyInterpolation(moveToAction, actionDefine);
                return moveToAction;
            case moveBy:
                MoveByAction moveByAction = Actions.moveBy(actionDefine.getFloatProp("x"), actionDefine.getFloatProp("y"), actionDefine.getFloatProp("duration"));
                applyInterpolation(moveByAction, actionDefine);
                return moveByAction;
            case scaleBy:
                // scaleBy adds scaleX and scaleY to the current scale, while scaleTo below sets
                // them as the final scale; e.g. from 1, a scaleBy of 0.5 ends at 1.5 and a scaleTo
                // of 0.5 ends at 0.5.
                ScaleByAction scaleByAction = Actions.scaleBy(actionDefine.getFloatProp("scaleX"), actionDefine.getFloatProp("scaleY"), actionDefine.getFloatProp("duration"));
                applyInterpolation(scaleByAction, actionDefine);
                return scaleByAction;
            case scaleTo:
                ScaleToAction scaleToAction = Actions.scaleTo(actionDefine.getFloatProp("scaleX"), actionDefine.getFloatProp("scaleY"), actionDefine.getFloatProp("duration"));
                applyInterpolation(scaleToAction, actionDefine);
                return scaleToAction;
            case rotateTo:
                // rotateTo sets an absolute angle in degrees; rotateBy below adds the angle to the
                // current rotation.
                RotateToAction rotateToAction = Actions.rotateTo(actionDefine.getFloatProp("rotation"), actionDefine.getFloatProp("duration"));
                applyInterpolation(rotateToAction, actionDefine);
                return rotateToAction;
            case rotateBy:
                RotateByAction rotateByAction = Actions.rotateBy(actionDefine.getFloatProp("rotation"), actionDefine.getFloatProp("duration"));
                applyInterpolation(rotateByAction, actionDefine);
                return rotateByAction;
            case alpha:
                // alpha sets the final alpha of the actor's color over duration, e.g. 0 for a fade
                // out.
                AlphaAction alphaAction = Actions.alpha(actionDefine.getFloatProp("alpha"), actionDefine.getFloatProp("duration"));
                applyInterpolation(alphaAction, actionDefine);
                return alphaAction;
            case delay:
                // delay, visible and removeActor are not temporal actions with an easing of their
                // own, so no interpolation is applied to them.
                return Actions.delay(actionDefine.getFloatProp("duration"));
            case visible:
                // visible reads a boolean prop and applies it at once, with no duration.
                return Actions.visible(actionDefine.getBooleanProp("visible"));
            case removeActor:
                // Removes the actor it runs on from its parent when it runs.
                return new RemoveActorAction();
            case bezinerMoveBy:
                // Variables declared in this case share the switch block's scope, so bezinerMoveTo
                // and parabolaMoveTo below reuse them and must assign each one before reading it.
                float duration = actionDefine.getFloatProp("duration");
                float destX = actionDefine.getFloatProp("x");
                float destY = actionDefine.getFloatProp("y");
                String up = actionDefine.getStringProp("up");
                // up is false when blank; otherwise Boolean.parseBoolean makes only a
                // case-insensitive "true" true, so "yes" gives false.
                boolean isUp = NumberFormatUtils.isNotBlank(up) ? Boolean.parseBoolean(up) : false;
                String ratio = actionDefine.getStringProp("ratio");
                // A blank ratio falls back to "0.5f", which Float.parseFloat accepts with its f
                // suffix and reads as 0.5; a non-numeric ratio throws NumberFormatException.
                ratio = NumberFormatUtils.isNotBlank(ratio) ? ratio : "0.5f";
                BezierMoveBy bezierByAction = new BezierMoveBy(destX, destY, duration, Float.parseFloat(ratio), isUp);
                applyInterpolation(bezierByAction, actionDefine);
                return bezierByAction;
            case bezinerMoveTo:
                duration = actionDefine.getFloatProp("duration");
                destX = actionDefine.getFloatProp("x");
                destY = actionDefine.getFloatProp("y");
                up = actionDefine.getStringProp("up");
                isUp = NumberFormatUtils.isNotBlank(up) ? Boolean.parseBoolean(up) : false;
                ratio = actionDefine.getStringProp("ratio") ;
                ratio = NumberFormatUtils.isNotBlank(ratio) ? ratio : "0.5f";

                BezierMoveTo bezierToAction = new BezierMoveTo(destX, destY, duration, Float.parseFloat(ratio), isUp);
                applyInterpolation(bezierToAction, actionDefine);
                return bezierToAction;
            case parabolaMoveTo:
                duration = actionDefine.getFloatProp("duration");
                destX = actionDefine.getFloatProp("x");
                destY = actionDefine.getFloatProp("y");
                float disY = actionDefine.getFloatProp("disY");
                ParabolaMoveTo parabolaMoveToAction = new ParabolaMoveTo(destX, destY, disY, duration);
                applyInterpolation(parabolaMoveToAction, actionDefine);
                return parabolaMoveToAction;
            case runnable:
                RunnableAction runnableAction = new RunnableAction();
                // Props parsed from XML are strings, so only a Runnable placed as a prop value,
                // for example through DebugActionFactory.createWithParams, is used; anything else
                // gets a no-op runnable so the action still completes.
                Object runnableObj = actionDefine.getProp("runnable");
                if(runnableObj != null && runnableObj instanceof Runnable){
                    runnableAction.setRunnable((Runnable) runnableObj);
                }else{
                    runnableAction.setRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // 空
                        }
                    });
                }
                return runnableAction;
            default:
                return null;
        }
    }

    private static void applyInterpolation(TemporalAction action, ActionDefine actionDefine) {
        // Interpolation is applied only when the prop is non-blank; otherwise the action keeps
        // what its Actions factory or constructor gave it.
        String interpolation = actionDefine.getStringProp("interpolation");
        if(NumberFormatUtils.isNotBlank(interpolation))
            action.setInterpolation(toInterpolation(interpolation));
    }

    private static Interpolation toInterpolation(String interpolation) {
        // Names are matched after trimming and are case sensitive; anything unrecognized, such as
        // "BounceOut" or "easeIn", falls back to linear, while " bounceOut " maps to bounceOut.
        Interpolation i = Interpolation.linear;
        if("fade".equals(interpolation.trim())){
            i = Interpolation.fade;
        }
        else if("pow2".equals(interpolation.trim())) i = Interpolation.pow2;
        else if("pow2In".equals(interpolation.trim())) i = Interpolation.pow2In;
        else if("pow2Out".equals(interpolation.trim())) i = Interpolation.pow2Out;
        else if("pow3".equals(interpolation.trim())) i = Interpolation.pow3;
        else if("pow3In".equals(interpolation.trim())) i = Interpolation.pow3In;
        else if("pow3Out".equals(interpolation.trim())) i = Interpolation.pow3Out;
        else if("pow4".equals(interpolation.trim())) i = Interpolation.pow4;
        else if("pow4In".equals(interpolation.trim())) i = Interpolation.pow4In;
        else if("pow4Out".equals(interpolation.trim())) i = Interpolation.pow4Out;
        else if("pow5".equals(interpolation.trim())) i = Interpolation.pow5;
        else if("pow5In".equals(interpolation.trim())) i = Interpolation.pow5In;
        else if("pow5Out".equals(interpolation.trim())) i = Interpolation.pow5Out;
        else if("sine".equals(interpolation.trim())) i = Interpolation.sine;
        else if("sineIn".equals(interpolation.trim())) i = Interpolation.sineIn;
        else if("sineOut".equals(interpolation.trim())) i = Interpolation.sineOut;
        else if("exp10".equals(interpolation.trim())) i = Interpolation.exp10;
        else if("exp10In".equals(interpolation.trim())) i = Interpolation.exp10In;
        else if("exp10Out".equals(interpolation.trim())) i = Interpolation.exp10Out;
        else if("exp5".equals(interpolation.trim())) i = Interpolation.exp5;
        else if("exp5In".equals(interpolation.trim())) i = Interpolation.exp5In;
        else if("exp5Out".equals(interpolation.trim())) i = Interpolation.exp5Out;
        else if("circle".equals(interpolation.trim())) i = Interpolation.circle;
        else if("circleIn".equals(interpolation.trim())) i = Interpolation.circleIn;
        else if("circleOut".equals(interpolation.trim())) i = Interpolation.circleOut;
        else if("elastic".equals(interpolation.trim())) i = Interpolation.elastic;
        else if("elasticIn".equals(interpolation.trim())) i = Interpolation.elasticIn;
        else if("elasticIn".equals(interpolation.trim())) i = Interpolation.elasticIn;
        else if("elasticOut".equals(interpolation.trim())) i = Interpolation.elasticOut;
        else if("swing".equals(interpolation.trim())) i = Interpolation.swing;
        else if("swingIn".equals(interpolation.trim())) i = Interpolation.swingIn;
        else if("swingOut".equals(interpolation.trim())) i = Interpolation.swingOut;
        else if("bounce".equals(interpolation.trim())) i = Interpolation.bounce;
        else if("bounceIn".equals(interpolation.trim())) i = Interpolation.bounceIn;
        else if("bounceOut".equals(interpolation.trim())) i = Interpolation.bounceOut;
        return i;
    }
}
