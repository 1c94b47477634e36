/*
 * Drives the goods page of the release screen against the local server, with the "jadeshop"
 * merchant logged in. Each test seeds or reads state through the activity's release view model,
 * taps views with HttpTestSupport.click and waits on server answers with HttpTestSupport.await
 * before asserting. The category and attribute pickers open as child dialog fragments of the page,
 * tagged with their simple class names; a pick is an item click on their expandable lists. The
 * tests cover the order of the next-button checks, a category change that needs confirming, a
 * category without specs and a recreated screen.
 */
package com.nortatec.fprice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.nortatec.fprice.activity.FPriceReleaseActivity;
import com.nortatec.fprice.fragment.FPriceReleaseGoodsFragment;
import com.nortatec.fprice.fragment.FPriceReleaseSelectAttributeDialogFragment;
import com.nortatec.fprice.fragment.FPriceReleaseSelectCategoryDialogFragment;
import com.nortatec.fprice.fragment.FPriceReleaseSettingsFragment;
import com.nortatec.fprice.model.FPriceAttributeModel;
import com.nortatec.fprice.model.FPriceCategoryModel;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import localserver.AppServer;

/** The goods page: its checks before the settings, the category and attribute pickers, a category change, a category without specs. */
@RunWith(RobolectricTestRunner.class)
public class FPriceReleaseGoodsPageTest {

    /** The merchant's category as the category list answers it. */
    private static final String JEWELLERY = "{\"id\":1,\"category\":\"翡翠\",\"childs\":["
            + "{\"id\":11,\"category\":\"手镯\"},{\"id\":12,\"category\":\"吊坠\"},{\"id\":13,\"category\":\"原石\"}]}";

    /**
     * Started before each test and stopped after it.
     */
    private AppServer server;
    private FPriceReleaseActivity activity;
    private FPriceReleaseGoodsFragment page;

