package app.auction.list.click;

import android.view.View;

import com.nortatec.auction.adapter.AuctionListAdapter;
import com.lib.base.listener.DebounceOnClickListener;

/**
 * AuctionItemSecondActionListener.
 * 点击事件过滤
 *
 */
public final class AuctionItemSecondActionListener implements DebounceOnClickListener {

    private final AuctionListAdapter.AuctionViewHolder viewHolder;
    private final AuctionListAdapter.OnItemClickListener listener;

    public AuctionItemSecondActionListener(final AuctionListAdapter.AuctionViewHolder holder,
                                           final AuctionListAdapter.OnItemClickListener listener) {
        super();
        this.viewHolder = holder;
        this.listener = listener;
    }

    /**
     * Second action forwards to onEditClick; these item listeners are numbered without regard to
     * handler names, so check before rewiring.
     */
    @Override
    public final void doClick(final View v) {
        viewHolder.onEditClick(listener, v);
    }

}
