/*
 * Fills a release view model by hand with two local JPEG pictures, a category, an attribute, two
 * priced size combinations and the settings. It publishes this to the local server and checks the
 * goods the server holds. It then reopens the same goods by id and checks that the goods page,
 * then the settings page, show the held values. A second publish confirms that the held images and
 * cover stay the same. FileMimeTypeShadow is active for every test here.
 */
package com.nortatec.fprice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortatec.fprice.activity.FPriceReleaseActivity;
import com.nortatec.fprice.fragment.FPriceReleaseGoodsFragment;
import com.nortatec.fprice.fragment.FPriceReleaseSettingsFragment;
import com.nortatec.fprice.model.FPriceAttributeModel;
import com.nortatec.fprice.model.FPriceCategoryModel;
import com.nortatec.fprice.model.FpriceCombineSpecsModel;
import com.nortatec.fprice.model.FpriceGoodsSpecsModel;
import com.nortatec.fprice.model.FpriceSpecsModel;
import com.nortatec.fprice.model.FpriceSubGoodsSpecsModel;
import com.nortatec.fprice.viewmodel.FPriceReleaseViewModel;
import com.nortatec.lib.network.HttpTestSupport;
import com.nortatec.lib.network.interfaces.ResponseListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import localserver.AppServer;

