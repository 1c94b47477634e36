// Stand-in for XUI's IPreviewInfo (not served by any registry): only the members this app calls.
// The package name keeps XUI's spelling ("enitity"), as the app's code imports it.
package com.xuexiang.xui.widget.imageview.preview.enitity;

import android.graphics.Rect;
import android.os.Parcelable;

/**
 * One item of a preview: a picture url, or a video url (with an empty picture url), and the
 * on-screen bounds of the thumbnail it comes from.
 */
public interface IPreviewInfo extends Parcelable {

    String getUrl();

    Rect getBounds();

    String getVideoUrl();
}
