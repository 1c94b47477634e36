package restmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

// temporary check by the resources helper: renders some layouts to PNG (removed after use)
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutShotTest {
    @Test
    public void shots() throws Exception {
        Context ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.velvorio.jadetob.R.style.AppTheme);
        String[] names = System.getProperty("shots", "").split(",");
        for (String n : names) {
            if (n.isEmpty()) continue;
            int id = ctx.getResources().getIdentifier(n, "layout", ctx.getPackageName());
            FrameLayout root = new FrameLayout(ctx);
            try {
                View v = LayoutInflater.from(ctx).inflate(id, root, true);
                int w = 720, h = 1280;
                root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, w, h);
                Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                b.eraseColor(0xFFFFFFFF);
                root.draw(new Canvas(b));
                try (FileOutputStream out = new FileOutputStream("/tmp/res/shots/" + n + ".png")) {
                    b.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            } catch (Throwable t) {
                System.out.println("SHOTFAIL " + n + " " + t);
            }
        }
    }
}
