package app.auction.list.click;

import android.view.View;

import com.nortatec.auction.adapter.AuctionListAdapter;
import com.lib.base.listener.DebounceOnClickListener;

/**
 * AuctionItemFourthActionListener.
 * 点击事件过滤
 *
 */
public final class AuctionItemFourthActionListener implements DebounceOnClickListener {

    private final AuctionListAdapter.AuctionViewHolder viewHolder;
    private final AuctionListAdapter.OnItemClickListener listener;

    public AuctionItemFourthActionListener(final AuctionListAdapter.AuctionViewHolder holder,
                                           final AuctionListAdapter.OnItemClickListener listener) {
        super();
        this.viewHolder = holder;
        this.listener = listener;
    }

    /**
     * Fourth action goes to onPanelClick. The holder is never null-checked, so a null holder
     * throws NullPointerException on the first click.
     */
    @Override
    public final void doClick(final View v) {
        viewHolder.onPanelClick(listener, v);
    }

}
