package com.lib.base.listener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

/** The 500 ms click window every DebounceOnClickListener gets from its default methods. */
@RunWith(RobolectricTestRunner.class)
public class DebounceOnClickListenerTest {

    @Before
    public void setUp() {
        // The click history is static and the clock restarts with every test.
        Arrays.fill(DebounceOnClickListener.HINTS, 0L);
    }

    @Test
    public void secondClickInsideWindowIsDroppedAndLaterClickPasses() {
        int[] clicks = {0};
        // Implementors write doClick only, as the app's listeners do.
        DebounceOnClickListener listener = v -> clicks[0]++;
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnClickListener(listener);
        idle(1000);

        view.performClick();
        view.performClick();
        assertEquals(1, clicks[0]);

        idle(DebounceOnClickListener.DEBOUNCE_TIME + 100);
        view.performClick();
        assertEquals(2, clicks[0]);
    }

    @Test
    public void windowIsSharedByAllListenersAndRestartsOnDroppedClicks() {
        int[] first = {0};
        int[] second = {0};
        DebounceOnClickListener a = v -> first[0]++;
        DebounceOnClickListener b = v -> second[0]++;
        View view = new View(RuntimeEnvironment.getApplication());
        idle(1000);

        a.onClick(view);
        idle(300);
        // Another listener's click inside the window is dropped too ...
        b.onClick(view);
        idle(300);
        // ... and it restarts the window: 600 ms after the accepted click is only 300 ms after it.
        a.onClick(view);
        assertEquals(1, first[0]);
        assertEquals(0, second[0]);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
