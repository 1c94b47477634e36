/*
 * Activity screen where a seller enters or edits an auction item's basic details: title,
 * description, place, size, weight, category, texture, up to nine images and one video. The media
 * grid is backed by the shared list, which mixes MediaFileInfo entries with two placeholder
 * strings; the adapter reads it and the picker, delete and drag handlers change it. Category and
 * texture pickers are built from AuctionServices responses, and each input change reruns
 * comfirData to enable the next button. nextPage passes collectParams to the next screen; a
 * cancelled return hands the params back and setFileData restores them. Leaving a new item with
 * enough data offers a save through PublishAuctionManager, which reports back through sendResult.
 */
package com.nortatec.auction.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.nortatec.app.imagepicker.imagepicker.ImagePicker;
import com.nortatec.auction.R;
import com.nortatec.auction.adapter.AuctionPickListAdapter;
import com.nortatec.auction.constant.Constant;
import com.nortatec.auction.entity.AuctionProductInfo;
import com.nortatec.auction.entity.PublishTextureData;
import com.nortatec.auction.http.AuctionServices;
import com.nortatec.auction.listener.UploadListener;
import com.nortatec.auction.manager.PublishAuctionManager;
import com.nortatec.auction.view.SolveEditTextScrollClash;
import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.observer.ResponseObserver;
import com.lib.base.base.BaseActivity;
import com.lib.base.bean.AppUserInfo;
import com.lib.base.bean.MediaFileInfo;
import com.lib.base.http.H5Urls;
import com.lib.base.listener.DebounceOnClickListener;
import com.lib.base.log.LogUtils;
import com.lib.base.manager.AppUserManager;
import com.lib.base.router.RouterConfig;
import com.lib.base.router.RouterUtils;
import com.lib.base.utils.KeyBoardUtils;
import com.nortatec.lib.basekit.ToastUtils;
import com.lib.base.utils.Utils;
import com.lib.base.widget.dialog.DialogHelper;
import com.lib.base.widget.dialog.JDProgressDialog;
import com.xiaojinzi.component.anno.RouterAnno;
import com.xuexiang.xui.utils.DensityUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers this screen under the router path, and the route first passes the interceptor named
 * user.login.
 */
