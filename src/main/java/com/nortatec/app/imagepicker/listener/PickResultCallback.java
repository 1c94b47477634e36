/*
 * Callback given to ImagePicker.start(Activity, PickResultCallback) to receive the picked paths.
 */
package com.nortatec.app.imagepicker.listener;

import java.util.List;

/**
 * 以统一的形式进行回调
 */
public interface PickResultCallback {

	void onPickResult(List<String> pickedImages);

}