/** Goods published through the release view model are kept by the server and open again for edit, on both pages. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FileMimeTypeShadow.class)
public class FPriceReleasePublishTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = FPriceTestSupport.startLoggedIn("jadeshop");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void publishedGoodsAreHeldAndOpenAgainForEdit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Built directly rather than through an activity, so nothing is shown; only the request
        // built from it is sent.
        FPriceReleaseViewModel viewModel = new FPriceReleaseViewModel();
        viewModel.setGoodsTitle("冰种翡翠手镯");
        viewModel.setGoodsDescription("冰种，无裂，圈口可选");
        // Local file paths written by FPriceTestSupport.picture; the server is expected to store
        // them under its own URLs.
        viewModel.setGoodsImages(new ArrayList<>(Arrays.asList(
                FPriceTestSupport.picture(app, "front.jpg", Color.GREEN),
                FPriceTestSupport.picture(app, "side.jpg", Color.BLUE))));
        viewModel.setGoodsVideos(new ArrayList<>());
        viewModel.setGoodsDescribeImages(new ArrayList<>());
        // Index 0 picks 手镯 (id 11) out of the category's children.
        viewModel.setCheckedCategory(JSON.parseObject("{\"id\":1,\"category\":\"翡翠\",\"childs\":["
                + "{\"id\":11,\"category\":\"手镯\"},{\"id\":12,\"category\":\"吊坠\"}]}", FPriceCategoryModel.class), 0);
        // Index 1 picks 冰种 (id 102) out of the attribute's children.
        viewModel.setCheckedAttribute(JSON.parseObject("{\"id\":100,\"name\":\"种水\",\"child\":["
                + "{\"id\":101,\"name\":\"玻璃种\"},{\"id\":102,\"name\":\"冰种\"}]}", FPriceAttributeModel.class), 1);
        viewModel.setGoodsSpecifications(twoSizes());
        // 1280 and 5 match the lowest combination price and the summed combination stock from
        // twoSizes().
        viewModel.setGoodsShopPrice(1280f);
        viewModel.setGoodsStockCount(5);
        // Both times fall at 10:00 local on their day and are read back below as 2027-01-01 and
        // 2027-01-31.
        viewModel.setSelectControlStartTime(localTime(2027, Calendar.JANUARY, 1));
        viewModel.setSelectControlEndTime(localTime(2027, Calendar.JANUARY, 31));
        // "1" is the value read back below as a checked free-shipping box.
        viewModel.setGoodsServerType(new ArrayList<>(Arrays.asList("1")));
        viewModel.setGoodsReturnTime(7);

        List<String> answers = new ArrayList<>();
        // The listener records each answer as text, and the wait below ends on the first one.
        viewModel.onPublish(app, viewModel.createPublishGoodsRequestParams(), new ResponseListener<Object>() {
            @Override
            public void onSuccess(String message, Object data) {
                answers.add("success " + data);
            }

            @Override
            public void onFailure(String message) {
                answers.add("failure " + message);
            }

            @Override
            public void onError(int code, String message) {
                answers.add("error " + code + " " + message);
            }
        });
        HttpTestSupport.await(() -> !answers.isEmpty());

        // The list of answers is the failure message, so an error code or text shows when this
        // fails.
        assertTrue(answers.toString(), answers.get(0).startsWith("success"));
        // The held goods are filed under account id 1 for the logged-in merchant; exactly one item
        // is expected there.
        Map<Integer, JSONObject> held = FPriceTestSupport.heldGoods(server, 1);
        assertEquals(1, held.size());
        int goodsId = held.keySet().iterator().next();
        JSONObject goods = held.get(goodsId);
        assertEquals("冰种翡翠手镯", goods.getString("goods_name"));
        JSONArray images = goods.getJSONArray("images");
        assertEquals(2, images.size());
        for (int i = 0; i < images.size(); i++) {
            // Both pictures come back as URLs under the server's files/ykj/ path, so they were
            // uploaded and not stored as local paths.
            assertTrue(images.getString(i), images.getString(i).startsWith(server.url() + "files/ykj/"));
        }
        assertEquals(images.getString(0), goods.getString("cover"));
        assertEquals(11, goods.getJSONObject("cate_data").getIntValue("child_id"));
        assertEquals(102, goods.getJSONObject("attribute_data").getIntValue("child_id"));
        assertEquals(2, goods.getJSONObject("specifications").getJSONArray("combine").size());

        // The home page hands the id over as an int.
        Intent edit = new Intent(app, FPriceReleaseActivity.class).putExtra("goodsId", goodsId);
        FPriceReleaseActivity activity = Robolectric.buildActivity(FPriceReleaseActivity.class, edit).setup().get();
        FPriceReleaseGoodsFragment page = (FPriceReleaseGoodsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(FPriceReleaseGoodsFragment.TAG);
        // The held goods load asynchronously, so the wait ends once the title is filled.
        HttpTestSupport.await(() -> page.editTextGoodsTitle.getText().length() > 0);

        assertEquals("冰种翡翠手镯", page.editTextGoodsTitle.getText().toString());
        assertEquals("冰种，无裂，圈口可选", page.editTextGoodsDescription.getText().toString());
        // The description has 10 characters, counted against a limit of 500.
        assertEquals("10/500", page.textDescribeCharCount.getText().toString());
        assertEquals("翡翠—手镯", page.textSelectGoodsType.getText().toString());
        assertEquals("冰种", page.textSelectGoodsAttribute.getText().toString());
        // A held spec set shows as the fixed "was set" string rather than as a summary.
        assertEquals(activity.getString(R.string.fprice_release_goods_specifications_was_set),
                page.textSelectGoodsSpecifications.getText().toString());
        assertEquals(images.toJavaList(String.class), page.mImageAdapter.getData());
        FPriceReleaseViewModel editModel = activity.mViewModelProvider.get(FPriceReleaseViewModel.class);
        assertEquals(11, editModel.getCurrentCategoryId());
        assertEquals(102, editModel.getCurrentAttributeId());
        assertEquals(2, editModel.getGoodsSpecifications().getCombine().size());

        // the settings page of the same goods
        page.onNextClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        FPriceReleaseSettingsFragment settings = (FPriceReleaseSettingsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(FPriceReleaseSettingsFragment.TAG);
        // price and stock follow the spec combinations: the lowest price, the summed stock
        assertEquals("1280.0", settings.editTextShopPrice.getText().toString());
        assertFalse(settings.editTextShopPrice.isEnabled());
        assertEquals("5", settings.editTextStockCount.getText().toString());
        assertEquals("2027-01-01", settings.textSelectControlTimeStart.getText().toString());
        assertEquals("2027-01-31", settings.textSelectControlTimeEnd.getText().toString());
        assertTrue(settings.checkBoxFreeShipping.isChecked());
        assertTrue(settings.switchMaterialReturnOrNot.isChecked());
        assertEquals("7", settings.editTextReturnTime.getText().toString());

        // publishing the edit keeps the remote images as they were
        settings.onPublishClick(null);
        // A successful publish of the edit finishes the activity, so the wait ends there.
        HttpTestSupport.await(activity::isFinishing);
        // The images and cover equal those of the first publish, so remote URLs are not uploaded
        // again.
        assertEquals(images, held.get(goodsId).getJSONArray("images"));
        assertEquals(images.getString(0), held.get(goodsId).getString("cover"));
    }

    private static long localTime(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds, so the result depends only on the date
        // given; the month is zero-based, as Calendar.JANUARY is 0.
        calendar.clear();
        calendar.set(year, month, day, 10, 0);
        return calendar.getTimeInMillis();
    }

    /** One spec type, 圈口, with two values, each its own priced combination. */
    private static FpriceSpecsModel twoSizes() {
        FpriceGoodsSpecsModel size = new FpriceGoodsSpecsModel("圈口");
        size.setId(1);
        List<FpriceCombineSpecsModel> combine = new ArrayList<>();
        String[] names = {"54", "56"};
        for (int i = 0; i < names.length; i++) {
            FpriceSubGoodsSpecsModel value = new FpriceSubGoodsSpecsModel();
            value.setName(names[i]);
            size.addSubSpecs(value);
            // For i = 0 this gives "54" at 1280 with stock 2; for i = 1 it gives "56" at 1380 with
            // stock 3.
            FpriceCombineSpecsModel model = new FpriceCombineSpecsModel().combine(value, false);
            model.setPrice(1280f + 100 * i);
            model.setStock(2 + i);
            combine.add(model);
        }
        return new FpriceSpecsModel(new ArrayList<>(Arrays.asList(size)), combine);
    }
}
