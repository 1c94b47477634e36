/*
 * Goods-information step of a listing release flow: it collects title, description, category,
 * attribute, specifications, cover media and description images, and caches them in an
 * activity-scoped FPriceReleaseViewModel. Lifecycle order matters: onAttach builds the provider,
 * onViewCreated binds views and adapters, then onActivityCreated sets the counter and starts
 * loading existing goods data and categories. Media and spec pickers are launched for a result,
 * and onActivityResult merges what they return into the pager adapter or view model. The cover
 * list is kept as videos first, then images. The next button validates everything and, only if all
 * checks pass, writes the values to the view model and sets its next LiveData to true.
 */
package com.nortatec.fprice.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager2.widget.ViewPager2;

import com.nortatec.app.imagepicker.activity.VideoEditorActivity;
import com.nortatec.app.imagepicker.imagepicker.ImagePicker;
import com.nortatec.fprice.R;
import com.nortatec.fprice.activity.FPricePreviewActivity;
import com.nortatec.fprice.activity.FpriceGoodsSpecsActivity;
import com.nortatec.fprice.adapter.FPriceReleaseGoodsDesImageAdapter;
import com.nortatec.fprice.adapter.FPriceReleaseGoodsImagePagerAdapter;
import com.nortatec.fprice.constant.FPriceConstant;
import com.nortatec.fprice.model.FPriceAttributeDataModel;
import com.nortatec.fprice.model.FPriceContentImageModel;
import com.nortatec.fprice.model.FPriceDetailModel;
import com.nortatec.fprice.model.FpriceGoodsSpecsModel;
import com.nortatec.fprice.model.FpriceSpecsModel;
import com.nortatec.fprice.utils.FPriceUtils;
import com.nortatec.fprice.viewmodel.FPriceReleaseViewModel;
import com.lib.base.base.BaseFragment;
import com.lib.base.bean.AppUserInfo;
import com.lib.base.manager.AppUserManager;
import com.lib.base.store.StorageUtil;
import com.lib.base.utils.KeyBoardUtils;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.network.interfaces.ResponseListener;
import com.lib.base.widget.dialog.BottomMenuDialogFragment;
import com.lib.base.widget.dialog.DialogHelper;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.widget.dialogfragment.IDialog;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Description：闲品发布页-商品信息 <br>
 */
public class FPriceReleaseGoodsFragment extends BaseFragment {
    public static final String TAG = FPriceReleaseGoodsFragment.class.getSimpleName();
    // 请求码
    public static final int REQUEST_CODE_GOODS_SPECIFICATIONS = 100;
    /**
     * Request codes that onActivityResult switches on; each must stay distinct, and the specs code
     * 100 is also used by GoodsSpecsResponseListener when it starts the specs screen.
     */
    public static final int REQUEST_CODE_IMAGE_PREVIEW = 102;
    public static final int REQUEST_CODE_SELECT_GOODS_VIDEO = 103;
    public static final int REQUEST_CODE_SELECT_GOODS_IMAGE = 104;
    public static final int REQUEST_CODE_EDIT_GOODS_VIDEO = 105;
    /**
     * Description length cap, used both for the initial "0/500" counter text and by the watcher
     * that truncates input.
     */
    public static final int DESCRIPTION_CONTENT_MAX_COUNT = 500;
    /**
     * Created once in onAttach from the host activity, so every call to getCurrentViewModel in
     * this fragment returns the same activity-scoped view model instance.
     */
    public ViewModelProvider mViewModelProvider;
    public EditText editTextGoodsTitle;
    public EditText editTextGoodsDescription;
    public TextView textSelectGoodsType;
    public TextView textSelectGoodsAttribute;
    public TextView textSelectGoodsSpecifications;
    public TextView textDescribeCharCount;
    public RecyclerView recyclerViewGoodsDesImage;
    public ViewPager2 viewPagerMedias;
    /**
     * Holds the cover media paths shown in the pager; other methods read it as the current media
     * list and replace it wholesale with setData.
     */
    public FPriceReleaseGoodsImagePagerAdapter mImageAdapter;
    public FPriceReleaseGoodsDesImageAdapter mGoodsDesImageAdapter;
    /**
     * Created at most once per fragment instance and reused if the view is rebuilt.
     */
    public GoodsDescribeCharCountTextWatcher mCharCountTextWatcher;

