/*
 * Forwards each click to the auction management activity's openEditProduct, passing the clicked
 * view unchanged.
 */
package app.auction.manage.click;

import android.view.View;

import com.nortatec.auction.activity.AuctionManageActivity;
import com.lib.base.listener.DebounceOnClickListener;

/**
 * AuctionManageClickListener.
 * 点击事件过滤
 *
 */
public final class AuctionManageClickListener implements DebounceOnClickListener {

    /**
     * Fixed at construction and never null-checked, so a null activity throws NullPointerException
     * on the first click.
     */
    private final AuctionManageActivity activity;

    public AuctionManageClickListener(final AuctionManageActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void doClick(final View v) {
        activity.openEditProduct(v);
    }

}
