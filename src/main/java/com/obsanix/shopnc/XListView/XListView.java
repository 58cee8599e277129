/*
 * Extends ListView with a pull-to-refresh header row and a load-more footer row, driven by its own
 * touch handling. onTouchEvent turns finger movement into header height or footer bottom margin.
 * On release it either starts a refresh or a load, calling the IXListViewListener with the stored
 * id, or lets a Scroller animate the row back frame by frame in computeScroll. mPullRefreshing and
 * mPullLoading are cleared only in resetStates, reached from the adapter observer, setAdapter,
 * setPullLoadEnable or the delayed mResetRunnable.
 */
package com.obsanix.shopnc.XListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.obsanix.shopnc.R;

/**
 * 下拉刷新、上拉加载更多的 ListView. The list carries one header of its own (the refresh header),
 * so the first row of the adapter is at position 1. Pulling the top down past the header's height
 * calls onRefresh(id); pulling the bottom up, or tapping "查看更多", calls onLoadMore(id).
 *
 * The screens never tell the list that a load has ended, so the list ends the refreshing and
 * loading states itself: when the adapter's data changes, when a new adapter is set, when
 * setPullLoadEnable is called (the screens call it once a page has arrived), or at the latest
 * RESET_DELAY ms after the load began (a request that got no reply).
 */
public class XListView extends ListView implements OnScrollListener {

	private final static int SCROLLBACK_HEADER = 0;
	private final static int SCROLLBACK_FOOTER = 1;
	private final static int SCROLL_DURATION = 400;
	/**
	 * A footer pulled up more than 50 px arms loading for the moment of release.
	 */
	private final static int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * Finger travel is divided by 1.8, so a 90 px drag moves the header or footer by 50 px.
	 */
	private final static float OFFSET_RADIO = 1.8f;
	/**
	 * A refresh or load still running 10 s after it began is ended by mResetRunnable.
	 */
	private final static long RESET_DELAY = 10000;

	/**
	 * -1 means no previous finger position is known. The next event then takes its own Y, so its
	 * delta is 0.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private OnScrollListener mScrollListener;
	/**
	 * Tells computeScroll whether the running animation drives the header height or the footer
	 * margin.
	 */
	private int mScrollBack;

	private IXListViewListener mListViewListener;
	/**
	 * Passed back unchanged to onRefresh and onLoadMore, so one listener can serve several lists.
	 */
	private int mListenerId;

	private XListViewHeader mHeaderView;
	private RelativeLayout mHeaderViewContent;
	/**
	 * Stays 0 until a layout measures a positive height; while it is 0, any open header counts as
	 * past the threshold.
	 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private XListViewFooter mFooterView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	/**
	 * Set in onScroll. It counts the header and footer rows, so the last index belongs to the
	 * footer row.
	 */
	private int mTotalItemCount;