    @Override
    public int getLayoutId() {
        return R.layout.fprice_release_goods_layout;
    }

    @Override
    public void updateStatusBar() {

    }

    /**
     * Runs after onViewCreated, so the views that initData and fetchData fill are already bound.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        fetchData();
        fetchCategoryData();
    }

    /**
     * Each branch rebuilds state from the returned intent; most ignore anything but RESULT_OK, but
     * the preview branch applies its list whenever data is present.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 商品规格选择完成后处理
            case REQUEST_CODE_GOODS_SPECIFICATIONS:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // A missing intent leaves specsModel null, which clears the stored specifications
                // and empties the label rather than keeping the old value.
                FpriceSpecsModel specsModel = null;
                if (data != null) {
                    specsModel = (FpriceSpecsModel) data.getSerializableExtra("goods_specs");
                }
                FPriceReleaseViewModel viewModel = getCurrentViewModel();
                viewModel.setGoodsSpecifications(specsModel);
                if (specsModel != null) {
                    textSelectGoodsSpecifications.setText(getString(R.string.fprice_release_goods_specifications_was_set));
                } else {
                    textSelectGoodsSpecifications.setText("");
                }
                break;
            // The preview screen returns the possibly edited media list, which replaces the pager
            // contents as is.
            case REQUEST_CODE_IMAGE_PREVIEW: {
                if (data != null) {
                    List<String> medias = data.getStringArrayListExtra("images");
                    mImageAdapter.setData(medias);
                }
                break;
            }
            case REQUEST_CODE_SELECT_GOODS_VIDEO:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                ArrayList<String> videos = null;
                if (data != null) {
                    videos = data.getStringArrayListExtra("data");
                }
                if (videos == null || videos.isEmpty()) {
                    return;
                }
                // Only the first picked path is used; if it is not a video, nothing happens and no
                // editor is opened.
                String videoPath = videos.get(0);
                if (FPriceUtils.isVideo(videoPath)) {
                    // The output name uses the current time in milliseconds, so each edit writes a
                    // new .mp4 under the app video directory.
                    File outFile = new File(StorageUtil.getVideoPath(), System.currentTimeMillis() + ".mp4");
                    Intent intent = new Intent(getContext(), VideoEditorActivity.class);
                    intent.putExtra("video_path", videoPath);
                    intent.putExtra("out_path", outFile.getAbsolutePath());
                    // Both limits are long constants, so they are stored as long extras and the
                    // editor must read them as longs.
                    intent.putExtra("max_duration", FPriceConstant.GOODS_RELEASE_EDIT_VIDEO_MAX_DURATION);
                    intent.putExtra("min_duration", FPriceConstant.GOODS_RELEASE_EDIT_VIDEO_MIN_DURATION);
                    startActivityForResult(intent, REQUEST_CODE_EDIT_GOODS_VIDEO);
                }
                break;
            // The picker was preloaded with the current images, so its result is the full new
            // image set, not additions.
            case REQUEST_CODE_SELECT_GOODS_IMAGE:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                List<String> selectMedias = null;
                if (data != null) {
                    selectMedias = data.getStringArrayListExtra("data");
                }

                // Splitting both lists keeps the old video and swaps in the new images, keeping
                // videos first; for example old [v.mp4, a.jpg] plus picks [b.jpg, c.jpg] gives
                // [v.mp4, b.jpg, c.jpg].
                List<String> newImages = new ArrayList<>();
                FPriceUtils.sortMedias2ImageAndVideo(selectMedias, newImages, new ArrayList<>());
                List<String> oldMedia = mImageAdapter.getData();
                List<String> oldVideos = new ArrayList<>();
                FPriceUtils.sortMedias2ImageAndVideo(oldMedia, new ArrayList<>(), oldVideos);
                ArrayList<String> medias = new ArrayList<>();
                Collections.addAll(medias, oldVideos.toArray(new String[0]));
                Collections.addAll(medias, newImages.toArray(new String[0]));
                mImageAdapter.setData(medias);
                break;
            // The edited video replaces any previous video at the front of the list, with the
            // current images after it.
            case REQUEST_CODE_EDIT_GOODS_VIDEO:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                String result = null;
                if (data != null) {
                    result = data.getStringExtra("result");
                }
                List<String> images = new ArrayList<>();
                List<String> oldVideo = new ArrayList<>();
                FPriceUtils.sortMedias2ImageAndVideo(mImageAdapter.getData(), images, oldVideo);
                ArrayList<String> list = new ArrayList<>();
                // If the editor returns no path, the rebuilt list holds only images, so the
                // previous video is dropped.
                if (!TextUtils.isEmpty(result)) {
                    Collections.addAll(list, result);
                }
                Collections.addAll(list, images.toArray(new String[0]));
                mImageAdapter.setData(list);
                break;
            default:
                break;
        }
    }

    /**
     * The cast means the host must be a ComponentActivity, otherwise this throws
     * ClassCastException.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        initActivityViewModelProvider((ComponentActivity) context);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initActivityViewModelProvider(@NonNull ComponentActivity context) {
        if (mViewModelProvider == null) {
            mViewModelProvider = new ViewModelProvider(context);
        }
    }

    /**
     * Sets the counter to "0/500" before any text is entered; fillData may then replace the text,
     * which updates the counter through the watcher.
     */
    private void initData() {
        String countText = String.format(Locale.getDefault(),
                "%d/%d",
                0,
                DESCRIPTION_CONTENT_MAX_COUNT);
        textDescribeCharCount.setText(countText);
    }

