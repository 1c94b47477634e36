package restmp;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

// temporary check by the resources helper: inflates every layout (removed after use)
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class LayoutSmokeTest {
    @Test
    public void inflateAll() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Context ctx = new ContextThemeWrapper(app, com.velvorio.jadetob.R.style.AppTheme);
        StringBuilder sb = new StringBuilder();
        int ok = 0, bad = 0;
        for (Field f : com.velvorio.jadetob.R.layout.class.getFields()) {
            int id = f.getInt(null);
            try {
                LayoutInflater.from(ctx).inflate(id, new FrameLayout(ctx), false);
                ok++;
            } catch (Throwable t) {
                Throwable c = t;
                while (c.getCause() != null && c.getCause() != c) c = c.getCause();
                String m = f.getName() + ": " + t.getMessage() + " <- " + c;
                if (m.contains("com.velvorio") || true) { sb.append("FAIL ").append(m.replace('\n', ' ')).append('\n'); }
                bad++;
            }
        }
        System.out.println("LAYOUTS ok=" + ok + " bad=" + bad + "\n" + sb);
    }
}
