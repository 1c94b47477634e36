/*
 * Drives the image picker end to end. A test MediaStore provider is seeded with three images, the
 * picker is started through the ImagePicker builder, two grid items are selected, and the
 * selection is confirmed in the preview screen. The test then checks the paths returned to the
 * caller. A second test checks which permission the picker asks for next in camera-only mode. No
 * activity is really launched: each started intent is read from the shadow and built with
 * Robolectric, and results are passed back with receiveResult.
 */
package com.nortatec.app.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.app.imagepicker.activity.ImagePickerActivity;
import com.nortatec.app.imagepicker.activity.ImagePickerPreviewActivity;
import com.nortatec.app.imagepicker.adapter.ImagePickerAdapter;
import com.nortatec.app.imagepicker.imagepicker.ImagePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerFlowTest {

    /**
     * An arbitrary request code, passed to start and carried by the started intent.
     */
    private static final int REQUEST_CODE = 7;

    /**
     * All rows share bucket 100, "Camera". dateTaken is the only value that differs besides the
     * path, and it decides the order in the grid.
     */
    private void addImage(String path, long dateTaken) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.BUCKET_ID, 100);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Idles the main looper until the background scan has filled the grid.
     */
    private void waitForGrid(ImagePickerActivity picker) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 s, and stops as soon as the adapter has items.
        // It never fails itself; the assertions after it do.
        for (int i = 0; i < 100 && picker.mImagePickerAdapter.getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void picksTwoImagesFromMediaStoreAndReturnsTheirPaths() throws Exception {
        // The provider has to be registered under the MediaStore authority before the inserts, so
        // the rows land in its table.
        Robolectric.setupContentProvider(MediaStoreTestProvider.class, MediaStore.AUTHORITY);
        addImage("/sdcard/DCIM/Camera/old.jpg", 1000L);
        addImage("/sdcard/DCIM/Camera/middle.jpg", 2000L);
        addImage("/sdcard/DCIM/Camera/new.jpg", 3000L);
        Application app = RuntimeEnvironment.getApplication();
        // Storage access is granted up front, so the picker scans media instead of requesting
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // A screen that picks media starts the picker.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // reset() clears the singleton's options left by an earlier use before this test sets
        // multi mode with at most 9 items.
        ImagePicker.getInstance().reset().showImage(true).showVideo(false).setMaxCount(9).setMultiMode(true)
                .start(host, REQUEST_CODE);
        // The picker is not launched; its intent is taken from the host's started-for-result queue
        // and built by hand.
        Intent pickerIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        ActivityController<ImagePickerActivity> controller = Robolectric.buildActivity(ImagePickerActivity.class, pickerIntent).setup();
        ImagePickerActivity picker = controller.get();
        waitForGrid(picker);

        // Newest first, as the MediaStore query orders them.
        assertEquals(3, picker.mImagePickerAdapter.getItemCount());
        // new.jpg has the largest dateTaken (3000), so it comes first.
        assertEquals("/sdcard/DCIM/Camera/new.jpg", picker.mImagePickerAdapter.getItem(0).getPath());

        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        // Measuring and laying out at 1080x1920 makes the RecyclerView create view holders.
        // Without this, findViewHolderForAdapterPosition would return null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        for (int position = 0; position < 2; position++) {
            ImagePickerAdapter.MediaHolder holder = (ImagePickerAdapter.MediaHolder) grid.findViewHolderForAdapterPosition(position);
            assertNotNull(holder);
            // Positions 0 and 1 are new.jpg and middle.jpg, so these two become the selection.
            holder.selectCheckBox.performClick();
        }

        // Preview the selection, then confirm it there.
        picker.findViewById(R.id.picker_preview).performClick();
        ShadowActivity.IntentForResult previewRequest = shadowOf(picker).getNextStartedActivityForResult();
        ImagePickerPreviewActivity preview = Robolectric.buildActivity(ImagePickerPreviewActivity.class, previewRequest.intent).setup().get();
        // The preview holds only the two selected items, not all three images.
        assertEquals(2, preview.pickerPreViewAdapter.getCount());
        preview.confirmButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // Hands the preview's result intent to the picker, as the system would through
        // onActivityResult.
        shadowOf(picker).receiveResult(previewRequest.intent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<String> paths = shadowOf(picker).getResultIntent().getStringArrayListExtra("data");
        // The returned paths keep the order in which the items were selected.
        assertEquals(Arrays.asList("/sdcard/DCIM/Camera/new.jpg", "/sdcard/DCIM/Camera/middle.jpg"), paths);
    }

    @Test
    public void cameraOnlyPickerAsksForTheCameraOnceStorageAccessIsGranted() {
        Application app = RuntimeEnvironment.getApplication();
        // All three permissions start out denied.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePicker.getInstance().reset().onlyCamera(true).start(host, REQUEST_CODE);
        Intent pickerIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pickerIntent).setup().get();

        // Storage is granted and the callback is simulated directly. The camera permission is
        // still denied, so the picker must request it next.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        picker.onRequestPermissionsResult(ImagePickerActivity.REQUEST_PERMISSION_READ_STORAGE_CODE,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertEquals(ImagePickerActivity.REQUEST_PERMISSION_CAMERA, shadowOf(picker).getLastRequestedPermission().requestCode);
    }
}
