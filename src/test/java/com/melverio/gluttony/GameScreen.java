package com.melverio.gluttony;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.melverio.game.cache.ListBuffer;
import com.melverio.gluttony.model.Scoop;
import com.melverio.gluttony.view.ScoopLayer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Test side of the host: plays the system's part for the game screen (the surface, the
 * accelerometer, the media player, the app's data folder, the main looper) and reads the game's
 * state.
 */
public class GameScreen {

    /**
     * The surface: its holder locks a canvas on a bitmap, and surfaceCreated is fired by create.
     * A lock takes lockMs, and gives no canvas while the surface is gone, as the system's does.
     */
    @Implements(SurfaceView.class)
    public static class Surface extends ShadowSurfaceView {
        static final Bitmap screen = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        static volatile long lockMs = 0;
        static volatile boolean gone = false;
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas(Rect dirty) {
                if (gone) {
                    return null;
                }
                try {
                    Thread.sleep(lockMs);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return new Canvas(screen);
            }
        };

        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    private static final List<ActivityController<GameActivity>> started = new ArrayList<ActivityController<GameActivity>>();

    final GameActivity activity;
    final Game game;
    private final Sensor accelerometer;

    /** The system's setup that a phone does before the app runs. */
    static void prepareHost() throws Exception {
        new File(GameConstant.gameSavePath).getParentFile().mkdirs();
        // Each test is a fresh start of the app's process, so nothing cached by an earlier one.
        Field cached = CCPrefs.class.getDeclaredField("_preferences");
        cached.setAccessible(true);
        cached.set(null, null);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    /** Closes the game screens a test started, as the system does when it ends the app. */
    static void closeAll() {
        try {
            for (ActivityController<GameActivity> controller : started) {
                controller.pause().stop().destroy();
            }
        } finally {
            started.clear();
            Surface.lockMs = 0;
            Surface.gone = false;
        }
    }

    /** Presses a cover button that starts the game and runs the game screen up to its first frame. */
    static GameScreen start(Activity cover, int button) throws Exception {
        cover.findViewById(button).performClick();
        Intent intent = shadowOf(cover).getNextStartedActivity();
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        started.add(controller);
        GameActivity activity = controller.get();
        View view = activity.findViewById(R.id.game_view);
        for (int i = 0; i < 2000 && view.getVisibility() != View.VISIBLE; i++) {
            idle(10);
        }
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        for (SurfaceHolder.Callback callback : ((Surface) org.robolectric.shadow.api.Shadow.extract(view)).holder.getCallbacks()) {
            callback.surfaceCreated(((SurfaceView) view).getHolder());
        }
        return new GameScreen(activity, (Game) field(activity, "gameImpl"), accelerometer);
    }

    private GameScreen(GameActivity activity, Game game, Sensor accelerometer) {
        this.activity = activity;
        this.game = game;
        this.accelerometer = accelerometer;
    }

    /** Lets ms pass while the main looper delivers what the game's threads post. */
    static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        } while (System.currentTimeMillis() < end);
    }

    /** Holds the phone tilted for ms: the sensor reports x acceleration every 20 ms. */
    void hold(float x, long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            tilt(x);
            idle(20);
        }
    }

    private void tilt(float x) {
        shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE))
                .sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                        .setValues(new float[] { x, 0f, 9.8f }).setTimestamp(System.nanoTime()).build());
    }

    /**
     * Plays: tilts so that the stack's base follows the lowest falling scoop that is no vegetable,
     * until n more have landed and the score has grown.
     */
    void playUntilLanded(int n, long timeoutMs) throws Exception {
        ScoopLayer scoops = game.gluttonyLayer;
        int target = scoops.getAppendingSize() + n;
        int score = game.scoreLayer.getTargetScore();
        long end = System.currentTimeMillis() + timeoutMs;
        while ((scoops.getAppendingSize() < target || game.scoreLayer.getTargetScore() == score)
                && System.currentTimeMillis() < end) {
            ListBuffer<Scoop> falling = (ListBuffer<Scoop>) field(scoops, "falling");
            Scoop lowest = null;
            for (int i = 0; i < falling.size(); i++) {
                Scoop s = falling.get(i);
                if (s != null && s.getSkinKind() != 1 && (lowest == null || s.getTop() > lowest.getTop())) {
                    lowest = s;
                }
            }
            if (lowest != null) {
                // The base maps tilt t to 320 * (0.5 + sin(t * 10 degrees)).
                double t = Math.toDegrees(Math.asin(lowest.getLeft() / 320.0 - 0.5)) / 10.0;
                tilt((float) -t);
            }
            idle(20);
        }
    }

    /** Ends the game as a third vegetable would: hp 0, then the game-over panel. */
    void gameOver() throws InterruptedException {
        game.scoreLayer.setHp(0);
        View panel = activity.findViewById(R.id.gameover_wrapper);
        for (int i = 0; i < 1000 && panel.getVisibility() != View.VISIBLE; i++) {
            idle(10);
        }
    }

    static Object field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
