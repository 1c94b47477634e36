package app.auction.list.click;

import android.view.View;

import com.nortatec.auction.adapter.AuctionListAdapter;
import com.lib.base.listener.DebounceOnClickListener;

/**
 * AuctionItemThirdActionListener.
 * 点击事件过滤
 *
 */
public final class AuctionItemThirdActionListener implements DebounceOnClickListener {

    private final AuctionListAdapter.AuctionViewHolder viewHolder;
    private final AuctionListAdapter.OnItemClickListener listener;

    public AuctionItemThirdActionListener(final AuctionListAdapter.AuctionViewHolder holder,
                                          final AuctionListAdapter.OnItemClickListener listener) {
        super();
        this.viewHolder = holder;
        this.listener = listener;
    }

    /**
     * Third action forwards to onAgainClick. Both references are fixed at construction, so a new
     * holder or listener needs a new instance.
     */
    @Override
    public final void doClick(final View v) {
        viewHolder.onAgainClick(listener, v);
    }

}
