// Stand-in for the PullToRefresh library (outside code that can't be had here): a small working replacement.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that refreshes when pulled. The indicators sit in the list as a header and a
 * footer that can't be clicked, so the first data row is at position 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        return new ListView(context);
    }

    @Override
    protected boolean placeIndicatorsInside(ListView view, View header, View footer) {
        view.addHeaderView(holderOf(header), null, false);
        view.addFooterView(holderOf(footer), null, false);
        return true;
    }

    /** A hidden header or footer takes no room in a list only when wrapped. */
    private View holderOf(View indicator) {
        FrameLayout holder = new FrameLayout(getContext());
        holder.addView(indicator);
        return holder;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    /**
     * Only hands the view to the ListView. The library's setEmptyView also moves the empty view
     * into its own frame, so here the view must already sit in a layout.
     */
    public void setEmptyView(View emptyView) {
        getRefreshableView().setEmptyView(emptyView);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }
}
