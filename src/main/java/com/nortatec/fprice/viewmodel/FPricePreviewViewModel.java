package com.nortatec.fprice.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.nortatec.fprice.bean.FPricePreviewItemBean;
import com.nortatec.fprice.utils.FPriceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 一口价-媒体预览: the previewed paths as beans, with the selected one.
 */
public class FPricePreviewViewModel extends ViewModel {

    private final MutableLiveData<List<FPricePreviewItemBean>> mImagesLiveData = new MutableLiveData<>();

    public LiveData<List<FPricePreviewItemBean>> getImagesLiveData() {
        return mImagesLiveData;
    }

    /**
     * The beans in their new order (after a drag); the selected bean stays selected.
     */
    public void setImages(List<FPricePreviewItemBean> images) {
        mImagesLiveData.setValue(images);
    }

    /**
     * Builds the beans from the paths; the item selected before keeps its index where it still exists.
     */
    public void setImagePaths(List<String> paths) {
        int selected = getSelectedItemPosition();
        List<FPricePreviewItemBean> images = new ArrayList<>();
        if (paths != null) {
            for (String path : paths) {
                FPricePreviewItemBean bean = new FPricePreviewItemBean();
                bean.setPath(path);
                bean.setVideo(FPriceUtils.isVideo(path));
                images.add(bean);
            }
        }
        if (!images.isEmpty()) {
            images.get(Math.max(0, Math.min(selected, images.size() - 1))).setSelected(true);
        }
        mImagesLiveData.setValue(images);
    }

    public List<String> getImagePaths() {
        ArrayList<String> paths = new ArrayList<>();
        List<FPricePreviewItemBean> images = mImagesLiveData.getValue();
        if (images != null) {
            for (FPricePreviewItemBean bean : images) {
                paths.add(bean.getPath());
            }
        }
        return paths;
    }

    public void selectItem(int position) {
        List<FPricePreviewItemBean> images = mImagesLiveData.getValue();
        if (images == null || position < 0 || position >= images.size()) {
            return;
        }
        for (int i = 0; i < images.size(); i++) {
            images.get(i).setSelected(i == position);
        }
        mImagesLiveData.setValue(images);
    }

    /**
     * @return the selected item's index, -1 when there is none
     */
    public int getSelectedItemPosition() {
        List<FPricePreviewItemBean> images = mImagesLiveData.getValue();
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                if (images.get(i).isSelected()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Removes the selected item and selects the one that takes its place (or the new last one).
     */
    public void deleteSelectedItem() {
        int position = getSelectedItemPosition();
        if (position < 0) {
            return;
        }
        List<FPricePreviewItemBean> images = new ArrayList<>(mImagesLiveData.getValue());
        images.remove(position);
        if (!images.isEmpty()) {
            images.get(Math.min(position, images.size() - 1)).setSelected(true);
        }
        mImagesLiveData.setValue(images);
    }
}
