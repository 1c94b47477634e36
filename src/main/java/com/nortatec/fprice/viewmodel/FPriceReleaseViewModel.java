/*
 * Keeps the form state of a fixed-price goods publish or edit screen, loads the lists the form
 * picks from, and publishes the result. Category, attribute, spec and detail loads each build a
 * cache-or-request Single that runs network work on the io scheduler, delivers callbacks on the
 * main thread and stores results in in-memory caches. The detail loaded by fetchData becomes
 * mDetailCache, which is the fallback for specs, category and attribute when the user made no new
 * choice, and the source of getCachePrice and getCacheStock. To publish,
 * createPublishGoodsRequestParams snapshots the fields into a request object. onPublish then
 * compresses and uploads that object's local media on io, swaps the local paths for the returned
 * URLs, posts the object and dismisses the loading dialog. When editing, fetchData must have
 * succeeded before the params are built, or the fallbacks find nothing.
 */
package com.nortatec.fprice.viewmodel;

import app.base.core.utils.AvatarUtils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.lifecycle.MutableLiveData;

import com.nortatec.fprice.constant.FPriceConstant;
import com.nortatec.fprice.http.FPriceService;
import com.nortatec.fprice.lifecycle.BaseViewModel;
import com.nortatec.fprice.lifecycle.EventModel;
import com.nortatec.fprice.lifecycle.SingleLiveEvent;
import com.nortatec.fprice.model.FPriceAttributeDataModel;
import com.nortatec.fprice.model.FPriceAttributeModel;
import com.nortatec.fprice.model.FPriceCategoryDataModel;
import com.nortatec.fprice.model.FPriceCategoryModel;
import com.nortatec.fprice.model.FPriceContentImageModel;
import com.nortatec.fprice.model.FPriceDetailModel;
import com.nortatec.fprice.model.FpriceCombineSpecsModel;
import com.nortatec.fprice.model.FpriceGoodsSpecsModel;
import com.nortatec.fprice.model.FpriceSpecsModel;
import com.nortatec.fprice.model.request.FPricePublishGoodsRequestParams;
import com.nortatec.fprice.utils.FPriceUtils;
import com.nortatec.auction.utils.DateFormatUtils;
import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.api.ResponseModel;
import com.nortatec.lib.network.consumer.ResponseBiConsumer;
import com.nortatec.lib.network.consumer.ResponseModelFunction;
import com.nortatec.lib.network.interfaces.ResponseListener;
import com.lib.base.store.StorageUtil;
import com.lib.base.utils.ImageCompressUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

/**
 * 一口价发布
 * 参数/数据缓存
 * 网络请求/数据处理
 *
 */
public class FPriceReleaseViewModel extends BaseViewModel {
    public static final String TAG = "一口价商品发布";

    // ==============================================================================================
    /**商品id*/
    public int goodsId;
    /**商品标题*/
    public String mGoodsTitle;
    /**商品描述*/
    public String mGoodsDescription;
    /**商品图片地址*/
    public List<String> mGoodsImages;
    /**商品视频地址*/
    public List<String> mGoodsVideos;
    /**商品描述图片*/
    public List<FPriceContentImageModel> mGoodsDescribeImages;
    /**选中的商品分类信息*/
    public Pair<FPriceCategoryModel, Integer> mCheckedCategoryCache;
    /**选中的商品属性*/
    public Pair<FPriceAttributeModel, Integer> mCheckedAttributeCache;
    /**商品规格*/
    public FpriceSpecsModel mGoodsSpecifications;
    /**商品售价*/
    public float mGoodsShopPrice;
    /**商品库存*/
    public int mGoodsStockCount;
    /**中选时间开始时间*/
    public long mSelectControlStartTime;
    /**中选时间结束时间*/
    public long mSelectControlEndTime;
    /**商品售后服务节点*/
    public List<String> mGoodsServerType;
    /**售后服务时间*/
    public int mGoodsReturnTime;
    /**商品最大购买数量*/
    public int mGoodsMaximumPurchase;
    /**商品标签*/
    public String mGoodsTags;

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsTitle() {
        return mGoodsTitle;
    }

    public void setGoodsTitle(String mGoodsTitle) {
        this.mGoodsTitle = mGoodsTitle;
    }

    public String getGoodsDescription() {
        return mGoodsDescription;
    }

    public void setGoodsDescription(String mGoodsDescription) {
        this.mGoodsDescription = mGoodsDescription;
    }

    public List<String> getGoodsImages() {
        return mGoodsImages;
    }

    public void setGoodsImages(List<String> mGoodsImages) {
        this.mGoodsImages = mGoodsImages;
    }

    public List<String> getGoodsVideos() {
        return mGoodsVideos;
    }

    public void setGoodsVideos(List<String> mGoodsVideos) {
        this.mGoodsVideos = mGoodsVideos;
    }

    public List<FPriceContentImageModel> getGoodsDescribeImages() {
        return mGoodsDescribeImages;
    }

    public void setGoodsDescribeImages(List<FPriceContentImageModel> mGoodsDescribeImages) {
        this.mGoodsDescribeImages = mGoodsDescribeImages;
    }

    /**
     * Returns the parent category paired with the index of the chosen entry in that parent's
     * getChilds() list, or null when nothing is chosen or the choice was cleared.
     */
    public Pair<FPriceCategoryModel, Integer> getCheckedCategory() {
        return mCheckedCategoryCache;
    }

