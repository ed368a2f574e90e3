/*
 * Exercises two scene2d popup pieces on a headless libGDX backend. The first is DialogBase's show
 * and close flow, through a subclass that logs each hook. The second is FlyEffectBase's staggered
 * flight of several actors to a target. Setup writes and loads a one-entry action file, so a
 * DialogHide sequence is available to the dialogs. The fly test puts proxy stubs in place of GL20
 * and Batch, so a Stage can be built and acted without a graphics context.
 */
package com.fenvabex.match3.core.ui.popup;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.utils.AudioManager;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

public class PopupTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startGdx() throws Exception {
        // A headless application is created only when none exists, so this class can share one
        // that another test class started.
        if (Gdx.app == null) new HeadlessApplication(new ApplicationAdapter() {});
        AudioManager.soundEnabled = false;
        File dir = tmp.newFolder("action");
        // The DialogHide sequence holds a single runnable action, and its bytes are written as
        // UTF-8 explicitly so the file does not depend on the platform default.
        Files.write(new File(dir, "common.xml").toPath(), ("<actions><action id=\"DialogHide\" type=\"sequence\">"
                + "<action id=\"r\" type=\"runnable\"/></action></actions>").getBytes(StandardCharsets.UTF_8));
        GoodLogic.resourceLoader.loadActions2(dir.getPath() + "/");
        // finishLoading blocks until every queued asset is loaded, so the actions exist before any
        // test runs.
        GoodLogic.resourceLoader.getAssetManager().finishLoading();
    }

    @SuppressWarnings("unchecked")
    static <T> T stub(Class<T> type) {
        // Every proxied call does nothing and returns false, 0f or 0 for boolean, float and int
        // results, and null otherwise; a null result cannot be unboxed to any other primitive
        // type, so such methods would throw.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                Class<?> r = m.getReturnType();
                if (r == boolean.class) return false;
                if (r == float.class) return 0f;
                return r == int.class ? (Object) 0 : null;
            }
        });
    }

    /** A dialog that overrides close(Runnable) the way BuyHeartDialog and LotteryDialog do. */
    static class TestDialog extends DialogBase {
        List<String> calls = new ArrayList<String>();
        /**
         * The calls list records the hook order that the show test compares against.
         */
        TestDialog() { super(false); }
        protected void onBeforeShow() { calls.add("before"); }
        protected void setupContent() {
            calls.add("content");
            // The test later finds this child through findActor("close") and clicks its listeners,
            // so DialogBase must attach a ClickListener to an actor with this name; without the
            // name, findActor returns null and the loop fails.
            Actor close = new Actor();
            close.setName("close");
            addActor(close);
        }
        protected void setupListeners() { calls.add("listeners"); }
        protected void onAfterShow() { calls.add("after"); }
        @Override
        public void close(Runnable callback) {
            calls.add("close");
            // Calling super keeps the base close behaviour, which the later parent.act step relies
            // on to run the callback and detach the dialog.
            super.close(callback);
        }
    }

    @Test
    public void showRunsEveryHookAndTheCloseButtonClosesThroughTheOverride() {
        Group parent = new Group();
        TestDialog dialog = new TestDialog();
        parent.addActor(dialog);
        dialog.showDialog();
        assertEquals(Arrays.asList("before", "content", "listeners", "after"), dialog.calls);

        final int[] closed = {0};
        dialog.setOnClose(new Runnable() {
            public void run() { closed[0]++; }
        });
        // Every listener on the close actor is cast to ClickListener, so any other listener type
        // there would make this cast throw.
        for (EventListener l : dialog.findActor("close").getListeners()) {
            ((ClickListener) l).clicked(new InputEvent(), 0, 0);
        }
        // Index 4 is the first entry after the four show hooks, which proves the click went
        // through the overridden close(Runnable).
        assertEquals("close", dialog.calls.get(4));
        // Acting the parent for 0.1s advances the hide action, and only after that are the
        // callback count and the detachment checked.
        parent.act(0.1f);
        assertEquals(1, closed[0]);
        assertNull(dialog.getParent());
    }

    @Test
    public void flyEffectReportsEachArrivalInOrderThenFinishesOnce() {
        // Both GL handles point at the do-nothing stub, so building and acting the Stage needs no
        // real graphics context.
        Gdx.gl = Gdx.gl20 = stub(GL20.class);
        Stage stage = new Stage(new ScreenViewport(), stub(Batch.class));
        final List<String> events = new ArrayList<String>();
        // The constructor argument 3 is the number of items, and createItem supplies each one,
        // here a bare Actor.
        FlyEffectBase effect = new FlyEffectBase(3) {
            protected Actor createItem() { return new Actor(); }
        }.setStagger(0.1f).setFlyDuration(0.3f)
                .setStartPosition(new Vector2(0, 0)).setTargetPosition(new Vector2(100, 50));
        effect.setArrivalListener(new FlyEffectBase.ArrivalListener() {
            public void onArrive(int index) { events.add("arrive" + index); }
        });
        effect.setOnFinished(new Runnable() {
            public void run() { events.add("finished"); }
        });
        stage.addActor(effect);
        effect.fly();
        // Four root actors means the effect plus the three items that fly() placed directly on the
        // stage.
        assertEquals(4, stage.getActors().size);
        // Thirty steps of 0.05s cover 1.5s, well past the last item's end at 0.5s (a 0.2s stagger
        // plus a 0.3s flight).
        for (int i = 0; i < 30; i++) stage.act(0.05f);
        assertEquals(Arrays.asList("arrive0", "arrive1", "arrive2", "finished"), events);
        // An empty stage shows that the items and the effect all removed themselves once the
        // flight ended.
        assertEquals(0, stage.getActors().size);
    }
}
