/*
 * Checks that PersonFragment fills the Mine tab from the stored user and from the last
 * certification event. The EVENT_SHOPPING_PASS event is sent before the fragment exists, so the
 * test depends on a later observer still receiving it. rightText reads the shown status out of a
 * SuperTextView row. XUI is initialised first because the fragment inflates its widgets.
 */
package com.nortatec.person;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lib.base.livedatabus.Event;
import com.lib.base.livedatabus.LiveBusUtils;
import com.lib.base.model.UserApproveInfoModel;
import com.nortatec.lib.network.HttpTestSupport;
import com.nortatec.person.fragment.PersonFragment;
import com.xuexiang.xui.XUI;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import localserver.AppServer;

/** The Mine tab shows the saved user and the certification state it is told about. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PersonFragmentTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpTestSupport.startServer();
        // SuperTextView is an XUI widget, so XUI needs the application before the fragment is
        // inflated.
        XUI.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String rightText(SuperTextView row) {
        // the row's texts are its two TextView children, left then right
        return ((TextView) ((ViewGroup) row).getChildAt(1)).getText().toString();
    }

    @Test
    public void mineTabShowsTheUserAndTheCertificationState() throws Exception {
        HttpTestSupport.saveLoggedInUser(server, "jadeshop");
        // the server may answer before the page is made
        UserApproveInfoModel approved = new UserApproveInfoModel();
        // STEP_PAY together with STATUS_AUDIT_PASS is the state expected to show the certified
        // label checked below.
        approved.setStep(UserApproveInfoModel.STEP_PAY);
        approved.setStatus(UserApproveInfoModel.STATUS_AUDIT_PASS);
        LiveBusUtils.sendEvent(new Event<>("EVENT_SHOPPING_PASS", approved));
        PersonFragment mine = PersonFragment.newInstance(new Bundle());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow builds the view at once, so the name and description fields are set before the
        // assertions.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();

        // The name and role text come from the user saved at the start of the test; the role text
        // ends in a space.
        assertEquals("玉石小铺", mine.mTvName.getText().toString());
        assertEquals("店主 ", mine.mTvDesc.getText().toString());
        // The team row is shown for this user.
        assertEquals(View.VISIBLE, mine.mStvMyTeam.getVisibility());
        // await polls, because the status label may be set after the fragment's first layout.
        HttpTestSupport.await(() -> "已认证".equals(rightText(mine.mStvAuthInfo)));
    }
}
