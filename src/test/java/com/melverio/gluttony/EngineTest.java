/*
 * Tests engine parts directly, without any activity. ResourceManager.release must empty every
 * frame it handed out, whether taken alone or through a group. DivSkin's window must be clamped to
 * its frame's bounds. ViewRender's matrix drawing must place a bitmap at the pen, turned about it.
 */
package com.melverio.gluttony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.melverio.game.skin.DivSkin;
import com.melverio.game.view.Frame;
import com.melverio.game.view.ViewRender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The engine's rules under the game: releasing frames, the background's window, matrix drawing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineTest {

    @Test
    public void releaseDropsSingleFramesAndGroups() {
        ResourceManager res = new ResourceManager(RuntimeEnvironment.getApplication().getResources());
        res.loadResources();
        Frame scoop = res.findFrame(ResourceManager.SCOOP_START);
        Frame digit = res.findFrames(ResourceManager.SCOOP_NUMBERS, ResourceManager.FRAMES_SERIAL).getFrame(0);
        assertNotNull(digit.getBitmap());
        // release reaches frames taken through findFrame and through a Frames group, so the
        // references the test holds now return a null bitmap.
        res.release();
        assertNull(scoop.getBitmap());
        assertNull(digit.getBitmap());
    }

    @Test
    public void divWindowStaysInsideItsFrame() {
        Frame frame = new Frame(Bitmap.createBitmap(320, 900, Bitmap.Config.ARGB_8888));
        DivSkin div = new DivSkin(frame, 320, 480);
        // Frame 320x900 with a 480-high window: moveBottom sets top to 900-480=420; moving 10 down
        // gives top 430 while the bottom stays at 900, so the window shrinks instead of leaving
        // the frame.
        div.moveBottom();
        assertEquals(new Rect(0, 420, 320, 900), div.getRect());
        assertTrue(div.moveY(10));
        assertEquals(new Rect(0, 430, 320, 900), div.getRect());
        div = new DivSkin(frame, 100, 480);
        // A 100-wide window moved 250 to the right would end at 350, so its right edge is cut to
        // the frame's 320, leaving 70 columns.
        assertTrue(div.moveX(250));
        assertEquals(new Rect(250, 0, 320, 480), div.getRect());
    }

    @Test
    public void matrixDrawingStartsAtThePenRotatedAboutIt() {
        Bitmap screen = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Bitmap red = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ViewRender render = new ViewRender();
        render.beginDrawing(new Canvas(screen));
        render.moveto(100, 100);
        // With the pen at (100,100), a 90 degree turn maps the 10x10 bitmap from x 100..110, y
        // 100..110 onto x 90..100, y 100..110, which contains the pixel at (95,105).
        render.rotateM(90);
        render.drawBitmapM(red, null);
        render.drawBitmapM(red, null);
        int redPixels = 0;
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                redPixels += screen.getPixel(x, y) == Color.RED ? 1 : 0;
            }
        }
        // Turned a quarter clockwise about the pen, both draws cover the same 10x10 square.
        assertEquals(Color.RED, screen.getPixel(95, 105));
        // Exactly 100 red pixels means both draws cover the same square: drawBitmapM neither moved
        // the pen nor added a second turn.
        assertEquals(100, redPixels);
    }
}
