package com.nortatec.settled;

import com.lib.base.utils.MediaFileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ProbeMimeTest {
    @Test
    public void probe() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", image);
        for (int i = 0; i < 3; i++) {
            System.out.println("PROBE " + i + " " + MediaFileUtil.getImageMimeType(image.getPath()) + " " + Thread.currentThread());
        }
        Thread t = new Thread(() -> System.out.println("PROBE bg " + MediaFileUtil.getImageMimeType(image.getPath())));
        t.start(); t.join();
        System.out.println("PROBE mode " + org.robolectric.annotation.GraphicsMode.class);
    }
}
