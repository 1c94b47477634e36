/*
 * Checks the return codes of SelectionManager.addMediaToSelectList: 0 when an item is added or
 * toggled off, -1 when an image is rejected and -2 when a video is rejected. It covers the shared
 * limit, the separate limits and the fallbacks when no image limit is set. Whether a path counts
 * as image or video follows from its extension here (.jpg/.png as images, .mp4/.mov as videos).
 */
package com.nortatec.app.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.nortatec.app.imagepicker.manager.SelectionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectionManagerTest {

    /**
     * Builds a manager with the given mode and limits; each test calls this rather than sharing
     * one instance.
     */
    private SelectionManager newManager(boolean bothCountMode, int maxCount, int maxVideoCount) {
        SelectionManager manager = new SelectionManager();
        manager.setBothCountMode(bothCountMode);
        manager.setMaxCount(maxCount);
        manager.setMaxVideoCount(maxVideoCount);
        return manager;
    }

    @Test
    public void sharedLimitRejectsTheNextItemAndReportsItsType() {
        // Shared mode with maxCount 2: a.jpg and b.mp4 together fill both places.
        SelectionManager manager = newManager(true, 2, 1);
        assertEquals(0, manager.addMediaToSelectList("/a.jpg"));
        assertEquals(0, manager.addMediaToSelectList("/b.mp4"));

        assertEquals(-1, manager.addMediaToSelectList("/c.jpg"));
        // The rejection code follows the type of the item being added, not the types already
        // selected.
        assertEquals(-2, manager.addMediaToSelectList("/d.mp4"));
        assertEquals(2, manager.getSelectPaths().size());

        // Adding a selected path again removes it, which frees a place.
        assertEquals(0, manager.addMediaToSelectList("/a.jpg"));
        assertFalse(manager.isImageSelect("/a.jpg"));
        assertEquals(0, manager.addMediaToSelectList("/c.jpg"));
    }

    @Test
    public void separateLimitsCountImagesAndVideosApart() {
        // With separate limits of one each, one image and one video both fit, and a second of
        // either type is rejected.
        SelectionManager manager = newManager(false, 1, 1);
        assertEquals(0, manager.addMediaToSelectList("/a.jpg"));
        assertEquals(0, manager.addMediaToSelectList("/b.mp4"));

        assertEquals(-1, manager.addMediaToSelectList("/c.png"));
        assertEquals(-2, manager.addMediaToSelectList("/d.mov"));
        assertEquals(2, manager.getSelectPaths().size());
    }

    @Test
    public void sharedLimitWithoutImageLimitFallsBackToVideoLimitThenOne() {
        // With no image limit in shared mode, the video limit of 2 is used as the shared limit, so
        // the third image is rejected.
        SelectionManager videoLimit = newManager(true, 0, 2);
        assertEquals(0, videoLimit.addMediaToSelectList("/a.jpg"));
        assertEquals(0, videoLimit.addMediaToSelectList("/b.jpg"));
        assertEquals(-1, videoLimit.addMediaToSelectList("/c.jpg"));

        // With neither limit set, the limit falls back to 1, so the second video is rejected with
        // -2.
        SelectionManager noLimit = newManager(true, 0, 0);
        assertEquals(0, noLimit.addMediaToSelectList("/a.mp4"));
        assertEquals(-2, noLimit.addMediaToSelectList("/b.mp4"));
    }
}