    /**
     * A null model clears the choice, which makes getCurrentCategoryId and
     * createPublishGoodsRequestParams fall back to mDetailCache. The index is not checked here;
     * every reader bounds-checks it and treats an out-of-range index as "no child chosen".
     */
    public void setCheckedCategory(FPriceCategoryModel categoryModel, int selectedIndex) {
        if (categoryModel == null) {
            this.mCheckedCategoryCache = null;
        } else {
            this.mCheckedCategoryCache = new Pair<>(categoryModel, selectedIndex);
        }
    }

    /**
     * The Integer is an index into the parent attribute's getChild() list, read the same way as
     * the category index.
     */
    public Pair<FPriceAttributeModel, Integer> getCheckedAttribute() {
        return mCheckedAttributeCache;
    }

    /**
     * A null model clears the attribute choice so readers fall back to the attribute data of the
     * loaded detail; the index is stored unchecked, as for categories.
     */
    public void setCheckedAttribute(FPriceAttributeModel attributeModel, int selectedIndex) {
        if (attributeModel == null) {
            this.mCheckedAttributeCache = null;
        } else {
            this.mCheckedAttributeCache = new Pair<>(attributeModel, selectedIndex);
        }
    }

    /**
     * Specs set through the setter win. Otherwise the specifications of the loaded detail are
     * returned, so an edit that never touched specs republishes the existing ones. Null when
     * neither exists.
     */
    public FpriceSpecsModel getGoodsSpecifications() {
        if (mGoodsSpecifications != null) {
            return mGoodsSpecifications;
        }

        if (mDetailCache != null) {
            return mDetailCache.getSpecifications();
        }

        return null;
    }

    public void setGoodsSpecifications(FpriceSpecsModel goodsSpecifications) {
        this.mGoodsSpecifications = goodsSpecifications;
    }

    /**
     * Stays 0 until set; createPublishGoodsRequestParams sends this field as is and does not
     * consult getCachePrice, so an edit must copy the cached price in first to keep it.
     */
    public float getGoodsShopPrice() {
        return mGoodsShopPrice;
    }

    public void setGoodsShopPrice(float mGoodsShopPrice) {
        this.mGoodsShopPrice = mGoodsShopPrice;
    }

    /**
     * Stays 0 until set and, like the price, is sent without falling back to getCacheStock.
     */
    public int getGoodsStockCount() {
        return mGoodsStockCount;
    }

    public void setGoodsStockCount(int mGoodsStockCount) {
        this.mGoodsStockCount = mGoodsStockCount;
    }

    /**
     * Held as a long and turned into a "yyyy-MM-dd" string by createPublishGoodsRequestParams, so
     * any time-of-day part is dropped.
     */
    public long getSelectControlStartTime() {
        return mSelectControlStartTime;
    }

    public void setSelectControlStartTime(long mSelectControlStartTime) {
        this.mSelectControlStartTime = mSelectControlStartTime;
    }

    public long getSelectControlEndTime() {
        return mSelectControlEndTime;
    }

    public void setSelectControlEndTime(long mSelectControlEndTime) {
        this.mSelectControlEndTime = mSelectControlEndTime;
    }

    public List<String> getGoodsServerType() {
        return mGoodsServerType;
    }

    public void setGoodsServerType(List<String> mGoodsServerType) {
        this.mGoodsServerType = mGoodsServerType;
    }

    public int getGoodsReturnTime() {
        return mGoodsReturnTime;
    }

    public void setGoodsReturnTime(int mGoodsReturnTime) {
        this.mGoodsReturnTime = mGoodsReturnTime;
    }

    public int getGoodsMaximumPurchase() {
        return mGoodsMaximumPurchase;
    }

    public void setGoodsMaximumPurchase(int mGoodsMaximumPurchase) {
        this.mGoodsMaximumPurchase = mGoodsMaximumPurchase;
    }

    public String getGoodsTags() {
        return mGoodsTags;
    }

    public void setGoodsTags(String mGoodsTags) {
        this.mGoodsTags = mGoodsTags;
    }
    // ==============================================================================================
    /**已缓存的商品分类*/
    public List<FPriceCategoryModel> mCategoriesCache;
    /**已缓存的商品属性字典  {key - cate_id}*/
    public SparseArray<List<FPriceAttributeModel>> mAttributeCache = new SparseArray<>();
    /**已缓存的商品规格字典  {key - cate_id}*/
    public SparseArray<List<FpriceGoodsSpecsModel>> mGoodsSpecsCache = new SparseArray<>();
    /**下一步点击事件 用于通知控制器*/
    public SingleLiveEvent<Boolean> liveDataNext = new SingleLiveEvent<>();
    /**提交发布 用于通知控制器*/
    public SingleLiveEvent<Boolean> liveDataPublish = new SingleLiveEvent<>();

    /**
     * Exposes the SingleLiveEvent through its MutableLiveData type so the controller can observe
     * the "next" signal.
     */
    public MutableLiveData<Boolean> getLiveDataNext() {
        return liveDataNext;
    }

    public MutableLiveData<Boolean> getLiveDataPublish() {
        return liveDataPublish;
    }

