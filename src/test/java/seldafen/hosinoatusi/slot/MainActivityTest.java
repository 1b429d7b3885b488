package seldafen.hosinoatusi.slot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts MainActivity as Android does and lets junbi's 100 ms pass. */
    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        return activity;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void opensSlotScreen() {
        MainActivity activity = start();
        SurfaceView surface = activity.findViewById(R.id.surfaceView);
        assertEquals("50", activity.tv2.getText().toString());
        assertTrue(surface.getHeight() > 0);
        assertEquals(surface.getHeight(), activity.svy);
        assertEquals(activity.svy + 30, activity.r1py);
        assertEquals((activity.svx - 80) * 4 / 5, activity.bpx);
    }
}