    private void initGoodsDesImageRecyclerView() {
        int spanCount = 4;
        Context context = recyclerViewGoodsDesImage.getContext();
        // Gap in pixels between grid cells, both between columns and between rows.
        int itemSpacing = DensityUtils.dp2px(context, 10.0F);
        recyclerViewGoodsDesImage.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        recyclerViewGoodsDesImage.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // The spacing is split so that each of the four cells in a row gives up the same
                // total width while neighboring cells are always a full gap apart.
                int position = parent.getChildAdapterPosition(view);
                int verticalSpacing = itemSpacing;
                // With itemSpacing 40 px: column 0 gets left 0 and right 30, column 1 gets 10 and
                // 20, column 2 gets 20 and 10, column 3 gets 30 and 0; each cell loses 30 px, and
                // each gap is 40 px.
                outRect.left = position % spanCount * verticalSpacing / spanCount;
                outRect.right = verticalSpacing - (position % spanCount + 1) * verticalSpacing / spanCount;
                // Only rows after the first get a top gap, so the grid starts flush with its top.
                if (position >= spanCount) {
                    outRect.top = verticalSpacing;
                }
            }
        });
        mGoodsDesImageAdapter = new FPriceReleaseGoodsDesImageAdapter(null);
        recyclerViewGoodsDesImage.setAdapter(mGoodsDesImageAdapter);
        // Change animations are disabled so that updating an item redraws it in place instead of
        // cross-fading it.
        RecyclerView.ItemAnimator itemAnimator = recyclerViewGoodsDesImage.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // The adapter's insert-image cell opens the description image picker.
        mGoodsDesImageAdapter.setOnClickInsertImageListener(this::onAddDescribeImageClick);
    }

    /**
     * Binds click handlers and views, then builds both adapters; fields assigned here are used by
     * every later callback, so this must run before initData or fillData.
     */
    private void initView(@NonNull View view) {
        view.findViewById(R.id.image_photograph).setOnClickListener(this::onSelectMediaClick);
        view.findViewById(R.id.btn_next).setOnClickListener(this::onNextClick);
        view.findViewById(R.id.text_select_goods_type).setOnClickListener(this::onCategoryClick);
        view.findViewById(R.id.text_select_goods_attribute).setOnClickListener(this::onAttributeClick);
        view.findViewById(R.id.text_select_goods_specifications).setOnClickListener(this::onSpecificationsClick);
        viewPagerMedias = view.findViewById(R.id.view_pager_medias);
        editTextGoodsTitle = view.findViewById(R.id.edit_goods_title);
        editTextGoodsDescription = view.findViewById(R.id.edit_goods_describe);
        textSelectGoodsType = view.findViewById(R.id.text_select_goods_type);
        textSelectGoodsAttribute = view.findViewById(R.id.text_select_goods_attribute);
        textSelectGoodsSpecifications = view.findViewById(R.id.text_select_goods_specifications);
        textDescribeCharCount = view.findViewById(R.id.text_char_count);
        recyclerViewGoodsDesImage = view.findViewById(R.id.recycler_view_goods_des_image);
        // Removing before adding keeps the same watcher from being attached twice to the
        // description field.
        if (mCharCountTextWatcher == null) {
            mCharCountTextWatcher = new GoodsDescribeCharCountTextWatcher(textDescribeCharCount, DESCRIPTION_CONTENT_MAX_COUNT);
        } else {
            editTextGoodsDescription.removeTextChangedListener(mCharCountTextWatcher);
        }
        editTextGoodsDescription.addTextChangedListener(mCharCountTextWatcher);
        initGoodsDesImageRecyclerView();
        mImageAdapter = new FPriceReleaseGoodsImagePagerAdapter(getActivity());
        // Tapping a cover item opens the preview at that position with the full media list; the
        // edited list comes back under REQUEST_CODE_IMAGE_PREVIEW.
        mImageAdapter.setItemClickListener((position -> {
            Intent intentPreview = new Intent(getActivity(), FPricePreviewActivity.class);
            ArrayList<String> medias = (ArrayList<String>) mImageAdapter.getData();
            intentPreview.putStringArrayListExtra("images", medias);
            intentPreview.putExtra("position",position);
            startActivityForResult(intentPreview, REQUEST_CODE_IMAGE_PREVIEW);
        }));
        viewPagerMedias.setAdapter(mImageAdapter);
    }

    /**
     * Validation failures arrive as exceptions whose message is a localized string and are shown
     * as a toast; on success the view model's next LiveData is set to true.
     */
    public void onNextClick(View view) {
        try {
            checkDataValidity();
            FPriceReleaseViewModel viewModel = getCurrentViewModel();
            viewModel.getLiveDataNext().setValue(true);
        } catch (Exception e) {
            ToastUtils.shortToast(e.getMessage());
        }
    }

    /**
     * 信息有效性验证
     */
    private void checkDataValidity() throws Exception {
        // Checks run in a fixed order (title, description, category, attribute, at least one
        // image) and stop at the first failure, so only one message is shown at a time.
        FPriceReleaseViewModel viewModel = getCurrentViewModel();
        // 务空和内容检测
        String title = editTextGoodsTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            throw new Exception(getString(R.string.fprice_release_goods_title_invalid));
        }
        String describe = editTextGoodsDescription.getText().toString().trim();
        if (TextUtils.isEmpty(describe)) {
            throw new Exception(getString(R.string.fprice_release_goods_describe_invalid));
        }
        if (viewModel.getCurrentCategoryId() <= 0) {
            throw new Exception(getString(R.string.fprice_release_goods_category_invalid));
        }

        if (viewModel.getCurrentAttributeId() <= 0) {
            throw new Exception(getString(R.string.fprice_release_goods_attribute_invalid));
        }
        // Videos are optional; only an empty image list fails validation.
        List<String> newImages = new ArrayList<>();
        List<String> medias = mImageAdapter.getData();
        ArrayList<String> videos = new ArrayList<>();
        FPriceUtils.sortMedias2ImageAndVideo(medias, newImages, videos);
        if (newImages.isEmpty()) {
            throw new Exception(getString(R.string.fprice_release_goods_images_invalid));
        }
        List<FPriceContentImageModel> describeImages = mGoodsDesImageAdapter.getSelectData();
        // 合格的数据进行缓存
        viewModel.setGoodsTitle(title);
        // Nothing is written to the view model until every check has passed, so a failed attempt
        // leaves the cached values unchanged.
        viewModel.setGoodsDescription(describe);
        viewModel.setGoodsImages(newImages);
        viewModel.setGoodsVideos(videos);
        viewModel.setGoodsDescribeImages(describeImages);
    }

    /**
     * 添加图片-点击事件
     */
    public void onSelectMediaClick(View view) {
        BottomMenuDialogFragment dialogFragment = BottomMenuDialogFragment.newInstance(
                getResources().getStringArray(R.array.fprice_goods_select_media_menu)
        );
        // Menu position 0 opens the video picker and position 1 the image picker; any other
        // position does nothing.
        dialogFragment.setOnItemClickListener((parent, itemView, position, id) -> {
            // The existing images are extracted so the image picker can show them as already
            // selected.
            List<String> oldMedias = mImageAdapter.getData();
            ArrayList<String> images = new ArrayList<>();
            FPriceUtils.sortMedias2ImageAndVideo(oldMedias, images, new ArrayList<>());
            switch (position) {
                // 视频
                case 0:
                    // Single-select video picking: the result returns under
                    // REQUEST_CODE_SELECT_GOODS_VIDEO and then goes through the video editor.
                    ImagePicker.getInstance()
                            .reset()
                            .setMultiMode(false)//视频被选中后无法继续选中其他资源
                            .showVideo(true)
                            .showImage(false)
                            .showCamera(true)
                            .start(this, REQUEST_CODE_SELECT_GOODS_VIDEO);
                    break;
                // 图片
                case 1:
                    // The picker is capped at the shared image limit and seeded with the current
                    // images; its result replaces them in onActivityResult.
                    ImagePicker.getInstance()
                            .reset()
                            .setMaxCount(FPriceConstant.GOODS_IMAGES_MAX_COUNT)
                            .setImagePaths(images)
                            .showVideo(false)
                            .showImage(true)
                            .showCamera(true)
                            .start(this, REQUEST_CODE_SELECT_GOODS_IMAGE);
                    break;
                default:
                    break;
            }
        });
        dialogFragment.show(getChildFragmentManager(), "BottomMenuDialogFragment");
    }

    /**
     * 选择分类
     */
    public void onCategoryClick(View view) {
        // Closes the keyboard first so the category dialog is not covered by it.
        KeyBoardUtils.closeKeyboard(view.getContext(), getView());
        FPriceReleaseSelectCategoryDialogFragment categoryDialogFragment = FPriceReleaseSelectCategoryDialogFragment.newInstance(
                getCurrentViewModel().getCurrentCategoryId());
        // The confirm listener gets a (parent, position) pair, which the view model resolves into
        // first- and second-level category ids and names.
        categoryDialogFragment.setOnCheckedCategoryConfirmListener((parent, position) -> {
            FPriceReleaseViewModel viewModel = getCurrentViewModel();
            Pair<Pair<Integer, String>, Pair<Integer, String>> oldCate = viewModel.getCategoryIdAndName(viewModel.getCheckedCategory());
            Pair<Integer, String> old_1stCate = oldCate == null ? null : oldCate.first;
            Pair<Integer, String> old_2ndCate = oldCate == null ? null : oldCate.second;
            Pair<Pair<Integer, String>, Pair<Integer, String>> newCate = viewModel.getCategoryIdAndName(new Pair<>(parent, position));
            Pair<Integer, String> new_1stCate = newCate == null ? null : newCate.first;
            Pair<Integer, String> new_2ndCate = newCate == null ? null : newCate.second;
            // Missing levels map to id 0, so a category only counts as already chosen when both of
            // its levels have positive ids.
            int old_1stCateId = old_1stCate == null ? 0 : old_1stCate.first;
            int old_2ndCateId = old_2ndCate == null ? 0 : old_2ndCate.first;
            int new_1stCateId = new_1stCate == null ? 0 : new_1stCate.first;
            int new_2ndCateId = new_2ndCate == null ? 0 : new_2ndCate.first;
            // 如果商品分类已选定过，则判断当前选择是否与之前选择的不同，若不同则提示如果切换分类会清理属性及详细属性选择
            if (old_1stCateId > 0 && old_2ndCateId > 0) {
                // Picking the same two-level category again does nothing; picking a different one
                // asks for confirmation first.
                if (old_1stCateId != new_1stCateId
                        || old_2ndCateId != new_2ndCateId) {
                    DialogHelper.getInstance().with(getContext())
                            .setTitle(getString(R.string.prompt))
                            .setContent(getString(R.string.fprice_release_change_category_tip))
                            .setPositiveButton(getString(R.string.confirm), iDialog -> {
                                iDialog.dismiss();
                                viewModel.setCheckedCategory(parent, position);
                                String cateName = viewModel.getCateFullName(new_1stCate == null ? null : new_1stCate.second,
                                        new_2ndCate == null ? null : new_2ndCate.second);
                                textSelectGoodsType.setText(cateName);
                                // On confirming a change, the attribute (-1 means none) and the
                                // specifications are cleared in both the view model and the
                                // labels.
                                viewModel.setCheckedAttribute(null, -1);
                                textSelectGoodsAttribute.setText("");
                                viewModel.setGoodsSpecifications(null);
                                textSelectGoodsSpecifications.setText("");
                            })
                            .setNegativeButton(getString(R.string.cancel), IDialog::dismiss)
                            .show();
                }
            } else {
                // With no complete earlier choice, the new category is applied at once, without a
                // prompt, and the attribute and specs are left as they are.
                viewModel.setCheckedCategory(parent, position);
                String cateName = viewModel.getCateFullName(new_1stCate == null ? null : new_1stCate.second,
                        new_2ndCate == null ? null : new_2ndCate.second);
                textSelectGoodsType.setText(cateName);
            }
        });
        categoryDialogFragment.show(getChildFragmentManager(), FPriceReleaseSelectCategoryDialogFragment.class.getSimpleName());
    }

    private void fetchCategoryData() {
        // Categories are loaded under the merchant's category as parent; with no user or merchant
        // the parent id is 0.
        AppUserInfo userInfo = AppUserManager.getInstance().getUserInfo();
        AppUserInfo.MerchantBean merchant = userInfo == null ? null : userInfo.getMerchant();
        int parentId = merchant == null ? 0 : merchant.getCategory();
        FPriceReleaseViewModel viewModel = getCurrentViewModel();
        viewModel.fetchCategoryList(parentId,
                null);
    }

    /**
     * 选择属性
     */
    public void onAttributeClick(View view) {
        KeyBoardUtils.closeKeyboard(view.getContext(), getView());
        // 非空判断
        String cateName = textSelectGoodsType.getText().toString();
        // The check reads the category label, not the view model id, so it passes once any
        // category name is shown, including one filled by fillData.
        if (TextUtils.isEmpty(cateName)) {
            ToastUtils.shortToast(R.string.fprice_release_goods_category_invalid);
            return;
        }
        FPriceReleaseSelectAttributeDialogFragment attrSelectDialog = FPriceReleaseSelectAttributeDialogFragment.newInstance(
                getCurrentViewModel().getCurrentAttributeId());
        // The chosen attribute is stored first, then its display name is taken from the second
        // pair of the resolved result, falling back to an empty label.
        attrSelectDialog.setOnCheckedCategoryConfirmListener((parent, position) -> {
            FPriceReleaseViewModel viewModel = getCurrentViewModel();
            viewModel.setCheckedAttribute(parent, position);
            Pair<Pair<Integer, String>, Pair<Integer, String>> result = viewModel.getAttributeIdAndName(new Pair<>(parent, position));
            Pair<Integer, String> attr = result == null ? null : result.second;
            String attrName = attr == null ? "" : attr.second;
            textSelectGoodsAttribute.setText(attrName);
        });
        attrSelectDialog.show(getChildFragmentManager(), FPriceReleaseSelectAttributeDialogFragment.class.getSimpleName());
    }

    /**
     * 描述信息-添加图片件
     */
    public void onAddDescribeImageClick(View view) {
        // 区分本地图片与已上传图片
        List<FPriceContentImageModel> describeImages = mGoodsDesImageAdapter.getSelectData();
        // Description images are split by URL: paths starting with the file separator are local
        // files fed back to the picker as preselected, other URLs are kept as already-uploaded
        // models, and null URLs are dropped.
        ArrayList<FPriceContentImageModel> uploadImages = new ArrayList<>();
        ArrayList<String> selectImages = new ArrayList<>();
        int currentSize = describeImages == null ? 0 : describeImages.size();
        for (int i = 0; i < currentSize; i++) {
            FPriceContentImageModel model = describeImages.get(i);
            String url = model.getUrl();
            if (url == null) {
                continue;
            }
            if (url.startsWith(File.separator)) {
                selectImages.add(url);
            } else {
                uploadImages.add(model);
            }
        }
        // The picker's cap counts only the local selection; uploaded images are added on top of
        // whatever is picked.
        ImagePicker.getInstance()
                .reset()
                .setMaxCount(FPriceReleaseGoodsDesImageAdapter.MAX_IMAGE_COUNT)
                .setMultiMode(true)
                .showImage(true)
                .showVideo(false)
                .setImagePaths(selectImages)
                .start(getActivity(), pathList -> {
                    // The result lists uploaded images first, then picked paths; for example
                    // [remote A, /sdcard/b.jpg] with picks [/sdcard/b.jpg, /sdcard/c.jpg] becomes
                    // [A, b, c].
                    ArrayList<FPriceContentImageModel> result = new ArrayList<>(uploadImages);
                    int newSize = pathList == null ? 0 : pathList.size();
                    if (newSize > 0) {
                        for (int i = 0; i < newSize; i++) {
                            String path = pathList.get(i);
                            result.add(new FPriceContentImageModel(path));
                        }
                    }
                    mGoodsDesImageAdapter.setData(result);
                });
    }

    /**
     * 选择商品规格
     */
    public void onSpecificationsClick(View view) {
        // Specifications depend on the category, so a category id of 0 or less stops here with the
        // category message.
        FPriceReleaseViewModel viewModel = getCurrentViewModel();
        int goodsCateChildId = viewModel.getCurrentCategoryId();
        if (goodsCateChildId <= 0) {
            ToastUtils.shortToast(R.string.fprice_release_goods_category_invalid);
            return;
        }
        // The loading dialog shown here is dismissed by each of the listener's three callbacks.
        showDefaultLoading();
        viewModel.fetchGoodsSpecs(goodsCateChildId,
                new GoodsSpecsResponseListener(this, view, goodsCateChildId, viewModel));
    }

    private void fetchData() {
        FPriceReleaseViewModel viewModel = getCurrentViewModel();
        // Loads the goods for the view model's current goods id and passes the result to fillData.
        viewModel.fetchData(viewModel.getGoodsId(), this::fillData);
    }

    /**
     * Looked up through the activity-scoped provider, so this view model is shared with anything
     * else scoped to the same activity.
     */
    private FPriceReleaseViewModel getCurrentViewModel() {
        return mViewModelProvider.get(FPriceReleaseViewModel.class);
    }

    /**
     * A null model leaves all fields as they are.
     */
    private void fillData(FPriceDetailModel model) {
        if (model == null) {
            return;
        }
        String goodsName = model.getGoods_name();
        String cate_name = model.getCate_name();
        String cate_child_name = model.getCate_child_name();
        FPriceAttributeDataModel attributeModel = model.getAttribute_data();
        FpriceSpecsModel specsModel = model.getSpecifications();
        String[] images = model.getImages();
        String[] videos = model.getVideo();
        String content = model.getContent();
        List<FPriceContentImageModel> content_img = model.getContent_img();
        // The category label is built by the view model from the parent and child names.
        String cateName = getCurrentViewModel().getCateFullName(cate_name, cate_child_name);
        String attrName = attributeModel == null ? "" : attributeModel.getChild_name();
        editTextGoodsTitle.setText(goodsName);
        editTextGoodsDescription.setText(content);
        textSelectGoodsType.setText(cateName);
        textSelectGoodsAttribute.setText(attrName);
        // Only whether specifications exist is shown; the label reads as set or stays empty.
        boolean specsSet = specsModel != null;
        String specsStr = specsSet ? getString(R.string.fprice_release_goods_specifications_was_set) : "";
        textSelectGoodsSpecifications.setText(specsStr);
        // Cover media are loaded with videos before images, the same order the picker results
        // keep.
        if (mImageAdapter != null) {
            ArrayList<String> medias = new ArrayList<>();
            if (videos != null) {
                Collections.addAll(medias, videos);
            }
            if (images != null) {
                Collections.addAll(medias, images);
            }
            mImageAdapter.setData(medias);
        }
        mGoodsDesImageAdapter.setData(content_img);
    }

    /**
     * Static accessors used by GoodsSpecsResponseListener to reach the loading dialog and the
     * specs label.
     */
    public static void dismissLoadingOnSuccess(FPriceReleaseGoodsFragment fragment) {
        // Each of the three dismiss helpers only closes the loading dialog; separate names let the
        // listener call one per outcome.
        fragment.dismissLoadingDialog();
    }

    public static void dismissLoadingOnError(FPriceReleaseGoodsFragment fragment) {
        fragment.dismissLoadingDialog();
    }

    public static void dismissLoadingOnFailure(FPriceReleaseGoodsFragment fragment) {
        fragment.dismissLoadingDialog();
    }

    /**
     * Lets the static listener reach the specifications label, where it writes the server message
     * when there are no spec types.
     */
    public static TextView getTextSelectGoodsSpecifications(FPriceReleaseGoodsFragment fragment) {
        return fragment.textSelectGoodsSpecifications;
    }

    /**
     * 选择商品规格
     */
    public static class GoodsSpecsResponseListener implements ResponseListener<List<FpriceGoodsSpecsModel>> {
        /**
         * Holds strong references to the fragment and the clicked view until the request finishes.
         */
        public final FPriceReleaseGoodsFragment fragment;
        public final View view;
        public final int categoryId;
        public final FPriceReleaseViewModel viewModel;

        /**
         * The category id is captured when the request starts and sent to the specs screen, even
         * if the selection changes while loading.
         */
        public GoodsSpecsResponseListener(final FPriceReleaseGoodsFragment fragment, final View view,
                final int goodsCateChildId, final FPriceReleaseViewModel viewModel) {
            this.fragment = fragment;
            this.view = view;
            this.categoryId = goodsCateChildId;
            this.viewModel = viewModel;
        }

        @Override
        public void onError(int code, String message) {
            FPriceReleaseGoodsFragment.dismissLoadingOnError(fragment);
            // An empty spec types code writes the server message into the specifications label
            // instead of a toast; a null message leaves the label unchanged.
            if (code == FPriceConstant.HttpCode.HTTP_SPECIFICATION_TYPES_EMPTY_CODE) {
                if (message != null) {
                    FPriceReleaseGoodsFragment.getTextSelectGoodsSpecifications(fragment).setText(message);
                }
            } else {
                ToastUtils.shortToast(message);
            }
        }

        /**
         * Transport-level failure: only the loading dialog is closed and the message is shown as a
         * toast.
         */
        @Override
        public void onFailure(String message) {
            FPriceReleaseGoodsFragment.dismissLoadingOnFailure(fragment);
            ToastUtils.shortToast(message);
        }

        @Override
        public void onSuccess(String message, List<FpriceGoodsSpecsModel> data) {
            FPriceReleaseGoodsFragment.dismissLoadingOnSuccess(fragment);
            // Opens the specs editor with the category id, the available spec types and the
            // current specifications; its result is handled under
            // REQUEST_CODE_GOODS_SPECIFICATIONS.
            Intent intent = new Intent(view.getContext(), FpriceGoodsSpecsActivity.class);
            intent.putExtra("goods_cate_child_id", categoryId);
            // The cast requires the returned list to be a Serializable implementation, or the cast
            // throws.
            intent.putExtra("goods_specs_types", (Serializable) data);
            intent.putExtra("goods_specs", viewModel.getGoodsSpecifications());
            fragment.startActivityForResult(intent, FPriceReleaseGoodsFragment.REQUEST_CODE_GOODS_SPECIFICATIONS);
        }
    }

    /**
     * Caps the edited text at maxCount characters and shows "current/max" in a counter view held
     * only weakly.
     */
    public static class GoodsDescribeCharCountTextWatcher implements TextWatcher {
        /**
         * A weak reference, so the watcher does not keep the counter view alive on its own.
         */
        public WeakReference<TextView> charCountViewWeakReference;
        public int maxCount;

        public GoodsDescribeCharCountTextWatcher(TextView charCountView, int maxCount) {
            this.charCountViewWeakReference = new WeakReference<>(charCountView);
            this.maxCount = maxCount;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // 最大长度限制
            if (s.length() > maxCount) {
                // Deleting inside afterTextChanged calls the watcher again; that second pass is
                // within the cap and only updates the counter; for example, pasting 520 characters
                // trims back to 500 and shows "500/500".
                s.delete(maxCount, s.length());
            }
            // If the counter view has been collected, the text is still trimmed but no count is
            // shown.
            TextView countView = charCountViewWeakReference == null ? null : charCountViewWeakReference.get();
            // 统计当前长度
            if (countView != null) {
                String countText = String.format(Locale.getDefault(),
                        "%d/%d",
                        s.length(),
                        maxCount);
                charCountViewWeakReference.get().setText(countText);
            }
        }
    }
}
