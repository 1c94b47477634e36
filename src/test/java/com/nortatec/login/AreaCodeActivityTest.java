/*
 * Starts AreaCodeActivity with +86 as the current code and waits until the region list has loaded
 * from the local server. It then lays out the RecyclerView so its rows are bound and clicks the
 * second row. Last, it reads the activity's result through Robolectric's shadow: RESULT_OK and the
 * row's code as an int extra, under the same key that carried the string code in.
 */
package com.nortatec.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.lib.network.HttpTestSupport;
import com.nortatec.login.activity.AreaCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import localserver.AppServer;

/** The area-code picker: lists the server's regions and answers the picked code as an int. */
@RunWith(RobolectricTestRunner.class)
public class AreaCodeActivityTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pickingARegionAnswersItsCode() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AreaCodeActivity.class)
                .putExtra(AreaCodeActivity.EXTRA_DATA_AREA_CODE, "+86");
        AreaCodeActivity activity = Robolectric.buildActivity(AreaCodeActivity.class, intent).setup().get();
        HttpTestSupport.await(() -> activity.mData.size() > 0);

        RecyclerView list = activity.findViewById(R.id.rv_area_code);
        // Measuring and laying out at 1080x1920 binds the rows, so
        // findViewHolderForAdapterPosition can return position 1 instead of null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Every region in the server's seed must appear as exactly one row.
        assertEquals(server.seed().getJSONArray("regions").size(), list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        // The row's label keeps the plus sign, while the result below carries 852 as a number
        // without it.
        assertEquals("+852", ((TextView) row.itemView.findViewById(R.id.tv_area_code)).getText().toString());
        row.itemView.performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(852, shadow.getResultIntent().getIntExtra(AreaCodeActivity.EXTRA_DATA_AREA_CODE, 0));
    }
}