    @Before
    public void setUp() throws Exception {
        server = FPriceTestSupport.startLoggedIn("jadeshop");
        // A route hands the id over as a String; "0" is a new goods item.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FPriceReleaseActivity.class).putExtra("goodsId", "0");
        // A release screen for a new item; setup() takes it through create, start and resume,
        // after which the goods page can be found by its tag.
        activity = Robolectric.buildActivity(FPriceReleaseActivity.class, intent).setup().get();
        page = (FPriceReleaseGoodsFragment) activity.getSupportFragmentManager().findFragmentByTag(FPriceReleaseGoodsFragment.TAG);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Looks the view model up in the activity's provider on each call; the tests seed and read the
     * page's category, attribute, specs and field values through it.
     */
    private FPriceReleaseViewModel viewModel() {
        return activity.mViewModelProvider.get(FPriceReleaseViewModel.class);
    }

    @Test
    public void pickedCategoryAndAttributeAreKeptAndShown() throws Exception {
        HttpTestSupport.click(page.textSelectGoodsType);
        FPriceReleaseSelectCategoryDialogFragment categories = (FPriceReleaseSelectCategoryDialogFragment) page
                .getChildFragmentManager().findFragmentByTag(FPriceReleaseSelectCategoryDialogFragment.class.getSimpleName());
        assertNotNull(categories);
        // the merchant's category (翡翠) with its children, from the server
        HttpTestSupport.await(() -> !categories.mData.isEmpty());
        assertEquals("翡翠", categories.mData.get(0).getCategory());
        // 吊坠: group 0, child 1, at list row 2 under the expanded group
        pickChild(categories.mExpandableListView, 2, 1);
        HttpTestSupport.click(categories.getView().findViewById(R.id.btn_select_next));

        // 12 is the id of 吊坠, which is kept only after the dialog's next button is tapped.
        assertEquals(12, viewModel().getCurrentCategoryId());
        // The shown text joins the parent and child names with "—".
        assertEquals("翡翠—吊坠", page.textSelectGoodsType.getText().toString());

        HttpTestSupport.click(page.textSelectGoodsAttribute);
        FPriceReleaseSelectAttributeDialogFragment attributes = (FPriceReleaseSelectAttributeDialogFragment) page
                .getChildFragmentManager().findFragmentByTag(FPriceReleaseSelectAttributeDialogFragment.class.getSimpleName());
        assertNotNull(attributes);
        // the attributes of 吊坠
        HttpTestSupport.await(() -> !attributes.mData.isEmpty());
        assertEquals("种水", attributes.mData.get(0).getName());
        // 冰种: group 0, child 1
        pickChild(attributes.mExpandableListView, 2, 1);
        HttpTestSupport.click(attributes.getView().findViewById(R.id.btn_select_next));

        assertEquals(102, viewModel().getCurrentAttributeId());
        assertEquals("冰种", page.textSelectGoodsAttribute.getText().toString());
    }

    @Test
    public void categoryWithoutSpecsShowsTheServersMessageInTheSpecsRow() throws Exception {
        // Index 2 picks 原石 (id 13), the child the server answers with no specs.
        viewModel().setCheckedCategory(JSON.parseObject(JEWELLERY, FPriceCategoryModel.class), 2);

        HttpTestSupport.click(page.textSelectGoodsSpecifications);
        // The specs row is filled from the server's answer, so the wait ends once it has any text.
        HttpTestSupport.await(() -> page.textSelectGoodsSpecifications.getText().length() > 0);

        assertEquals("该分类暂无规格", page.textSelectGoodsSpecifications.getText().toString());
        // no spec editor is opened
        assertEquals(null, org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void changingTheCategoryAfterConfirmClearsAttributeAndSpecs() throws Exception {
        // Seeds a finished goods page: 手镯 (id 11), the attribute 玻璃种 (id 101), an empty spec set
        // and the matching texts.
        viewModel().setCheckedCategory(JSON.parseObject(JEWELLERY, FPriceCategoryModel.class), 0);
        viewModel().setCheckedAttribute(JSON.parseObject("{\"id\":100,\"name\":\"种水\",\"child\":[{\"id\":101,\"name\":\"玻璃种\"}]}",
                FPriceAttributeModel.class), 0);
        viewModel().setGoodsSpecifications(new FpriceSpecsModel(new ArrayList<>(), new ArrayList<>()));
        page.textSelectGoodsType.setText("翡翠—手镯");
        page.textSelectGoodsAttribute.setText("玻璃种");

        HttpTestSupport.click(page.textSelectGoodsType);
        FPriceReleaseSelectCategoryDialogFragment categories = (FPriceReleaseSelectCategoryDialogFragment) page
                .getChildFragmentManager().findFragmentByTag(FPriceReleaseSelectCategoryDialogFragment.class.getSimpleName());
        HttpTestSupport.await(() -> !categories.mData.isEmpty());
        pickChild(categories.mExpandableListView, 2, 1);
        HttpTestSupport.click(categories.getView().findViewById(R.id.btn_select_next));
        // nothing changes before the merchant confirms
        assertEquals(11, viewModel().getCurrentCategoryId());
        // The latest dialog is the confirm prompt; both its tip and its confirm button are found
        // by their texts.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(HttpTestSupport.findText(ask.getWindow().getDecorView(), activity.getString(R.string.fprice_release_change_category_tip)));
        HttpTestSupport.click(HttpTestSupport.findText(ask.getWindow().getDecorView(), activity.getString(R.string.confirm)));

        assertEquals(12, viewModel().getCurrentCategoryId());
        assertEquals("翡翠—吊坠", page.textSelectGoodsType.getText().toString());
        // After the change, the attribute id falls back to -1, its text to empty and the specs to
        // null, because they belonged to the old category.
        assertEquals(-1, viewModel().getCurrentAttributeId());
        assertEquals("", page.textSelectGoodsAttribute.getText().toString());
        assertNull(viewModel().getGoodsSpecifications());
    }

    @Test
    public void nextChecksEachGoodsFieldBeforeOpeningTheSettings() throws Exception {
        // Each tap on next toasts the first missing field, in this order: title, description,
        // category, attribute, then at least one picture.
        View next = page.getView().findViewById(R.id.btn_next);
        assertToastOnNext(next, "请输入商品标题");

        page.editTextGoodsTitle.setText("冰种翡翠手镯");
        assertToastOnNext(next, "请输入商品描述");

        page.editTextGoodsDescription.setText("冰种，无裂");
        assertToastOnNext(next, "请选择商品分类");

        viewModel().setCheckedCategory(JSON.parseObject(JEWELLERY, FPriceCategoryModel.class), 0);
        assertToastOnNext(next, "请选择商品属性");

        viewModel().setCheckedAttribute(JSON.parseObject("{\"id\":100,\"name\":\"种水\",\"child\":[{\"id\":101,\"name\":\"玻璃种\"}]}",
                FPriceAttributeModel.class), 0);
        // a video alone is not enough
        page.mImageAdapter.setData(new ArrayList<>(Arrays.asList("http://127.0.0.1/files/ykj/clip.mp4")));
        assertToastOnNext(next, "请至少上传一张商品图片");
        // A failed check leaves the settings page unopened.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(FPriceReleaseSettingsFragment.TAG));

        page.mImageAdapter.setData(new ArrayList<>(Arrays.asList(
                "http://127.0.0.1/files/ykj/clip.mp4", "http://127.0.0.1/files/ykj/front.jpg")));
        HttpTestSupport.click(next);

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(FPriceReleaseSettingsFragment.TAG));
        assertEquals("冰种翡翠手镯", viewModel().getGoodsTitle());
        // On success the mixed list is split: the .jpg goes into the images and the .mp4 into the
        // videos.
        assertEquals(Arrays.asList("http://127.0.0.1/files/ykj/front.jpg"), viewModel().getGoodsImages());
        assertEquals(Arrays.asList("http://127.0.0.1/files/ykj/clip.mp4"), viewModel().getGoodsVideos());
    }

    private static void assertToastOnNext(View next, String message) {
        // String.valueOf turns a missing toast text into "null", so an absent toast fails as a
        // mismatch instead of throwing.
        HttpTestSupport.click(next);
        assertEquals(message, String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    /** A tap on a child row of the expanded list, as the list reports it. */
    private static void pickChild(ExpandableListView list, int row, long childId) {
        // The clicked view is passed as null; the row is the flat position in the list and the id
        // is the child's index within its group.
        list.performItemClick(null, row, childId);
    }

    @Test
    public void aRecreatedScreenKeepsOneGoodsPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FPriceReleaseActivity.class).putExtra("goodsId", "0");
        ActivityController<FPriceReleaseActivity> controller = Robolectric.buildActivity(FPriceReleaseActivity.class, intent).setup();
        // a rotation: the fragment manager brings the goods page back by itself
        controller.recreate();

        FragmentManager fragments = controller.get().getSupportFragmentManager();
        // One back stack entry and one goods page: the rebuilt activity must not add a second
        // goods page on top of the restored one.
        assertEquals(1, fragments.getBackStackEntryCount());
        int goodsPages = 0;
        for (Fragment fragment : fragments.getFragments()) {
            if (fragment instanceof FPriceReleaseGoodsFragment) {
                goodsPages++;
            }
        }
        assertEquals(1, goodsPages);
    }
}
