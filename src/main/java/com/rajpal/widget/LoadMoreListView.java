package com.rajpal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that calls its OnLoadMoreListener when the user scrolls the last row into view,
 * once until onLoadMoreComplete().
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnLoadMoreListener onLoadMoreListener;
	private boolean isLoadingMore;
	private int scrollState = SCROLL_STATE_IDLE;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	public void onLoadMoreComplete() {
		isLoadingMore = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Layout passes report scrolls too; only the user's scrolling loads more.
		if (onLoadMoreListener != null && !isLoadingMore && scrollState != SCROLL_STATE_IDLE
				&& totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			isLoadingMore = true;
			onLoadMoreListener.onLoadMore();
		}
	}
}
