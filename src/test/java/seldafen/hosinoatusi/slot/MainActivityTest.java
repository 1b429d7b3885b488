/*
 * Robolectric tests that drive MainActivity's three-reel slot through its buttons, timers, draw
 * thread, menu and stored preferences. Timed behaviour is stepped by idling the paused main looper
 * with idle(), so each test goes exactly as far as the delays it checks: 200 ms between reel
 * starts, 600 ms until the stop buttons free, and 2500 ms until a payout is booked. Outcomes are
 * forced by writing reel heights such as r1py straight into the activity's fields before pressing
 * the stop buttons, which then snap them to the grid and judge the lines. Coins and settings live
 * in the "Prefs" SharedPreferences, which persist between start() calls inside one test.
 */
package seldafen.hosinoatusi.slot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.widget.Toolbar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts MainActivity as Android does and lets junbi's 100 ms pass. */
    static MainActivity start() {
        // setup() runs create, start, resume and visible in turn, so the surface has been measured
        // before the idle below.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        return activity;
    }

    static void idle(long millis) {
        // Runs every main-looper task that falls due within the span and moves the clock on; in
        // Robolectric's paused looper mode, delayed posts made by the activity run only when a
        // test calls this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static SharedPreferences prefs() {
        // Tests write here with commit(), which stores before returning, so a following start()
        // reads the value.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Prefs", Context.MODE_PRIVATE);
    }

    static String coins(MainActivity activity) {
        return activity.tv2.getText().toString();
    }

    /** The options menu as the action bar holds it. */
    static Menu menu(MainActivity activity) {
        Toolbar toolbar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        return toolbar.getMenu();
    }

    /** Presses spin and waits until the stop buttons are free. */
    static void spin(MainActivity activity) {
        activity.btn4.performClick();
        // Reels start 0, 200 and 400 ms after the press and the stop buttons free at 600 ms, as
        // spinTakesOneCoinAndStartsTheReelsInTurn checks step by step.
        idle(600);
    }

    static void stopAll(MainActivity activity) {
        activity.btn1.performClick();
        activity.btn2.performClick();
        activity.btn3.performClick();
    }

    /** Puts symbol 1 of each reel at the given heights, then stops the three reels. */
    static void stopAt(MainActivity activity, int r, int g, int b) {
        activity.r1py = r;
        activity.g1py = g;
        activity.b1py = b;
        // The stop buttons then snap each reel from these heights onto the grid before the lines
        // are judged.
        stopAll(activity);
    }

    @Test
    public void opensSlotScreen() {
        MainActivity activity = start();
        SurfaceView surface = activity.findViewById(R.id.surfaceView);
        // 50 is the count shown when the store holds no "coin" value yet.
        assertEquals("50", coins(activity));
        assertTrue(surface.getHeight() > 0);
        assertEquals(surface.getHeight(), activity.svy);
        assertEquals(activity.svy + 30, activity.r1py);
        // For example, a surface 480 wide puts the blue reel at (480 - 80) * 4 / 5 = 320.
        assertEquals((activity.svx - 80) * 4 / 5, activity.bpx);

        // A first layout later than 100 ms still lays the reels out from the surface's size.
        org.robolectric.android.controller.ActivityController<MainActivity> late =
                Robolectric.buildActivity(MainActivity.class).create().start().resume();
        // This activity is only resumed, not made visible, while the 100 ms pass, so its reels
        // must be placed when the layout arrives afterwards.
        idle(100);
        late.visible();
        idle(100);
        assertEquals(late.get().svy + 30, late.get().r1py);
    }

    @Test
    public void spinTakesOneCoinAndStartsTheReelsInTurn() {
        MainActivity activity = start();
        activity.btn4.performClick();
        assertEquals("49", coins(activity));
        assertFalse(activity.btn4.isEnabled());
        // rsy becomes 28 at once, while gsy and bsy stay 0 until 200 and 400 ms later.
        assertEquals(28, activity.rsy);
        assertEquals(0, activity.gsy);
        idle(200);
        assertEquals(28, activity.gsy);
        assertEquals(0, activity.bsy);
        idle(200);
        assertEquals(28, activity.bsy);
        // At 400 ms the reels are still not stoppable; ro and btn1 change together at 600 ms.
        assertFalse(activity.ro || activity.btn1.isEnabled());
        idle(200);
        assertTrue(activity.ro && activity.go && activity.bo);
        assertTrue(activity.btn1.isEnabled() && activity.btn2.isEnabled() && activity.btn3.isEnabled());
    }

    @Test
    public void spinWithNoCoinsShowsTarinaiAndStartsNothing() {
        // commit() writes before start() reads, so the activity opens with no coins.
        prefs().edit().putInt("coin", 0).commit();
        MainActivity activity = start();
        spin(activity);
        assertEquals(activity.getString(R.string.tarinai), ShadowToast.getTextOfLatestToast());
        assertEquals("0", coins(activity));
        assertEquals(0, activity.rsy);
        assertFalse(activity.ro);
        assertTrue(activity.btn4.isEnabled());
    }

    @Test
    public void stopSnapsItsReelOntoTheGridOnce() throws Exception {
        MainActivity activity = start();
        spin(activity);
        // With svy 800 the grid line is 50 + 200 = 250, so r1py 251 snaps to 450 and r2py follows
        // one step of 200 behind, at 250.
        int grid = activity.svy / 16 + activity.svy / 4;
        activity.r1py = grid + 1;
        activity.btn1.performClick();
        // Stopping the red reel zeroes rsy but leaves the green one moving.
        assertEquals(0, activity.rsy);
        assertEquals(28, activity.gsy);
        assertFalse(activity.btn1.isEnabled());
        assertEquals(grid + activity.svy / 4, activity.r1py);
        assertEquals(activity.r1py - activity.svy / 4, activity.r2py);

        activity.r1py = grid + 1;
        // A second press on a stopped reel neither moves it nor plays a sound: the two plays
        // counted below are the spin's and the first stop's.
        activity.btn1.performClick();
        assertEquals(grid + 1, activity.r1py);
        ShadowSoundPool pool = shadowOf(activity.mSoundPool);
        assertEquals(2, pool.getResourcePlaybacks(R.raw.elec_high_tom_1).size());

        // Stops while the draw thread moves the reel keep the snapped reel where it was put.
        FakeSurfaceHolder holder =
                shadowOf((SurfaceView) activity.findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
        // emitSurfaceChanged starts the draw thread, which moves the reel while this loop keeps
        // restarting and stopping it.
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, activity.svx, activity.svy);
        try {
            for (int i = 0; i < 300; i++) {
                // Sets ro and rsy together under the activity's monitor, so any code synchronized
                // on the activity sees both changes at once.
                synchronized (activity) {
                    activity.ro = true;
                    activity.rsy = 28;
                }
                Thread.sleep(1);
                activity.btn1.performClick();
                Thread.sleep(1);
                // After every stop r1py must sit on a grid line, svy/16 plus a whole number of
                // steps, and r2py one step behind it modulo a turn of seven steps.
                assertEquals(0, (activity.r1py - activity.svy / 16) % (activity.svy / 4));
                assertEquals(activity.svy / 4, Math.floorMod(activity.r1py - activity.r2py, activity.svy * 7 / 4));
            }
        } finally {
            // Destroying the surface ends the draw thread, so it does not keep running into later
            // tests.
            holder.getCallbacks().forEach(callback -> callback.surfaceDestroyed(holder));
        }
    }

    @Test
    public void everyStopKeepsSymbolsWithinOneTurnAQuarterApart() {
        MainActivity activity = start();
        spin(activity);
        int step = activity.svy / 4;
        // A full turn is seven steps: with svy 800 that is 1400, and the loop stops the reel at
        // every height from 0 to 1400.
        int turn = activity.svy + activity.svy * 3 / 4;
        for (int y = 0; y <= turn; y++) {
            activity.ro = true;
            activity.r1py = y;
            activity.btn1.performClick();
            int[] py = {activity.r1py, activity.r2py, activity.r3py, activity.r4py,
                    activity.r5py, activity.r6py, activity.r7py};
            assertEquals(0, (py[0] - activity.svy / 16) % step);
            for (int k = 1; k < 7; k++) {
                String at = "symbol " + (k + 1) + " after a stop at " + y + ": " + py[k];
                assertTrue(at, py[k] >= 0 && py[k] <= turn);
                // floorMod lets the gap wrap past the turn: with step 200, py[k-1] 50 and py[k]
                // 1250 give (50 - 1250) mod 1400 = 200.
                assertEquals(at, step, Math.floorMod(py[k - 1] - py[k], 7 * step));
            }
        }
    }

    @Test
    public void rowWinBlinksTheRowLampsAndPays15() {
        MainActivity activity = start();
        spin(activity);
        // Untouched reels stop at their starting heights, where they line up: lamps tv4, tv10 and
        // tv11 light, tv12 stays dark, and tv1 shows the 15 to be paid.
        stopAll(activity);
        assertEquals(Color.CYAN, activity.tv4.getCurrentTextColor());
        assertEquals(Color.CYAN, activity.tv10.getCurrentTextColor());
        assertEquals(Color.CYAN, activity.tv11.getCurrentTextColor());
        assertEquals(Color.BLACK, activity.tv12.getCurrentTextColor());
        assertEquals("15", activity.tv1.getText().toString());
        assertFalse(activity.btn4.isEnabled());
        // Spin frees again after 500 ms, but the coins land only 2500 ms after the stop: 50 - 1 +
        // 15 = 64, and the lamps go dark again.
        idle(500);
        assertTrue(activity.btn4.isEnabled());
        idle(2000);
        assertEquals("64", coins(activity));
        assertEquals(Color.BLACK, activity.tv4.getCurrentTextColor());
    }

    @Test
    public void eachDiagonalPaysHoubiOnItsOwnLamp() {
        MainActivity activity = start();
        int y = activity.svy;
        int step = activity.svy / 4;
        spin(activity);
        // Red one step up, green level and blue one step down form one diagonal; the coins show it
        // pays 5, from 49 to 54.
        stopAt(activity, y - step, y, y + step);
        assertEquals(Color.CYAN, activity.tv12.getCurrentTextColor());
        assertEquals(Color.BLACK, activity.tv3.getCurrentTextColor());
        assertEquals(Color.BLACK, activity.tv4.getCurrentTextColor());
        idle(2500);
        assertEquals("54", coins(activity));

        spin(activity);
        // The mirrored diagonal lights tv3 instead and also pays 5: 54 - 1 + 5 = 58.
        stopAt(activity, y + step, y, y - step);
        assertEquals(Color.CYAN, activity.tv3.getCurrentTextColor());
        assertEquals(Color.BLACK, activity.tv12.getCurrentTextColor());
        assertEquals(Color.BLACK, activity.tv4.getCurrentTextColor());
        idle(2500);
        assertEquals("58", coins(activity));
    }

    @Test
    public void missPlaysTheMissSoundAndPaysNothing() {
        MainActivity activity = start();
        int y = activity.svy;
        int step = activity.svy / 4;
        spin(activity);
        // Heights y, y + step and y - step line nothing up, so only the spin's coin is lost: 50 -
        // 1 = 49.
        stopAt(activity, y, y + step, y - step);
        ShadowSoundPool pool = shadowOf(activity.mSoundPool);
        assertTrue(pool.wasResourcePlayed(R.raw.batu));
        assertFalse(pool.wasResourcePlayed(R.raw.door));
        idle(2500);
        assertEquals("49", coins(activity));
        assertTrue(activity.btn4.isEnabled());
    }

    @Test
    public void drawThreadMovesSpinningReelsUntilTheSurfaceIsDestroyed() throws Exception {
        MainActivity activity = start();
        // Kept to show that the green reel does not move: it never starts, because the looper is
        // not idled after the press.
        int g1py = activity.g1py;
        FakeSurfaceHolder holder =
                shadowOf((SurfaceView) activity.findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
        activity.btn4.performClick();
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, activity.svx, activity.svy);
        long until = System.currentTimeMillis() + 5000;
        // Waits up to 5 s for the draw thread to move r2py off its starting height, svy + 30 -
        // svy/4.
        while (activity.r2py == activity.svy + 30 - activity.svy / 4
                && System.currentTimeMillis() < until) {
            Thread.sleep(10);
        }
        assertTrue(System.currentTimeMillis() < until);
        // A second size change, as when the banner loads, leaves one draw thread running.
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, activity.svx, activity.svy);
        Thread.sleep(100);
        // Counts live threads whose stacks pass through InnerSurfaceView code, so a second draw
        // thread started by the repeated size change would make this 2.
        assertEquals(1, Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().endsWith("InnerSurfaceView"))).count());
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        Thread.sleep(100);
        // Two readings 100 ms apart must match, showing that the thread stopped after
        // surfaceDestroyed, and the last height must lie within one turn.
        int r2py = activity.r2py;
        Thread.sleep(100);
        assertEquals(r2py, activity.r2py);
        assertTrue(r2py >= 0 && r2py <= activity.svy + activity.svy * 3 / 4);
        assertEquals(g1py, activity.g1py);
    }

    @Test
    public void drawThreadDrawsTheSevenColouredSymbolsOfEachReel() throws Exception {
        MainActivity activity = start();
        final List<String> drawn = new ArrayList<>();
        // Records each drawText as text, colour in hex and whole-number position, so the frame can
        // be compared as plain strings.
        final Canvas canvas = new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text + " " + Integer.toHexString(paint.getColor()) + " " + (int) x + " " + (int) y);
            }
        };
        final CountDownLatch posted = new CountDownLatch(1);
        final FakeSurfaceHolder frame = new FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                // Hands out the canvas only until the first frame is posted; later frames get
                // null, so drawn holds exactly one frame.
                return posted.getCount() > 0 ? canvas : null;
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                posted.countDown();
            }
        };
        SurfaceView surface = new SurfaceView(activity) {
            @Override
            public SurfaceHolder getHolder() {
                return frame;
            }
        };
        // Built directly on a SurfaceView whose holder is the recording one, bypassing the
        // activity's own surface.
        MainActivity.InnerSurfaceView reels = activity.new InnerSurfaceView(activity, surface);
        reels.surfaceChanged(frame, PixelFormat.RGBA_8888, activity.svx, activity.svy);
        assertTrue(posted.await(5, TimeUnit.SECONDS));
        reels.surfaceDestroyed(frame);

        String symbols = "★◆▲●▼♪■";
        int[] colours = {Color.RED, Color.GREEN, Color.rgb(50, 100, 255), Color.YELLOW,
                Color.MAGENTA, Color.CYAN, Color.rgb(192, 192, 192)};
        int[] xs = {activity.rpx, activity.gpx, activity.bpx};
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            // Entry i is symbol i/3 on reel i%3, each symbol a quarter of svy higher than the
            // last: with svy 800, symbol 0 is at 830 and symbol 1 at 630.
            int y = activity.svy + 30 - activity.svy * (i / 3) / 4;
            expected.add(symbols.charAt(i / 3) + " " + Integer.toHexString(colours[i / 3]) + " " + xs[i % 3] + " " + y);
        }
        assertEquals(expected, drawn);
    }

    @Test
    public void spinStopAndWinPlaySoundsAndVibrateWhenOn() {
        MainActivity activity = start();
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        // A spin plays the drum sound once and vibrates for 50 ms, since vibration is on when
        // nothing is stored.
        activity.btn4.performClick();
        ShadowSoundPool pool = shadowOf(activity.mSoundPool);
        assertEquals(1, pool.getResourcePlaybacks(R.raw.elec_high_tom_1).size());
        assertEquals(50, vibrator.getMilliseconds());
        idle(600);
        stopAll(activity);
        // Each of the three stops adds one play, making 4, and the row win from untouched reels
        // plays door.
        assertEquals(4, pool.getResourcePlaybacks(R.raw.elec_high_tom_1).size());
        assertTrue(pool.wasResourcePlayed(R.raw.door));
    }

    @Test
    public void soundAndVibrationOffKeepSpinStopAndWinSilent() {
        // With both settings stored off, neither sound nor vibration happens at any step.
        prefs().edit().putBoolean("oto", false).putBoolean("sindou", false).commit();
        MainActivity activity = start();
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        spin(activity);
        stopAll(activity);
        ShadowSoundPool pool = shadowOf(activity.mSoundPool);
        assertFalse(pool.wasResourcePlayed(R.raw.elec_high_tom_1));
        assertFalse(pool.wasResourcePlayed(R.raw.door));
        assertEquals(0, vibrator.getMilliseconds());
    }

    @Test
    public void settingsMenuShowsAndFlipsTheStoredSettings() {
        prefs().edit().putBoolean("sindou", false).commit();
        MainActivity activity = start();
        Menu menu = menu(activity);
        // oto has no stored value yet shows checked, so it defaults to on; sindou reflects the
        // false written above.
        assertTrue(menu.findItem(R.id.oto).isChecked());
        assertFalse(menu.findItem(R.id.sindou).isChecked());
        // Each flip updates the check mark, the activity's field and the store together.
        menu.performIdentifierAction(R.id.oto, 0);
        assertFalse(menu.findItem(R.id.oto).isChecked());
        assertFalse(activity.oto);
        assertFalse(prefs().getBoolean("oto", true));
        menu.performIdentifierAction(R.id.sindou, 0);
        assertTrue(activity.sindou);
        assertTrue(prefs().getBoolean("sindou", false));
    }

    @Test
    public void rewardedAdPays50AndLoadsTheNext() {
        MainActivity activity = start();
        // The ad loaded during start()'s idle, so the first show pays 50 at once, even though the
        // reward item's amount is 1.
        menu(activity).performIdentifierAction(R.id.koukoku, 0);
        assertEquals("100", coins(activity));
        // Showing used up the ad; until the next load's post runs, a tap shows the mada toast and
        // pays nothing.
        menu(activity).performIdentifierAction(R.id.koukoku, 0);
        assertEquals(activity.getString(R.string.mada), ShadowToast.getTextOfLatestToast());
        assertEquals("100", coins(activity));
        // idle(0) runs the load that is already posted, making an ad ready again.
        idle(0);
        menu(activity).performIdentifierAction(R.id.koukoku, 0);
        assertEquals("150", coins(activity));
    }

    @Test
    public void winRewardAndSettingsAreReadBackOnTheNextStart() {
        MainActivity activity = start();
        // Turns sound off, then a row win brings the coins to 64; a fresh activity must read both
        // back.
        menu(activity).performIdentifierAction(R.id.oto, 0);
        spin(activity);
        stopAll(activity);
        idle(2500);
        // start() builds a new activity, which gets coins and settings only from the store.
        MainActivity second = start();
        assertEquals("64", coins(second));
        assertFalse(second.oto);
        assertTrue(second.sindou);
        menu(second).performIdentifierAction(R.id.koukoku, 0);
        // The 50 paid in the second activity reaches the store, since a third start reads 64 + 50
        // = 114.
        assertEquals("114", coins(start()));
    }
}