    // ==============================================================================================
    /**
     * 获取商品分类列表网络请求
     * @param cid  父级分类id
     */
    public void fetchCategoryList(int cid, ResponseListener<List<FPriceCategoryModel>> listener) {
        // The cache check is evaluated when this method is called, not at subscription. Once any
        // list is cached, later calls return it without a request, whatever cid is passed.
        Single<Boolean> singleHasData = Single.just(mCategoriesCache != null);
        Single<List<FPriceCategoryModel>> singleData = singleHasData.flatMap(hasData -> {
            if (hasData) {
                return Single.just(mCategoriesCache);
            } else {
                // defer postpones building the service and the request until subscription, so the
                // HTTP work runs on the io scheduler chosen below.
                return Single.defer(() -> HttpManager.getInstance().build().create(FPriceService.class)
                        .getGoodsCategoryListSingle(cid)
                        .flatMap(new ResponseModelFunction<>()));
            }
        });

        // Work runs on io and callbacks run on the main thread, so mCategoriesCache is only
        // written from the main thread.
        addDisposable(singleData
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseBiConsumer<List<FPriceCategoryModel>>() {
                    @Override
                    public void onSuccess(String message, List<FPriceCategoryModel> model) {
                        // Stores the result even when it came from the cache, which simply
                        // reassigns the same list.
                        mCategoriesCache = model;
                        if (listener != null) {
                            listener.onSuccess(message, model);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (listener != null) {
                            listener.onError(code, message);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        if (listener != null) {
                            listener.onFailure(message);
                        }
                    }
                })
        );
    }

    /**
     * 获取商品属性列表网络请求
     * @param cid 父级分类id
     */
    public void fetchAttribute(int cid, ResponseListener<List<FPriceAttributeModel>> listener) {
        // Attributes are cached per cid. SparseArray.get returns null for a missing key, so the
        // first call for each cid goes to the network and later calls for that cid reuse the list.
        Single<List<FPriceAttributeModel>> singleData =
                Single.just(mAttributeCache.get(cid) != null)
                        .flatMap((Boolean hasData) -> {
                            if (hasData) {
                                return Single.just(mAttributeCache.get(cid));
                            } else {
                                return Single.defer(() -> HttpManager.getInstance().build().create(FPriceService.class)
                                        .getFPriceAttributeSingle(cid, 1)
                                        .flatMap(new ResponseModelFunction<>()));
                            }
                        });

        addDisposable(singleData
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseBiConsumer<List<FPriceAttributeModel>>() {
                    @Override
                    public void onSuccess(String message, List<FPriceAttributeModel> data) {
                        // Caches under the cid that was requested, which is the key the next call
                        // looks up.
                        mAttributeCache.put(cid, data);
                        if (listener != null) {
                            listener.onSuccess(message, data);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (listener != null) {
                            listener.onError(code, message);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        if (listener != null) {
                            listener.onFailure(message);
                        }
                    }
                }));
    }

    /**
     * 获取商品规格
     * @param gcid  gcid
     */
    public void fetchGoodsSpecs(int gcid, ResponseListener<List<FpriceGoodsSpecsModel>> listener) {
        // Same per-key cache-or-request pattern as fetchAttribute, keyed by gcid in
        // mGoodsSpecsCache.
        Single<List<FpriceGoodsSpecsModel>> singleData =
                Single.just(mGoodsSpecsCache.get(gcid) != null)
                        .flatMap((Boolean hasData) -> {
                            if (hasData) {
                                return Single.just(mGoodsSpecsCache.get(gcid));
                            } else {
                                return Single.defer(() -> HttpManager.getInstance().build().create(FPriceService.class)
                                        .getGoodsSpecsListSingle(gcid)
                                        .flatMap(new ResponseModelFunction<>()));
                            }
                        });

        addDisposable(singleData
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseBiConsumer<List<FpriceGoodsSpecsModel>>() {
                    @Override
                    public void onSuccess(String message, List<FpriceGoodsSpecsModel> data) {
                        // The result is cached before validation. An empty list stays cached, so
                        // later calls return it without a request and report the same error again.
                        // A null result reads back as missing, so the next call requests again.
                        mGoodsSpecsCache.put(gcid, data);
                        if (listener != null) {
                            // A null or empty spec list reaches the listener as onError with code
                            // -1 instead of onSuccess, so callers only ever see a non-empty list
                            // on success.
                            if(data == null || data.isEmpty()){
                                listener.onError(-1, "商品规格类型为空");
                            }else {
                                listener.onSuccess(message, data);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        String reason = "获取商品规格数据错误 -> code: " + code + "  message: " + message;
                        if (listener != null) {
                            listener.onError(code, message);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        String reason = "获取商品规格数据失败 -> message: " + message;
                        if (listener != null) {
                            listener.onFailure(message);
                        }
                    }
                })

        );
    }

    /**
     * Wraps the text as an event with code 1 and hands it to postEvent. onPublish calls it from io
     * worker threads before and after each stage to report progress.
     */
    public void postProgressMessage(String message) {
        postEvent(EventModel.wrap(1, message));
    }

    // ==============================================================================================
    // 编辑商品
    // ==============================================================================================
    /**编辑数据缓存*/
    public FPriceDetailModel mDetailCache;

    /**
     * 获取详情数据网络请求
     * @param goodsId 商品id
     */
    public void fetchData(int goodsId, Consumer<FPriceDetailModel> consumer) {
        // A non-positive id returns at once, and the consumer is never called.
        if (goodsId <= 0) {
            return;
        }

        // Once a detail is cached, later calls return it without a request, whatever goodsId is
        // passed.
        Single<Boolean> singleHasData = Single.just(mDetailCache != null);
        Single<FPriceDetailModel> singleData = singleHasData.flatMap(hasData -> {
            if (hasData) {
                return Single.just(mDetailCache);
            } else {
                return Single.defer(() -> HttpManager.getInstance().build().create(FPriceService.class)
                        .getFPriceDetailSingle(goodsId)
                        .flatMap(new ResponseModelFunction<>()));
            }
        });

        addDisposable(singleData
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseBiConsumer<FPriceDetailModel>() {
                    @Override
                    public void onSuccess(String message, FPriceDetailModel model) {
                        // The cached detail is what the fallback getters and
                        // createPublishGoodsRequestParams read afterwards.
                        mDetailCache = model;
                        if (consumer != null) {
                            consumer.accept(model);
                        }
                    }

                    // Errors and failures are dropped, so the consumer is not called and the
                    // caller gets no signal that loading ended.
                    @Override
                    public void onError(int code, String message) {
                    }

                    @Override
                    public void onFailure(String message) {
                    }
                }));
    }

    /**
     * Parses the detail's shop_price string, for example "12.50" gives 12.5f. Returns -1 when no
     * detail is loaded. Float.parseFloat throws NullPointerException for a null price and
     * NumberFormatException for non-numeric text.
     */
    public float getCachePrice() {
        if (mDetailCache != null) {
            return Float.parseFloat(mDetailCache.getShop_price());
        }
        return -1f;
    }

    /**
     * -1 signals that no detail is loaded, since a real stock count can legitimately be 0.
     */
    public int getCacheStock() {
        if (mDetailCache != null) {
            return mDetailCache.getStock();
        }
        return -1;
    }


    /**
     * Joins the names with a dash only after a non-empty category. "A" and "B" give "A—B", "A" and
     * null give "A—", null and "B" give "B", and two empty names give "".
     */
    public String getCateFullName(String categoryName, String attributeName) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(categoryName)) {
            builder.append(categoryName)
                    .append("—");
        }
        if (!TextUtils.isEmpty(attributeName)) {
            builder.append(attributeName);
        }
        return builder.toString();
    }

    /**
     * Flattens a cached selection into ((parentId, parentName), (childId, childName)). Returns
     * null only for a null pair; any other gap shows up as 0 and null values inside the result.
     */
    public Pair<Pair<Integer, String>, Pair<Integer, String>> getCategoryIdAndName(
            Pair<FPriceCategoryModel, Integer> cachePair) {
        if (cachePair == null) {
            return null;
        }

        FPriceCategoryModel categoryCache = cachePair.first;
        int categoryChildIndex = cachePair.second;

        // These defaults survive when the parent is null or the child index misses. For example,
        // index 5 on a parent with three children yields a child pair of (0, null) while the
        // parent pair is still filled.
        int mainCategoryId = 0;
        String mainCategoryName = null;
        int childCategoryId = 0;
        String childCategoryName = null;
        if (categoryCache != null) {
            mainCategoryId = categoryCache.getId();
            mainCategoryName = categoryCache.getCategory();

            List<FPriceCategoryModel> childCategories = categoryCache.getChilds();
            // The index must lie in [0, size) of the child list; a negative or too-large index
            // skips the child lookup instead of throwing.
            if (childCategories != null
                    && categoryChildIndex >= 0
                    && categoryChildIndex < childCategories.size()) {
                FPriceCategoryModel child = childCategories.get(categoryChildIndex);
                if (child != null) {
                    childCategoryId = child.getId();
                    childCategoryName = child.getCategory();
                }
            }
        }
        Pair<Integer, String> mainCategoryPair = new Pair<>(mainCategoryId, mainCategoryName);
        Pair<Integer, String> childCategoryPair = new Pair<>(childCategoryId, childCategoryName);
        return new Pair<>(mainCategoryPair, childCategoryPair);
    }

    /**
     * Same flattening as getCategoryIdAndName, but for attributes: names come from getName() and
     * children from getChild().
     */
    public Pair<Pair<Integer, String>, Pair<Integer, String>> getAttributeIdAndName(
            Pair<FPriceAttributeModel, Integer> cachePair) {
        if (cachePair == null) {
            return null;
        }

        FPriceAttributeModel attributeCache = cachePair.first;
        int attributeChildIndex = cachePair.second;

        int mainAttributeId = 0;
        String mainAttributeName = null;
        int childAttributeId = 0;
        String childAttributeName = null;
        if (attributeCache != null) {
            mainAttributeId = attributeCache.getId();
            mainAttributeName = attributeCache.getName();

            List<FPriceAttributeModel> childCategories = attributeCache.getChild();
            if (childCategories != null
                    && attributeChildIndex >= 0
                    && attributeChildIndex < childCategories.size()) {
                FPriceAttributeModel child = childCategories.get(attributeChildIndex);
                if (child != null) {
                    childAttributeId = child.getId();
                    childAttributeName = child.getName();
                }
            }
        }

        Pair<Integer, String> mainCategoryPair = new Pair<>(mainAttributeId, mainAttributeName);
        Pair<Integer, String> childCategoryPair = new Pair<>(childAttributeId, childAttributeName);
        return new Pair<>(mainCategoryPair, childCategoryPair);
    }

    /**
     * Resolves the child category id with this priority: a valid child in the current selection,
     * then the loaded detail's cate_child_id, else -1.
     */
    public int getCurrentCategoryId() {
        if (mCheckedCategoryCache != null) {
            FPriceCategoryModel categoryCache = mCheckedCategoryCache.first;
            int categoryChildIndex = mCheckedCategoryCache.second;
            if (categoryCache != null) {
                List<FPriceCategoryModel> childCategories = categoryCache.getChilds();
                if (childCategories != null
                        && categoryChildIndex >= 0
                        && categoryChildIndex < childCategories.size()) {
                    FPriceCategoryModel child = childCategories.get(categoryChildIndex);
                    if (child != null) {
                        return child.getId();
                    }
                }
                // A selection whose parent is set but whose child index misses, or whose child is
                // null, returns -1 here and does not fall back to the detail.
                return -1;
            }
        }

        // The detail is consulted only when there is no selection or the selection's parent is
        // null.
        if (mDetailCache != null) {
            return mDetailCache.getCate_child_id();
        }
        return -1;
    }

    /**
     * Same priority for the child attribute id: a valid child of the selected attribute, then the
     * detail's attribute_data child id, else -1.
     */
    public int getCurrentAttributeId() {
        if (mCheckedAttributeCache != null) {
            FPriceAttributeModel attributeCache = mCheckedAttributeCache.first;
            int attributeChildIndex = mCheckedAttributeCache.second;
            if (attributeCache != null) {
                List<FPriceAttributeModel> childAttributes = attributeCache.getChild();
                if (childAttributes != null
                        && attributeChildIndex >= 0
                        && attributeChildIndex < childAttributes.size()) {
                    FPriceAttributeModel child = childAttributes.get(attributeChildIndex);
                    if (child != null) {
                        return child.getId();
                    }
                }
                // As for categories, a set parent with a bad index or null child returns -1
                // without consulting the detail.
                return -1;
            }
        }

        // The fallback needs both a loaded detail and non-null attribute data; missing either
        // gives -1.
        if (mDetailCache != null) {
            FPriceAttributeDataModel attribute = mDetailCache.getAttribute_data();
            if (attribute != null) {
                return attribute.getChild_id();
            }
        }
        return -1;
    }
    // ==============================================================================================
    // 编辑完成 发布商品
    // ==============================================================================================

    /**
     * 创建发布商品请求参数
     * @return  请求参数 {@link FPricePublishGoodsRequestParams}
     */
    public FPricePublishGoodsRequestParams createPublishGoodsRequestParams() {
        // Reads every value through its getter first, so the spec fallback in
        // getGoodsSpecifications applies. The category and attribute sections below then choose
        // between the user's selection and mDetailCache.
        final int goodsId = getGoodsId();

        /* 基本信息数据 */
        final String goodsTitle = getGoodsTitle();
        final String goodsDescription = getGoodsDescription();
        final List<String> goodsImages = getGoodsImages();
        final List<String> goodsVideos = getGoodsVideos();
        final List<FPriceContentImageModel> goodsDescribeImages = getGoodsDescribeImages();
        final Pair<FPriceCategoryModel, Integer> checkedCategoryCache = getCheckedCategory();
        final Pair<FPriceAttributeModel, Integer> checkedAttributeCache = getCheckedAttribute();
        final FpriceSpecsModel goodsSpecifications = getGoodsSpecifications();
        final float goodsShopPrice = getGoodsShopPrice();
        final int goodsStockCount = getGoodsStockCount();
        final int goodsMaximumPurchase = getGoodsMaximumPurchase();

        /* 促销信息数据 */
        final String startTime = DateFormatUtils.getDate2String(getSelectControlStartTime(), "yyyy-MM-dd");
        // Both bounds are formatted as "yyyy-MM-dd" strings from the stored long values.
        final String endTime = DateFormatUtils.getDate2String(getSelectControlEndTime(), "yyyy-MM-dd");

        /* 售后政策数据 */
        final List<String> goodsServerType = getGoodsServerType();
        final int goodsReturnTime = getGoodsReturnTime();

        /* 其他数据 */
        final String goodsTags = getGoodsTags();

        FPricePublishGoodsRequestParams params = new FPricePublishGoodsRequestParams();
        params.setGoods_id(goodsId);
        params.setGoods_name(goodsTitle);
        params.setImages(goodsImages);
        params.setVideo(goodsVideos);
        // The cover is the first image, or "" when there are none. For example, images ["/a.jpg",
        // "/b.jpg"] give cover "/a.jpg"; onPublish replaces it with the uploaded URL later.
        params.setCover(goodsImages == null || goodsImages.size() <= 0 ? "" : goodsImages.get(0));
        params.setContent(goodsDescription);
        params.setContent_img(goodsDescribeImages);

        // A fresh selection takes priority. mDetailCache is used only when no selection was made
        // or its parent is null. With neither, cate_data and spread stay unset.
        if (checkedCategoryCache != null && checkedCategoryCache.first != null) {
            /* 编辑页逻辑 - 操作商品信息后拿到的缓存数据 */
            int cid = -1;
            String cName = null;
            String spread = null;

            FPriceCategoryModel categoryCache = checkedCategoryCache.first;
            int categoryChildIndex = checkedCategoryCache.second;

            int categoryId = categoryCache.getId();
            String categoryName = categoryCache.getCategory();

            List<FPriceCategoryModel> childCategories = categoryCache.getChilds();
            // The child is found by index in the parent's child list; outside [0, size) cid stays
            // -1 and the names stay null.
            if (childCategories != null
                    && categoryChildIndex >= 0
                    && categoryChildIndex < childCategories.size()) {
                FPriceCategoryModel child = childCategories.get(categoryChildIndex);
                cid = child.getId();
                cName = child.getCategory();
                spread = child.getExtension_rate();
            }

            // cate_data is only set when both the parent and child ids are positive. With the -1
            // default, a missed child index leaves cate_data unset.
            if (categoryId > 0 && cid > 0) {
                FPriceCategoryDataModel cateData = new FPriceCategoryDataModel();
                cateData.setId(categoryId);
                cateData.setName(categoryName);
                cateData.setChild_id(cid);
                cateData.setChild_name(cName);
                params.setCate_data(cateData);
            }

            // spread is set even when cate_data was not, so it can be null here.
            params.setSpread(spread);
        } else if (mDetailCache != null) {
            /* 编辑页逻辑 - 编辑页进入后未做任何操作的缓存数据 */
            FPriceCategoryDataModel cateModel = new FPriceCategoryDataModel();
            // Rebuilds the category data from the detail's flat cate_* fields so an untouched edit
            // keeps its category.
            cateModel.setId(mDetailCache.getCate_id());
            cateModel.setName(mDetailCache.getCate_name());
            cateModel.setChild_id(mDetailCache.getCate_child_id());
            cateModel.setChild_name(mDetailCache.getCate_child_name());

            params.setCate_data(cateModel);
            params.setSpread(mDetailCache.getSpread());
        }

        // Mirrors the category branch: a fresh attribute selection wins, otherwise the detail's
        // attribute data is reused as is.
        if (checkedAttributeCache != null && checkedAttributeCache.first != null) {
            /* 编辑页逻辑 - 操作商品信息后拿到的缓存数据 */
            int aid = -1;
            String aName = null;

            FPriceAttributeModel attributeCache = checkedAttributeCache.first;
            int attributeChildIndex = checkedAttributeCache.second;

            int attributeId = attributeCache.getId();
            String attributeName = attributeCache.getName();

            List<FPriceAttributeModel> childAttributes = attributeCache.getChild();
            if (childAttributes != null
                    && attributeChildIndex >= 0
                    && attributeChildIndex < childAttributes.size()) {
                FPriceAttributeModel child = childAttributes.get(attributeChildIndex);
                aid = child.getId();
                aName = child.getName();
            }
            // attribute_data is only set when both ids are positive; a missed child index (aid -1)
            // leaves it unset.
            if (attributeId > 0 && aid > 0) {
                FPriceAttributeDataModel atrModel = new FPriceAttributeDataModel();
                atrModel.setId(attributeId);
                atrModel.setName(attributeName);
                atrModel.setChild_id(aid);
                atrModel.setChild_name(aName);
                params.setAttribute_data(atrModel);
            }

        } else if (mDetailCache != null) {
            /* 编辑页逻辑 - 编辑页进入后未做任何操作的缓存数据 */
            params.setAttribute_data(mDetailCache.getAttribute_data());
        }

        // Specs, price, stock, dates, service types, return time, purchase limit and tags are
        // copied without checks; the publish call receives whatever defaults the fields hold.
        params.setSpecifications(goodsSpecifications);
        params.setShop_price(goodsShopPrice);
        params.setStock(goodsStockCount);
        params.setController_start_time(startTime);
        params.setController_end_time(endTime);
        params.setServer_type(goodsServerType);
        params.setRefundable_time(goodsReturnTime);
        params.setMax_num(goodsMaximumPurchase);
        params.setGoods_tag(goodsTags);

        return params;
    }

    /**
     * 发布一口价商品
     * @param params    请求参数
     */
    public void onPublish(Context context, FPricePublishGoodsRequestParams params,
                          ResponseListener<Object> listener) {
        // The chain runs in fixed order: compress goods, description and spec images; upload goods
        // images, description images, spec images and videos; then post the params. Each map
        // mutates and returns the same params object. An exception in any stage skips the
        // remaining stages and goes to the consumer's error handling. observeOn(io) moves the
        // first stage off the calling thread.
        addDisposable(Single.just(params).observeOn(Schedulers.io())
                .map(params1 -> {
                    // Progress messages are posted from the io thread before and after each stage.
                    postProgressMessage("处理商品图片压缩...");
                    List<String> goodsImages = params1.getImages();
                    if (goodsImages != null && !goodsImages.isEmpty()) {
                        // The compressed paths replace the whole image list, so the upload stage
                        // later works on the list returned by compressImages.
                        List<String> newImages = compressImages(context, goodsImages.toArray(new String[0]));
                        params1.setImages(newImages);
                    }
                    postProgressMessage("商品图片压缩完成...");
                    return params1;
                })
                .observeOn(Schedulers.io())
                .map(params1 -> {
                    postProgressMessage("处理商品描述图片压缩...");
                    List<FPriceContentImageModel> contentImages = params1.getContent_img();
                    // Each description image with a non-empty url is compressed on its own, and
                    // the first returned path becomes its new url.
                    if (contentImages != null) {
                        for (FPriceContentImageModel imageModel : contentImages) {
                            String image = imageModel.getUrl();
                            if (!TextUtils.isEmpty(image)) {
                                List<String> newIamges = compressImages(context, image);
                                // With no compressed output the url becomes null. Width and height
                                // are only overwritten when a size could be read from the new
                                // file; otherwise the previous values stay.
                                String newImage = newIamges.size() > 0 ? newIamges.get(0) : null;
                                Pair<Integer, Integer> imageSizePair =
                                        FPriceUtils.getImageWidthAndHeight(newImage);
                                if (imageSizePair == null) {
                                    imageModel.setUrl(newImage);
                                } else {
                                    int width = imageSizePair.first;
                                    int height = imageSizePair.second;
                                    imageModel.setUrl(newImage);
                                    imageModel.setWidth(width);
                                    imageModel.setHeight(height);
                                }
                            }
                        }
                    }
                    postProgressMessage("商品描述图片压缩完成...");
                    return params1;
                })
                .observeOn(Schedulers.io())
                .map(params1 -> {
                    postProgressMessage("处理商品规格图片压缩...");
                    FpriceSpecsModel specs = params1.getSpecifications();
                    if (specs != null) {
                        List<FpriceCombineSpecsModel> combineSpecs = specs.getCombine();
                        if (combineSpecs != null) {
                            // Each spec combination with a non-empty image is compressed on its
                            // own; a combination without an image is left alone.
                            for (FpriceCombineSpecsModel combineSpecModel : combineSpecs) {
                                String image = combineSpecModel.getImage();
                                if (!TextUtils.isEmpty(image)) {
                                    List<String> newIamges = compressImages(context, image);
                                    String newImage = newIamges.size() > 0 ? newIamges.get(0) : null;
                                    combineSpecModel.setImage(newImage);
                                }
                            }
                        }
                    }
                    postProgressMessage("商品规格图片压缩完成...");
                    return params1;
                })
                .observeOn(Schedulers.io())
                .map(params1 -> {
                    postProgressMessage("处理商品图片上传...");
                    List<String> goodsImages = params1.getImages();
                    int size = goodsImages == null ? 0 : goodsImages.size();
                    // Only entries starting with File.separator, which is "/" on Android, count as
                    // local files and are uploaded. For example, "/sdcard/x.jpg" is uploaded while
                    // an entry already holding an http URL is kept as is.
                    for (int index = 0; index < size; index++) {
                        String url = goodsImages.get(index);
                        if (url != null && url.startsWith(File.separator)) {
                            String mimeType = FPriceUtils.getImageMimeType(url);
                            url = uploadYKJFiles(url, mimeType);
                            // The uploaded URL goes through AvatarUtils.formatUrl and is written
                            // back at the same index with set, so list order and size are kept.
                            goodsImages.set(index, AvatarUtils.formatUrl(url));
                        }
                    }
                    // The cover is reset to the first image because the value set in
                    // createPublishGoodsRequestParams could be a local path that has since been
                    // uploaded.
                    if (goodsImages != null && goodsImages.size() > 0) {
                        params1.setCover(goodsImages.get(0));
                    }
                    postProgressMessage("商品图片上传完成...");
                    return params1;
                })
                .observeOn(Schedulers.io())
                .map(params1 -> {
                    postProgressMessage("处理商品描述图片上传...");
                    List<FPriceContentImageModel> contentImages = params1.getContent_img();
                    if (contentImages != null) {
                        for (FPriceContentImageModel imageModel : contentImages) {
                            String image = imageModel.getUrl();
                            // Same local-path test as for goods images; only the url changes, and
                            // the width and height from the compress stage are kept.
                            if (image != null && image.startsWith(File.separator)) {
                                String mimeType = FPriceUtils.getImageMimeType(image);
                                image = uploadYKJFiles(image, mimeType);
                                imageModel.setUrl(AvatarUtils.formatUrl(image));
                            }
                        }
                    }
                    postProgressMessage("商品描述图片上传完成...");
                    return params1;
                })
                .observeOn(Schedulers.io())
                .map(params1 -> {
                    postProgressMessage("处理商品规格图片上传...");
                    FpriceSpecsModel specs = params1.getSpecifications();
                    if (specs != null) {
                        List<FpriceCombineSpecsModel> combineSpecs = specs.getCombine();
                        if (combineSpecs != null) {
                            for (FpriceCombineSpecsModel combineSpecModel : combineSpecs) {
                                String image = combineSpecModel.getImage();
                                // Same local-path test; each spec combination's image is replaced
                                // by its formatted upload URL.
                                if (image != null && image.startsWith(File.separator)) {
                                    String mimeType = FPriceUtils.getImageMimeType(image);
                                    image = uploadYKJFiles(image, mimeType);
                                    combineSpecModel.setImage(AvatarUtils.formatUrl(image));
                                }
                            }
                        }
                    }
                    postProgressMessage("商品规格图片上传完成...");
                    return params1;
                })
                .observeOn(Schedulers.io())
                .map(params1 -> {
                    postProgressMessage("处理商品视频上传...");
                    List<String> videos = params1.getVideo();
                    int videoSize = videos == null ? 0 : videos.size();
                    // Videos are never compressed. Local video paths are uploaded with a video
                    // MIME type and replaced in place with the formatted URL.
                    for (int index = 0; index < videoSize; index++) {
                        String video = videos.get(index);
                        if (video != null && video.startsWith(File.separator)) {
                            String mimeType = FPriceUtils.getVideoMimeType(video);
                            video = uploadYKJFiles(video, mimeType);
                            videos.set(index, AvatarUtils.formatUrl(video));
                        }
                    }
                    postProgressMessage("商品视频上传完成...");
                    return params1;
                })
                .observeOn(Schedulers.io())
                .flatMap(params1 ->  {
                    // Runs after every upload stage, so the posted params hold remote URLs
                    // wherever a local path was found.
                    postProgressMessage("发布一口价商品...");
                    return HttpManager.getInstance().build().create(FPriceService.class)
                            .postPublishGoodsSingle(params1);
                })
                .flatMap(new ResponseModelFunction<>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseBiConsumer<Object>() {
                    @Override
                    public void onSuccess(String message, Object result) {
                        // Each outcome first dismisses the loading dialog through a static helper,
                        // then notifies the listener if one was given.
                        onPublishSuccess(FPriceReleaseViewModel.this);
                        if (listener != null) {
                            listener.onSuccess(message, result);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        onPublishError(FPriceReleaseViewModel.this);
                        if (listener != null) {
                            listener.onError(code, message);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        onPublishFailure(FPriceReleaseViewModel.this);
                        if (listener != null) {
                            listener.onFailure(message);
                        }
                    }
                })
        );
    }

    /**
     * 上传文件
     * @param filePath  文件路径
     * @param mimeType  The media/mime type of the file being uploaded.
     * @return  上传后的文件地址
     */
    private String uploadYKJFiles(String filePath, String mimeType) throws Exception {
        // A null or empty path throws before any request is built, which aborts the whole publish
        // chain.
        if (filePath == null || filePath.length() <= 0) {
            throw new Exception("上传图片地址为空");
        }
        // The upload is a multipart form with a "scene" part fixed to "ykj" and the file under
        // "file[]", named after the file's own name.
        MultipartBody.Part scene = MultipartBody.Part.createFormData("scene", "ykj");

        File file = new File(filePath);
        RequestBody fileBody = RequestBody.create(MediaType.parse(mimeType), file);
        MultipartBody.Part bodyPart = MultipartBody.Part.createFormData("file[]", file.getName(), fileBody);

        // execute() is a blocking call on the current thread. It is only used from the io stages
        // of onPublish, never on the main thread.
        Response<ResponseModel<List<String>>> response =
                HttpManager.getInstance().build().create(FPriceService.class)
                        .uploadFile(scene, bodyPart)
                        .execute();
        // A URL is returned only when the HTTP call succeeded, the body is non-null, its code is 0
        // and the data list is non-empty. Each other case throws with its own message, and the
        // first URL wins when several come back.
        if (response.isSuccessful()) {
            ResponseModel<List<String>> responseModel = response.body();
            if (responseModel != null) {
                if (responseModel.getCode() == 0) {
                    List<String> urls = responseModel.getData();
                    if (urls != null && !urls.isEmpty()) {
                        return urls.get(0);
                    } else {
                        throw new Exception("上传图片成功后未获取到图片url");
                    }
                } else {
                    // 出错了的情况下
                    throw new Exception(responseModel.getMessage());
                }
            } else {
                throw new Exception("图片上传结果不正确");
            }
        }
        // Reached when the HTTP status is not successful.
        throw new Exception("图片上传失败");
    }

    @NonNull
    private List<String> compressImages(Context context, @NonNull String... namesOrUri) throws IOException {
        // Compresses all inputs into StorageUtil.getImagePath(), then turns each resulting file
        // back into a path string with restoreUriFile. Callers that pass one image read index 0 of
        // the result.
        List<File> files = ImageCompressUtils.getCompressImages(context,
                Arrays.asList(namesOrUri), StorageUtil.getImagePath());
        List<String> filePaths = new ArrayList<>();
        for (File file : files) {
            String filePath = ImageCompressUtils.restoreUriFile(file);
            filePaths.add(filePath);
        }

        return filePaths;
    }

    /**
     * Returns true as soon as one entry parses to the free-shipping constant. A null or empty
     * array gives false. For example, ["abc", that constant as text] skips "abc" through the catch
     * and then returns true on the second entry.
     */
    public boolean hasServerTypeFreeShipping(String[] serviceType) {
        boolean hasFreeShipping = false;
        final int typeSize = serviceType == null ? 0 : serviceType.length;
        for (int index = 0; index < typeSize; index++) {
            try {
                if (Integer.parseInt(serviceType[index]) == FPriceConstant.ServerType.SERVER_TYPE_FREE_SHIPPING) {
                    return true;
                }
            } catch (Exception t) {
                // Non-numeric entries only print a stack trace, and the loop goes on to the next
                // entry.
                t.printStackTrace();
            }
        }
        return hasFreeShipping;
    }

    /**
     * The three publish outcome helpers all just dismiss the loading dialog on the given view
     * model. They are called on the main thread from the onPublish consumer.
     */
    public static void onPublishSuccess(FPriceReleaseViewModel viewModel) {
        viewModel.dismissLoadingDialog();
    }

    public static void onPublishError(FPriceReleaseViewModel viewModel) {
        viewModel.dismissLoadingDialog();
    }

    public static void onPublishFailure(FPriceReleaseViewModel viewModel) {
        viewModel.dismissLoadingDialog();
    }
}