@RouterAnno(
        path = "JDAuctionEditProductDetail",
        desc = "拍卖编辑拍品信息",
        interceptorNames = "user.login"
)
public class AuctionManageProductActivity extends BaseActivity implements AuctionPickListAdapter.OnItemClickListener
        , TextWatcher, UploadListener, DebounceOnClickListener {

    /**
     * Params key under which collectParams puts the merchant uid of the current user.
     */
    public static final String SELLER = "seller";

    public TextView tvTexture;
    public TextView tvCategory;
    public RelativeLayout rlRoot;
    public LinearLayout llAddImageHint;
    public EditText etTitle; // 商品标题
    public EditText etDescribe; // 商品描述
    public EditText etPlace;
    public EditText etSize; // 尺寸
    public EditText etWeight; // 重量
    public Button btnNext;

    /**
     * Set to true once the next screen returns here; from then on collectParams stops copying
     * price and time fields from productInfo and relies on params instead.
     */
    public boolean isBack;

    public RecyclerView recyclerView;
    public AuctionPickListAdapter mAdapter;
    public JDProgressDialog mProgressDialog;
    /**
     * Request codes that let onActivityResult tell image picks, video picks and the next screen's
     * result apart.
     */
    public static final int REQUEST_CODE_SELECT_IMAGE = 260;
    public static final int REQUEST_CODE_SELECT_VIDEO = 261;

    public static final int REQUEST_CODE_NEXT_SALE = 103;
    /**
     * Image slots still free out of nine, so nine means no image and zero means full; with three
     * images chosen it is 6. comfirData reads 9 as "no image yet", and the picker is never asked
     * for more than this.
     */
    public int pickImageMaxCount = 9;
    /**
     * Grid data shared with mAdapter: image MediaFileInfo items first, then the image placeholder
     * string while fewer than nine images exist, and the last slot is always the video placeholder
     * string or the video MediaFileInfo.
     */
    public List<Object> list; // 图片视频存储
    /**
     * Path or address of the chosen video, or an empty string when there is none; sent as the
     * video param.
     */
    public String videoUri; // 视频地址

    public OptionsPickerView<String> typePicker; // 商品类型选择
    public OptionsPickerView<String> texturePicker; // 材质picker

    /**
     * Params map handed back by the next screen; collectParams copies it first so the current
     * field values override matching keys.
     */
    public Map<String, String> params; // 下一步带入的参数
    /**
     * Product being edited, taken from the auction_info extra; it stays null for a new product.
     */
    public AuctionProductInfo.ResultBean productInfo; // 编辑的拍品信息


    /**
     * Collects image paths in list order, skipping placeholders and the video, so the drag order
     * decides the order of the comma-joined picture param.
     */
    private List<String> getImagePaths() {
        List<String> result = new ArrayList<>();
        for (Object object : list) {
            if (object instanceof MediaFileInfo) {
                MediaFileInfo fileInfo = (MediaFileInfo) object;
                if (fileInfo.isImage()) {
                    result.add(fileInfo.getPath());
                }
            }
        }
        return result;
    }

    public String productId;
    public boolean isEditModel;

    @Override
    public boolean isDarkStatusBar() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_publish_product);
        setTitleBarTitle(R.string.auction_manage_publish_title);
        init();
    }

    private void init() {
        // "0" marks a new product and any other value means edit mode; a missing extra is null,
        // which also counts as edit mode and is then closed by the empty check below.
        productId = getIntent().getStringExtra("auction_id");
        isEditModel = !"0".equals(productId);
        if (isEditModel) {
            if (TextUtils.isEmpty(productId)) {
                finish();
                return;
            }
        }
        // initView must run first because initData writes into list and mAdapter, which initView
        // creates.
        initView();
        initData();
        // Loads both pickers ahead of time without showing them, so the first tap can open them at
        // once.
        getTypeData(false);
        getTextureData(false);
    }

    private void initData() {
        // 编辑拍品回显
        if (getIntent().getSerializableExtra("auction_info") != null) {
            productInfo = (AuctionProductInfo.ResultBean) getIntent().getSerializableExtra("auction_info");
            etTitle.setText(productInfo.getTitle());
            etDescribe.setText(productInfo.getDetail());
            etPlace.setText(productInfo.getPlace());
            tvTexture.setText(productInfo.getTexture());
            tvCategory.setText(productInfo.getCategory());
            etSize.setText(productInfo.getSize());
            etWeight.setText(productInfo.getWeight().toString());
            if (!TextUtils.isEmpty(productInfo.getPicture())) {
                // Picture holds comma-separated paths; each becomes an image entry, type 0.
                String[] imagePaths = productInfo.getPicture().split(",");
                List<MediaFileInfo> imageList = new ArrayList<>();
                for (String imagePath : imagePaths) {
                    MediaFileInfo mediaFileInfo = new MediaFileInfo();
                    mediaFileInfo.setPath(imagePath);
                    mediaFileInfo.setType(0);
                    imageList.add(mediaFileInfo);
                }
                // Nine images fill every slot, so the placeholder string is removed by equality;
                // fewer keep it after the images.
                if (imagePaths.length == 9) {
                    list.remove("添加图片");
                }
                // Inserted at index 0 so the images sit before both placeholders.
                list.addAll(0, imageList);
                // For example, four stored pictures leave 9 - 4 = 5 free slots.
                pickImageMaxCount -= imagePaths.length;
            }

            if (!TextUtils.isEmpty(productInfo.getVideo())) {
                MediaFileInfo video = new MediaFileInfo();
                if (!TextUtils.isEmpty(productInfo.getCover())) {
                    video.setCover(productInfo.getCover());
                }
                video.setPath(productInfo.getVideo());
                video.setType(1);
                // The last slot holds the video placeholder, so the stored video (type 1) replaces
                // it.
                list.set(list.size() - 1, video);
                videoUri = productInfo.getVideo();
            }
            mAdapter.notifyDataSetChanged();
            // Re-checks the next button now that fields and images are filled.
            comfirData();
        }
    }


    /**
     * 初始化加载view
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        btnNext = findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);

        tvTexture = findViewById(R.id.tv_texture);
        tvTexture.setOnClickListener(this);
        tvCategory = findViewById(R.id.et_type);
        tvCategory.setOnClickListener(this);
        etTitle = findViewById(R.id.et_title);
        etDescribe = findViewById(R.id.et_describe);
        etPlace = findViewById(R.id.et_place);
        etSize = findViewById(R.id.et_size);
        etWeight = findViewById(R.id.et_weight);

        rlRoot = findViewById(R.id.rl_root);

        llAddImageHint = findViewById(R.id.ll_add_image_hint);
        llAddImageHint.setOnClickListener(this);
        // 解决edittext 与scroll 的总事件冲突
        etDescribe.setOnTouchListener(new SolveEditTextScrollClash(etDescribe));

        // A fresh list holds only the image placeholder and the video placeholder, in that order.
        list = new ArrayList<>();
        videoUri = "";
        list.add("添加图片");
        list.add("添加视频");

        recyclerView = findViewById(R.id.rv_pick);
        // Four-column grid; each cell gets a 10dp bottom gap from the decoration below.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        final int margin = DensityUtils.dp2px(this, 10f);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, 0, margin);
            }
        });
        mAdapter = new AuctionPickListAdapter(list);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        etTitle.addTextChangedListener(this);
        etDescribe.addTextChangedListener(this);

        // Touching the root layout clears focus and hides the keyboard; returning false lets the
        // touch still reach other handlers.
        rlRoot.setOnTouchListener((view, motionEvent) -> {
            if (getCurrentFocus() != null) {
                cleanFocus();
            }
            return false;
        });
        setDrag();
    }

    private void cleanFocus() {
        // Focus is moved to the root layout so the edit text gives it up before the keyboard is
        // closed.
        rlRoot.setFocusable(true);//这句就是设置跟布局可以获取焦点了
        rlRoot.setFocusableInTouchMode(true);//这句就是设置跟布局可以获取焦点
        rlRoot.requestFocus();//请求获取焦点
        KeyBoardUtils.closeKeyboard(this, getWindow().getCurrentFocus());
    }

    /**
     * Builds the form params for the next screen and for saving: returned params first, then the
     * current field values, then, only before any return from the next screen, the stored
     * product's cover, prices, times and status.
     */
    private Map<String, String> collectParams() {
        AppUserInfo appUserInfo = AppUserManager.getInstance().getUserInfo();
        // Starts from a copy of the params map, so keys set below override the returned values.
        Map<String, String> values = new HashMap<>(26);
        if (params != null) {
            values.putAll(params);
        }
        values.put(SELLER, String.valueOf(appUserInfo.getMerchant().getUid())); // 卖家
        values.put("auction_id", productId); // 拍卖商品id
        values.put("title", etTitle.getText().toString());
        values.put("detail", etDescribe.getText().toString());
        // Image paths are joined with commas, e.g. paths a.jpg and b.jpg give "a.jpg,b.jpg".
        values.put("picture", TextUtils.join(",", getImagePaths()));
        values.put("video", videoUri);
        values.put("place", etPlace.getText().toString());
        values.put("category", tvCategory.getText().toString());
        values.put("texture", tvTexture.getText().toString());
        values.put("size", etSize.getText().toString());
        values.put("weight", etWeight.getText().toString());
        // 未从下一页返回时携带原有数据（封面以及其他拍卖信息）
        if (!isBack && productInfo != null) {
            if (!TextUtils.isEmpty(productInfo.getCover())) {
                values.put("cover", productInfo.getCover());
            }
            // Start price and margin are cast to int before formatting, so a fractional value such
            // as 99.5 would be sent as 99.
            values.put("start_price", String.valueOf((int) productInfo.getStart_price()));
            values.put("bid_increment", String.valueOf(productInfo.getBid_increment()));
            values.put("margin_amount", String.valueOf((int) productInfo.getMargin_amount()));
            values.put("expect_price", String.valueOf(productInfo.getExpect_price()));
            values.put("start_time", String.valueOf(productInfo.getStart_time()));
            values.put("end_time", String.valueOf(productInfo.getEnd_time()));
            values.put("status", String.valueOf(productInfo.getStatus()));
        }
        return values;
    }

    /**
     * Opens the image picker for at most the free slots; single mode is used when only one slot is
     * left.
     */
    @Override
    public void onClickSelectPhotos(View view, int position) {
        // 选择图片(参数信息)
        ImagePicker.getInstance().reset()
                .setMaxCount(pickImageMaxCount)
                .setMultiMode(!(pickImageMaxCount == 1))
                .showCamera(true)
                .showVideo(false)
                .showImage(true)
                .start(this, REQUEST_CODE_SELECT_IMAGE);
    }

    /**
     * Opens the video picker for one video with the camera off and a 15000 ms (15 second) length
     * limit.
     */
    @Override
    public void onClickSelectVideo(View view, int position) {
        // 选择视频
        // 拍卖选择视频限制15秒
        int maxVideo = 1;
        ImagePicker.getInstance()
                .reset()
                .setMaxCount(maxVideo)
                .setMultiMode(false)
                .showCamera(false)
                .showImage(false)
                .showVideo(true)
                .setMaxVideoDuration(15000)
                .start(this, REQUEST_CODE_SELECT_VIDEO);
    }

    @Override
    public void onClickPreview(View view, int position, int type) {
        // 暂时没有预览功能
    }


    /**
     * Deleting an image frees a slot; if that makes one slot free, the list was full with no
     * placeholder, so the placeholder is put back just before the last (video) slot. For example,
     * nine images with 0 free become eight images with 1 free plus the placeholder. Deleting the
     * video clears videoUri and turns its slot back into the video placeholder.
     */
    @Override
    public void onClickDelete(View view, int position, boolean isImage) {
        if (isImage) {
            // 删除图片
            pickImageMaxCount++;
            // Guards against a position past the end of the list.
            if (position < list.size()) {
                list.remove(position);
            }
            if (pickImageMaxCount == 1) {
                list.add(list.size() - 1, "添加图片");
            }
            // 删除验证数据
            comfirData();
        } else {
            // 删除视频
            // 刷新视频封面并且删除视频路径
            videoUri = "";
            list.set(position, "添加视频");
        }
        mAdapter.notifyDataSetChanged();
    }


    /**
     * 长按拖拽图片
     */
    private void setDrag() {
        // Long-press drag for the grid; swiping is switched off.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // 拖动标识
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                        | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                // 滑动标识
                final int swipeFlags = 0;
                //当前选项是否可以拖动
                boolean move = viewHolder.getAdapterPosition() < list.size()
                        && list.get(viewHolder.getAdapterPosition()) instanceof MediaFileInfo
                        && ((MediaFileInfo) list.get(viewHolder.getAdapterPosition())).isImage();
                if (move) {
                    return makeMovementFlags(dragFlags, swipeFlags);
                }
                return makeMovementFlags(0, swipeFlags);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView
                    , @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // 目标位置是否可以移动
                // 排除index为最后一个
                boolean move = target.getAdapterPosition() < list.size()
                        && list.get(target.getAdapterPosition()) instanceof MediaFileInfo
                        && ((MediaFileInfo) list.get(target.getAdapterPosition())).isImage();
                if (move) {
                    // item交换
                    Collections.swap(list, viewHolder.getAdapterPosition(), target.getAdapterPosition());
                    mAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                }
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            }


            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }


    /**
     * 选择按键点击事件
     *
     * @param view 点击控件
     */
    @Override
    public void doClick(View view) {
        // Called through DebounceOnClickListener's onClick and routed by view id.
        int id = view.getId();
        // 下一步
        if (id == R.id.btn_next) {
            nextPage();
        }

        // 商品材质选择
        if (id == R.id.tv_texture) {
            cleanFocus();
            // 添加防快
            if (DialogHelper.getInstance().isShowing()) {
                return;
            }
            showTexturePicker();
        }

        // 商品类型选择
        if (id == R.id.et_type) {
            cleanFocus();
            // 添加防快
            if (DialogHelper.getInstance().isShowing()) {
                return;
            }
            showTypePicker();
        }

        if (id == R.id.ll_add_image_hint) {
            addImageHint();
        }
    }


    private void addImageHint() {
        RouterUtils.with().putString("EXTRA_TITLE", "上传攻略")
                .navigate(H5Urls.URL_AUCTION_UPLOAD_HELP);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == REQUEST_CODE_SELECT_IMAGE
                || requestCode == REQUEST_CODE_SELECT_VIDEO) && resultCode == RESULT_OK) {
            //添加图片返回
            ArrayList<String> pickPaths = data.getStringArrayListExtra("data");
            if (pickPaths == null || pickPaths.size() == 0) {
                //没有图片返回
                return;
            }
            if (requestCode == REQUEST_CODE_SELECT_IMAGE) {
                selectImageResult(pickPaths);
            }
            if (requestCode == REQUEST_CODE_SELECT_VIDEO) {
                selectVideoResult(pickPaths);
            }
        } else if (data != null) {
            // 下一步页面返回的requestCode值
            if (requestCode == REQUEST_CODE_NEXT_SALE) {
                isBack = true;
                // A cancelled return carries the edited params back, and the media grid is rebuilt
                // from them.
                if (resultCode == RESULT_CANCELED) {
                    params = (Map<String, String>) Utils.cast(data.getSerializableExtra("params"));
                    setFileData();
                }
            }
        } else {
            // Picker returns without data are only logged; the next screen's return without data
            // is ignored.
            if (requestCode != REQUEST_CODE_NEXT_SALE) {
                LogUtils.e("发布拍品信息选择图片视频返回数据为空");
            }
        }
    }

    /**
     * 刷新视频文件信息
     *
     * @param pickPaths 视频本地path
     */
    private void selectVideoResult(ArrayList<String> pickPaths) {
        // Only the first path is checked and used, since the picker allows one video.
        if (Utils.isEmpty(pickPaths)) {
            return;
        }
        List<MediaFileInfo> imageList = new ArrayList<>();
        // 尝试检验视频
        if (!videoIsGood(pickPaths.get(0))) {
            ToastUtils.shortToast("所选视频无效,请重新选择");
            return;
        }
        for (String imagePath : pickPaths) {
            MediaFileInfo mediaFileInfo = new MediaFileInfo();
            mediaFileInfo.setPath(imagePath);
            mediaFileInfo.setType(1);
            imageList.add(mediaFileInfo);
        }
        videoUri = imageList.get(0).getPath();
        // The video always takes the last slot, replacing the placeholder or any earlier video.
        list.set(list.size() - 1, imageList.get(0));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 添加图片操作
     *
     * @param pickPaths 添加图片返回集合
     */
    private void selectImageResult(ArrayList<String> pickPaths) {
        if (Utils.isEmpty(pickPaths)) {
            return;
        }
        List<MediaFileInfo> imageList = new ArrayList<>();
        for (String imagePath : pickPaths) {
            MediaFileInfo mediaFileInfo = new MediaFileInfo();
            mediaFileInfo.setPath(imagePath);
            mediaFileInfo.setType(0);
            imageList.add(mediaFileInfo);
        }
        if (imageList.isEmpty()) {
            return;
        }
        // New images go just before the image placeholder so they follow the existing images; e.g.
        // with [img1, placeholder, video slot] they are inserted at index 1. With no images the
        // placeholder is at 0, so they go to the front.
        if (list.contains("添加图片") && list.indexOf("添加图片") > 0) {
            list.addAll(list.indexOf("添加图片"), imageList);
        } else {
            list.addAll(0, imageList);
        }
        // Free slots shrink by the number added; at zero the grid is full and the placeholder is
        // removed.
        pickImageMaxCount -= imageList.size();
        // 大于9张图片删除添加按钮
        if (pickImageMaxCount == 0) {
            list.remove("添加图片");
        }

        mAdapter.notifyDataSetChanged();
        comfirData();
    }

    // 尝试读取视频以校验是否可用
    private boolean videoIsGood(String videoPath) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(videoPath);
            return true;
        } catch (Exception ex) {
            return false;
        } finally {
            try {
                mmr.release();
            } catch (Exception ignored) {
            }
        }
    }

    // 尝试解码图片以校验是否可用
    private boolean imageIsGood(String imagePath) {
        boolean result = true;
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            if (bitmap == null) {
                result = false;
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * 选择结果操作
     */
    private void setFileData() {
        if (params != null) {
            if (params.containsKey("picture") && !TextUtils.isEmpty(params.get("picture"))) {
                String[] pictures = null;
                String imagesStr = params.get("picture");
                if (imagesStr == null) {
                    pictures = new String[0];
                } else {
                    pictures = imagesStr.split(",");
                }
                for (int i = 0; i < pictures.length; i++) {
                    MediaFileInfo mediaFileInfo = new MediaFileInfo();
                    mediaFileInfo.setPath(pictures[i]);
                    mediaFileInfo.setType(0);
                    if (i < list.size()) {
                        list.set(i, mediaFileInfo);
                    }
                }
                if (pictures.length == 9) {
                    list.remove("添加图片");
                }
                // For example, five returned pictures leave 4 free slots.
                pickImageMaxCount = 9 - pictures.length;
            }
            if (params.containsKey("video") && !TextUtils.isEmpty(params.get("video"))) {
                MediaFileInfo mediaFileInfo = new MediaFileInfo();
                mediaFileInfo.setPath(params.get("video"));
                mediaFileInfo.setCover(params.get("cover"));
                mediaFileInfo.setType(1);
                videoUri = params.get("video");
                list.set(list.size() - 1, mediaFileInfo);
            }
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 跳转下一步编辑拍卖信息操作
     */
    private void nextPage() {
        // 跳转到编辑拍卖信息页面
        RouterUtils.with().putSerializable("params", (Serializable) collectParams())
                .putSerializable("auction_info", productInfo)
                .setRequestCode(REQUEST_CODE_NEXT_SALE)
                .navigate(this, RouterConfig.Auction.AUCTION_EDIT_SALE);
    }


    // 监听输入状态
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Attached to the title and description only; the pickers and image changes call comfirData
     * themselves.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        comfirData();
    }

    // 验证信息完善是否保存
    private void comfirData() {
        boolean canPublish = etTitle.getText().toString().trim().length() == 0 // 标题
                || etDescribe.getText().toString().trim().length() == 0
                || pickImageMaxCount == 9
                || tvTexture.getText().toString().trim().length() == 0
                || tvCategory.getText().toString().trim().length() == 0;
        btnNext.setEnabled(!canPublish);
    }

    /**
     * 回退或点击左上方小箭头 提示
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (!isEditModel && isSaveData()) {
                showTipsDialog();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 是够保存数据
     *
     * @return true 提示
     */
    private boolean isSaveData() {
        return etTitle.getText().toString().trim().length() > 0 // 标题
                && etDescribe.getText().toString().trim().length() > 0
                && tvTexture.getText().toString().trim().length() > 0;
    }

    @Override
    public boolean onDebounce() {
        return DebounceOnClickListener.super.onDebounce();
    }

    @Override
    public void onClick(View v) {
        DebounceOnClickListener.super.onClick(v);
    }

    /**
     * 拦截返回键，提示退出需要保存数据
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 非编辑模式才弹出提示
            if (!isEditModel && isSaveData()) {
                showTipsDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * The first button dismisses the prompt and stays on the screen; the second starts saving with
     * file type 1.
     */
    private void showTipsDialog() {
        DialogHelper.getInstance().createDefaultDialog(this, "", "退出将保存当前页面数据",
                "继续编辑", dialog -> {
                    dialog.dismiss();
                }, "确定取消", dialog -> {
                    // 保存数据
                    saveData(1);
                });
    }


    /**
     * 保存数据
     */
    private void saveData(int fileType) {
        // 弹出进度条
        showProgressDialog( "数据保存中");
        new PublishAuctionManager().publishAuction(this, collectParams(), fileType, this);
    }

    /**********************    upload  file     ***************************************/

    @Override
    public void sendProgress(int currentProgress) {
        // 文件保存进度 暂无
    }

    /**
     * Moved onto the handler because the UI is updated here. Success closes the screen with
     * RESULT_CANCELED and a refresh flag of true; failure offers a retry. A string payload is
     * shown as a toast either way.
     */
    @Override
    public void sendResult(int status, Object data) {
        getHandler().post(() -> {
            //线程更新ui
            closeProgressDialog();
            if (data instanceof String) {
                ToastUtils.shortToast((String) data);
            }
            if (status == PublishAuctionManager.SAVE_SUCCESS_CODE) {
                Intent intent = new Intent();
                intent.putExtra(getString(R.string.auction_refresh),true);
                setResult(RESULT_CANCELED, intent);
                finish();
            } else if (status == PublishAuctionManager.SAVE_FAILED_CODE) {
                showSaveTipDialog();
            }
        });
    }

    @Override
    public void sendCurrentCount(int currentProgress, int totalCount) {
        // 文件保存进度
    }

    /**
     * 保存失败提示用户是否重试
     */
    private void showSaveTipDialog() {
        // Cancel dismisses and closes the screen; retry saves again with the same file type.
        DialogHelper.getInstance().createDefaultDialog(this, "", "保存失败！是否重试？",
                "取消", dialog -> {
                    dialog.dismiss();
                    finish();
                }, "重试", dialog -> {
                    dialog.dismiss();
                    // 保存数据
                    saveData(1);
                });
    }

    /****************************  type data  ********************************************/
    // 请求商品类型
    private void getTypeData(boolean isShow) {
        // 获取picker 数据，
        AuctionServices auctionServices = HttpManager.getInstance()
                .build()
                .create(AuctionServices.class);
        auctionServices.getPublishType()
                .observe(this, new ResponseObserver<List<PublishTextureData>>() {
                    @Override
                    public void onSuccess(String msg, List<PublishTextureData> result) {
                        // A null response, a failure or an error all fall back to the built-in
                        // type list in Constant, so a category picker is always built; an empty
                        // list still gives a picker.
                        if (result == null) {
                            setDefaultTypeData();
                            return;
                        }
                        List<String> list = new ArrayList<>();
                        for (PublishTextureData childBean : result) {
                            list.add(childBean.getName());
                        }
                        typePicker = initOptionPick(list);
                        if (isShow) {
                            if (typePicker != null) {
                                typePicker.show();
                            } else {
                                ToastUtils.shortToast("数据有误");
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        setDefaultTypeData();
                    }

                    @Override
                    public void onError(int errorcode, String msg) {
                        setDefaultTypeData();
                    }
                });

    }

    private void setDefaultTypeData() {
        typePicker = initOptionPick(Arrays.asList(Constant.publishTypeData));
    }

    /**
     * Fetches and then shows the category picker if it is not built yet, otherwise shows the
     * cached one.
     */
    private void showTypePicker() {
        if (typePicker == null) {
            getTypeData(true);
        } else {
            typePicker.show();
        }
    }

    private void showTexturePicker() {
        if (texturePicker == null) {
            getTextureData(true);
        } else {
            texturePicker.show();
        }
    }

    /**
     * One-level wrapper; the level-1 callback writes the chosen item into the category field.
     */
    private OptionsPickerView<String> initOptionPick(List<String> data1) {
        if (data1 == null) {
            return null;
        }
        OptionsPickerView<String> pickerView = initOptionPick(1, data1, null);
        return pickerView;
    }

    // 请求商品材质标签
    private void getTextureData(boolean isShow) {
        // 获取picker 数据，
        AuctionServices auctionServices = HttpManager.getInstance()
                .build()
                .create(AuctionServices.class);
        auctionServices.getPublishExtrue()
                .observe(this, new ResponseObserver<List<PublishTextureData>>() {
                    @Override
                    public void onSuccess(String msg, List<PublishTextureData> result) {
                        if (result == null || result.size() <= 0) {
                            if (isShow) {
                                ToastUtils.shortToast("暂无数据");
                            }
                            return;
                        }
                        List<String> list1 = new ArrayList<>();
                        List<List<String>> list2 = new ArrayList<>();
                        for (PublishTextureData textureData : result) {
                            list1.add(textureData.getName());
                            List<String> list = new ArrayList<>();
                            // Each group's child names form the second column for that group, at
                            // the same index as the group.
                            for (PublishTextureData childBean : textureData.getChild()) {
                                list.add(childBean.getName());
                            }
                            list2.add(list);
                        }
                        texturePicker = initOptionPick(2, list1, list2);
                        if (isShow) {
                            if (texturePicker != null) {
                                texturePicker.show();
                            }else {
                                ToastUtils.shortToast("数据有误");
                            }
                        }

                    }

                    @Override
                    public void onFailure(String msg) {
                        if (isShow) {
                            ToastUtils.shortToast("暂无数据");
                        }
                    }

                    @Override
                    public void onError(int errorcode, String msg) {
                        if (isShow) {
                            ToastUtils.shortToast("暂无数据");
                        }
                    }
                });
    }

    /**
     * Builds a picker whose callback writes the choice and re-checks the form. At level 1 it sets
     * the category; at level 2 it sets the texture to the chosen child, or to the group name when
     * the group has no children, e.g. a group with an empty child list yields the group's own
     * name.
     */
    private OptionsPickerView<String> initOptionPick(int level,final List<String> data1, final List<List<String>> data2) {
        if (data1 == null) {
            return null;
        }
        // 初始化Picker
        OptionsPickerView<String> pickerView = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
            if (level == 1) {
                tvCategory.setText(data1.get(options1));
            } else if( level == 2) {
                String tex = data1.get(options1);
                if (data2.get(options1).size() > 0) {
                    tex = data2.get(options1).get(option2);
                }
                tvTexture.setText(tex);
            }
            comfirData();
        })
                .build();
        // With no child lists the picker has one column; otherwise the second column follows the
        // chosen group.
        if (data2 == null) {
            pickerView.setPicker(data1);
        } else {
            pickerView.setPicker(data1, data2);
        }
        // Starts with the first option selected.
        pickerView.setSelectOptions(0);
        return pickerView;
    }

    /**
     * Dismisses any open picker and drops both references when the screen is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (typePicker != null) {
            if (typePicker.isShowing()) {
                typePicker.dismiss();
            }
            typePicker = null;
        }
        if (texturePicker != null) {
            if (texturePicker.isShowing()) {
                texturePicker.dismiss();
            }
            texturePicker = null;
        }
    }
}
