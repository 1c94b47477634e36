/*
 * Routes a click on an auction row's delete control to the view holder. doClick, the
 * DebounceOnClickListener hook, hands the clicked view and the listener captured at construction
 * to onDeleteClick.
 */
package app.auction.list.click;

import android.view.View;

import com.nortatec.auction.adapter.AuctionListAdapter;
import com.lib.base.listener.DebounceOnClickListener;

/**
 * AuctionItemDeleteActionListener.
 * 点击事件过滤
 *
 */
public final class AuctionItemDeleteActionListener implements DebounceOnClickListener {

    private final AuctionListAdapter.AuctionViewHolder viewHolder;
    private final AuctionListAdapter.OnItemClickListener listener;

    /**
     * Neither argument is null-checked here, so a null holder fails only once doClick runs.
     */
    public AuctionItemDeleteActionListener(final AuctionListAdapter.AuctionViewHolder holder,
                                           final AuctionListAdapter.OnItemClickListener listener) {
        super();
        this.viewHolder = holder;
        this.listener = listener;
    }

    /**
     * Forwards to onDeleteClick, and the holder receives the same final listener on every click.
     */
    @Override
    public final void doClick(final View v) {
        viewHolder.onDeleteClick(listener, v);
    }

}
