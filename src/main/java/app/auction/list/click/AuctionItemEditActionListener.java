/*
 * Routes a click on an auction row's edit control to the view holder's onEditClick, passing the
 * item click listener captured at construction.
 */
package app.auction.list.click;

import android.view.View;

import com.nortatec.auction.adapter.AuctionListAdapter;
import com.lib.base.listener.DebounceOnClickListener;

/**
 * AuctionItemEditActionListener.
 * 点击事件过滤
 *
 */
public final class AuctionItemEditActionListener implements DebounceOnClickListener {

    private final AuctionListAdapter.AuctionViewHolder viewHolder;
    private final AuctionListAdapter.OnItemClickListener listener;

    public AuctionItemEditActionListener(final AuctionListAdapter.AuctionViewHolder holder,
                                         final AuctionListAdapter.OnItemClickListener listener) {
        super();
        this.viewHolder = holder;
        this.listener = listener;
    }

    @Override
    public final void doClick(final View v) {
        // A null holder throws NullPointerException here on the first click, not when the listener
        // is built.
        viewHolder.onEditClick(listener, v);
    }

}
