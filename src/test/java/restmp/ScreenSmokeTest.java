package restmp;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// temporary check by the resources helper: starts screens (removed after use)
@RunWith(RobolectricTestRunner.class)
public class ScreenSmokeTest {
    @Test
    public void fragments() {
        for (String n : System.getProperty("frags", "").split(",")) {
            if (n.isEmpty()) continue;
            try {
                androidx.appcompat.app.AppCompatActivity a = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
                android.widget.FrameLayout box = new android.widget.FrameLayout(a);
                box.setId(0x0babe);
                a.setContentView(box);
                androidx.fragment.app.Fragment f = (androidx.fragment.app.Fragment) Class.forName(n).getDeclaredConstructor().newInstance();
                a.getSupportFragmentManager().beginTransaction().add(0x0babe, f).commitNow();
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                System.out.println("FRAGOK " + n + " view=" + (f.getView() != null));
            } catch (Throwable t) {
                StringBuilder sb = new StringBuilder();
                Throwable c = t;
                while (c != null) {
                    sb.append(" <- ").append(c);
                    StackTraceElement[] st = c.getStackTrace();
                    for (int i = 0; i < Math.min(4, st.length); i++) sb.append(" @").append(st[i]);
                    c = c.getCause() == c ? null : c.getCause();
                }
                System.out.println("FRAGFAIL " + n + sb);
            }
        }
    }

    @Test
    public void screens() {
        String[] names = System.getProperty("screens", "").split(",");
        for (String n : names) {
            if (n.isEmpty()) continue;
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(n);
                Robolectric.buildActivity(c).setup();
                System.out.println("SCREENOK " + n);
            } catch (Throwable t) {
                StringBuilder sb = new StringBuilder();
                Throwable c = t;
                while (c != null) {
                    sb.append(" <- ").append(c);
                    StackTraceElement[] st = c.getStackTrace();
                    for (int i = 0; i < Math.min(4, st.length); i++) sb.append(" @").append(st[i]);
                    c = c.getCause() == c ? null : c.getCause();
                }
                System.out.println("SCREENFAIL " + n + sb);
            }
        }
    }
}
