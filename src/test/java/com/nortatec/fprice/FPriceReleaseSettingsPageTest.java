/*
 * Opens a release screen with no goods id and reaches the settings page by setting the next live
 * data, as the goods page would. It then walks the publish checks one field at a time, each
 * through a tap and the latest toast. A second test shows that price and stock stay editable when
 * the only spec combination is switched off.
 */
package com.nortatec.fprice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.nortatec.fprice.activity.FPriceReleaseActivity;
import com.nortatec.fprice.fragment.FPriceReleaseSettingsFragment;
import com.nortatec.fprice.model.FpriceCombineSpecsModel;
import com.nortatec.fprice.model.FpriceSpecsModel;
import com.nortatec.fprice.viewmodel.FPriceReleaseViewModel;
import com.nortatec.lib.network.HttpTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import localserver.AppServer;

/** The settings page checks its fields in order before it asks the activity to publish. */
@RunWith(RobolectricTestRunner.class)
public class FPriceReleaseSettingsPageTest {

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
    public void eachInvalidFieldIsToastedAndAValidPageIsPublished() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FPriceReleaseActivity.class);
        FPriceReleaseActivity activity = Robolectric.buildActivity(FPriceReleaseActivity.class, intent).setup().get();
        FPriceReleaseViewModel viewModel = activity.mViewModelProvider.get(FPriceReleaseViewModel.class);
        // what the goods page's "下一步" signals
        viewModel.getLiveDataNext().setValue(true);
        shadowOf(Looper.getMainLooper()).idle();
        FPriceReleaseSettingsFragment page = (FPriceReleaseSettingsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(FPriceReleaseSettingsFragment.TAG);
        android.view.View publish = page.getView().findViewById(R.id.btn_publish);

        // A price of 0 is refused.
        page.editTextShopPrice.setText("0");
        assertToastOnPublish(publish, "请输入正确的售价");

        page.editTextShopPrice.setText("1280");
        // An empty stock is refused once the price is valid.
        page.editTextStockCount.setText("");
        assertToastOnPublish(publish, "请输入正确的库存");

        page.editTextStockCount.setText("5");
        assertToastOnPublish(publish, "请选择开始时间");

        page.textSelectControlTimeStart.setText("2027-01-01");
        // A start time with no end time gets the end-after-start message.
        assertToastOnPublish(publish, "结束时间须晚于开始时间");

        page.textSelectControlTimeEnd.setText("2027-01-31");
        page.switchMaterialReturnOrNot.setChecked(true);
        // With returns switched on, a return period of 0 is refused.
        page.editTextReturnTime.setText("0");
        assertToastOnPublish(publish, "请输入退货期限");
        // None of the failed checks finishes the activity.
        assertFalse(activity.isFinishing());

        // valid settings go on to the publish; this item has no goods page data, so the server refuses it
        page.editTextReturnTime.setText("7");
        page.checkBoxFreeShipping.setChecked(true);
        HttpTestSupport.click(publish);
        // The page's values reach the view model and the request goes out; with no title the
        // server refuses, and its message arrives as a toast.
        HttpTestSupport.await(() -> "请填写商品标题".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(1280f, viewModel.getGoodsShopPrice(), 0f);
        assertEquals(5, viewModel.getGoodsStockCount());
        assertEquals(7, viewModel.getGoodsReturnTime());
        // A checked free-shipping box becomes the service type "1".
        assertEquals("[1]", viewModel.getGoodsServerType().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void priceAndStockStayEditableWhenNoSpecComboIsAvailable() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FPriceReleaseActivity.class);
        FPriceReleaseActivity activity = Robolectric.buildActivity(FPriceReleaseActivity.class, intent).setup().get();
        FPriceReleaseViewModel viewModel = activity.mViewModelProvider.get(FPriceReleaseViewModel.class);
        // the specs screen returned one combo, switched off
        FpriceCombineSpecsModel combo = new FpriceCombineSpecsModel();
        // available 0 switches the combination off, so the fields stay open for input, unlike with
        // the enabled combinations in the publish test.
        combo.setAvailable(0);
        combo.setPrice(120f);
        combo.setStock(5);
        viewModel.setGoodsSpecifications(new FpriceSpecsModel(new ArrayList<>(), Collections.singletonList(combo)));
        viewModel.getLiveDataNext().setValue(true);
        shadowOf(Looper.getMainLooper()).idle();
        FPriceReleaseSettingsFragment page = (FPriceReleaseSettingsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(FPriceReleaseSettingsFragment.TAG);

        assertTrue(page.editTextShopPrice.isEnabled());
        assertTrue(page.editTextStockCount.isEnabled());
    }

    private static void assertToastOnPublish(android.view.View publish, String message) {
        HttpTestSupport.click(publish);
        assertEquals(message, String.valueOf(ShadowToast.getTextOfLatestToast()));
    }
}
