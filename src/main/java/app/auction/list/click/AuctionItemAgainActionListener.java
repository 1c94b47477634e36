package app.auction.list.click;

import android.view.View;

import com.nortatec.auction.adapter.AuctionListAdapter;
import com.lib.base.listener.DebounceOnClickListener;

/**
 * AuctionItemAgainActionListener.
 * 点击事件过滤
 *
 */
public final class AuctionItemAgainActionListener implements DebounceOnClickListener {

    private final AuctionListAdapter.AuctionViewHolder viewHolder;
    private final AuctionListAdapter.OnItemClickListener listener;

    public AuctionItemAgainActionListener(final AuctionListAdapter.AuctionViewHolder holder,
                                          final AuctionListAdapter.OnItemClickListener listener) {
        super();
        this.viewHolder = holder;
        this.listener = listener;
    }

    /**
     * Forwards to onAgainClick. Both references are fixed at construction, so a new holder or
     * listener needs a new instance.
     */
    @Override
    public final void doClick(final View v) {
        viewHolder.onAgainClick(listener, v);
    }

}
