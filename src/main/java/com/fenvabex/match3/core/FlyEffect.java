/*
 * Launches one actor from a start point to an end point through a named stage action template,
 * then plays a sound. play takes everything from the FlyConfig, centers the actor on the start
 * point and adds it to the stage. It then hands the target, the duration and the completion
 * callback to the template as parameters.
 */
package com.fenvabex.match3.core;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Align;
import com.fenvabex.common.utils.ActorUtils;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.DurationUtils;

import java.util.HashMap;
import java.util.Map;

public class FlyEffect {
    FlyConfig config;

    Stage stage;

    public FlyEffect(FlyConfig config, Stage stage) {
        this.config = config;
        this.stage = stage;
    }

    public void play() {
        // Count only gates the flight; any positive count still launches the single actor returned
        // by getActor.
        if (config.getCount() <= 0)
            return;

        Vector2 end = config.getEndPos();

        if (end == null)
            return;

        Actor flyActor = config.getActor();

        Vector2 start = config.getStartPos();
        flyActor.setPosition(start.x, start.y, Align.center);
        stage.addActor(flyActor);
        float duration = calcDuration(start, end);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pmt.x", end.x - flyActor.getWidth() / 2);
        params.put("pmt.y", end.y - flyActor.getWidth() / 2);
        params.put("pmt.duration", duration);
        params.put("pmt.disY", 400);
        params.put("st2.duration", duration);
        params.put("r.runnable", config.getCallback());

        ActorUtils.addActionWithParams(flyActor, "EleFlyTop", params);

        AudioManager.playSound("sound.flytopbar.element");
    }

    //根据start和end的距离计算duration
    private float calcDuration(Vector2 start, Vector2 end) {
        // Clamped to the range 0.5 to 0.9 seconds: a raw 0.3 becomes 0.5, a raw 1.2 becomes 0.9,
        // and 0.7 passes through unchanged.
        float duration = DurationUtils.getMoveDuration(start.x, start.y, end.x, end.y, 550f);

        //防止飞行太慢或太快
        if (duration < 0.5f) {
            duration = 0.5f;
        } else if (duration > 0.9f) {
            duration = 0.9f;
        }
        return duration;
    }
}