	private ListAdapter mObservedAdapter;
	/**
	 * Any change to the adapter's data ends a running refresh or load, because that change is the
	 * screen's only sign that a reply arrived.
	 */
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetStates();
		}

		@Override
		public void onInvalidated() {
			resetStates();
		}
	};

	private final Runnable mResetRunnable = new Runnable() {
		@Override
		public void run() {
			resetStates();
		}
	};

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// super is needed because this class's own setOnScrollListener only stores an outside
		// listener; the list itself must stay registered to keep mTotalItemCount current.
		super.setOnScrollListener(this);

		mHeaderView = new XListViewHeader(context);
		mHeaderViewContent = (RelativeLayout) mHeaderView
				.findViewById(R.id.xlistview_header_content);
		// The header goes in before any adapter is set, which older ListView versions require.
		addHeaderView(mHeaderView);

		mFooterView = new XListViewFooter(context);
		// The footer stays collapsed until setPullLoadEnable(true) shows it.
		mFooterView.hide();

		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Only positive heights are kept, so a layout pass with the header
						// collapsed does not wipe out the measured threshold.
						if (mHeaderViewContent.getHeight() > 0) {
							mHeaderViewHeight = mHeaderViewContent.getHeight();
						}
					}
				});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, before the first adapter, so that it is the last row.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		// The old adapter's observer is removed, so that adapter's changes no longer reset this
		// list and it no longer holds a reference to this list.
		if (mObservedAdapter != null) {
			mObservedAdapter.unregisterDataSetObserver(mDataObserver);
			mObservedAdapter = null;
		}
		super.setAdapter(adapter);
		if (adapter != null) {
			adapter.registerDataSetObserver(mDataObserver);
			mObservedAdapter = adapter;
		}
		// Setting a new adapter, or null, ends any refresh or load in progress.
		resetStates();
	}

	/** 是否可以下拉刷新 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!mEnablePullRefresh) {
			mHeaderViewContent.setVisibility(View.INVISIBLE);
		} else {
			mHeaderViewContent.setVisibility(View.VISIBLE);
		}
	}

	/** 是否可以上拉加载更多 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// resetStates runs first, so the arrival of a page ends the load before the footer is
		// shown again or hidden.
		resetStates();
		if (!mEnablePullLoad) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/** 刷新时间: shows the current time as the last refresh time */
	public void setRefreshTime() {
		mHeaderView.setRefreshTime();
	}

	public void setXListViewListener(IXListViewListener l, int id) {
		mListViewListener = l;
		mListenerId = id;
	}

	/** Ends a refresh or a load: the header closes, the footer shows "查看更多" again. */
	private void resetStates() {
		// Cancels the pending timeout, so an earlier timer cannot end a refresh or load started
		// later.
		removeCallbacks(mResetRunnable);
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			// mPullRefreshing is already false here, so resetHeaderHeight animates the header all
			// the way to 0.
			resetHeaderHeight();
		}
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	private void updateHeaderHeight(float delta) {
		// Adds the scaled finger delta to the current height; the header clamps a negative result
		// to 0.
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		// The state is left alone during a refresh, so the spinner stays while the header is
		// dragged.
		if (mEnablePullRefresh && !mPullRefreshing) {
			if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
				mHeaderView.setState(XListViewHeader.STATE_READY);
			} else {
				mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			}
		}
		// Keeps the first row in view while the header grows, so the list does not scroll away
		// from the pull.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		if (height == 0) {
			return;
		}
		// During a refresh the header is not pushed back while it is at or below its full height.
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		int finalHeight = 0;
		// Example with a full height of 120: while refreshing, a header at 200 scrolls by -80 to
		// 120 over 400 ms; when not refreshing it scrolls from 200 to 0.
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		mScrollBack = SCROLLBACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// Example: a margin of 40 plus a delta of 15 gives 55, which is above 50 and shows the
		// ready hint.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			if (height > PULL_LOAD_MORE_DELTA) {
				mFooterView.setState(XListViewFooter.STATE_READY);
			} else {
				mFooterView.setState(XListViewFooter.STATE_NORMAL);
			}
		}
		// A negative sum is ignored by the footer, which keeps its old margin.
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		// Animates only when the footer was pulled; a margin of 0 needs no scroll back.
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
		// The timeout is armed before the callback, so a listener that fails still gets its
		// refresh ended after 10 s.
		postDelayed(mResetRunnable, RESET_DELAY);
		if (mListViewListener != null) {
			mListViewListener.onRefresh(mListenerId);
		}
	}

	private void startLoadMore() {
		// Blocks a second load from a tap or a pull while one is running, and blocks all loads
		// while loading is disabled.
		if (mPullLoading || !mEnablePullLoad) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		postDelayed(mResetRunnable, RESET_DELAY);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore(mListenerId);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive delta means the finger moved down since the last event.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header branch is checked first, so when header and footer are both on screen a
			// downward pull always opens the header.
			if (getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				// 顶部下拉
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// 底部上拉
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// Every other action, including up and cancel, counts as a release: it clears mLastY and
		// settles the header and footer.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A refresh starts only when the header is pulled past its full height and no
				// refresh is running; resetHeaderHeight then settles the header at full height or
				// closes it.
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
					startRefresh();
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == mTotalItemCount - 1) {
				// Loading is armed by a margin above 50; startLoadMore itself rejects a load that
				// is already running.
				if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// Every event still reaches ListView, so ordinary scrolling and row clicks keep working
		// alongside the pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns true while the animation runs and moves getCurrY forward.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				mHeaderView.setVisiableHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			// Asks for another frame, so the animation continues until the Scroller finishes.
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// The listener is only stored, not registered, and receives both scroll callbacks through
		// this list.
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Saved before forwarding, for the last-row checks in onTouchEvent.
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/** 下拉刷新、上拉加载更多的回调; id is the one given to setXListViewListener. */
	public interface IXListViewListener {
		public void onRefresh(int id);

		public void onLoadMore(int id);
	}
}
