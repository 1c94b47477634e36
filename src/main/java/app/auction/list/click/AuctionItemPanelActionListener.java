package app.auction.list.click;

import android.view.View;

import com.nortatec.auction.adapter.AuctionListAdapter;
import com.lib.base.listener.DebounceOnClickListener;

/**
 * AuctionItemPanelActionListener.
 * 点击事件过滤
 *
 */
public final class AuctionItemPanelActionListener implements DebounceOnClickListener {

    private final AuctionListAdapter.AuctionViewHolder viewHolder;
    private final AuctionListAdapter.OnItemClickListener listener;

    public AuctionItemPanelActionListener(final AuctionListAdapter.AuctionViewHolder holder,
                                          final AuctionListAdapter.OnItemClickListener listener) {
        super();
        this.viewHolder = holder;
        this.listener = listener;
    }

    /**
     * Forwards to onPanelClick. The holder is never null-checked, so a null holder throws
     * NullPointerException on the first click.
     */
    @Override
    public final void doClick(final View v) {
        viewHolder.onPanelClick(listener, v);
    }

}
