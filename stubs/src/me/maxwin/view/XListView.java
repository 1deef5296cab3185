// Stand-in for XListView (me.maxwin.view), a pull-to-refresh ListView not served by any registry here: only the
// members this app calls. Its header and footer are the app's layouts xlistview_header and xlistview_footer.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortanor.sunnybaby.R;

/**
 * A ListView with a header that opens as the list is pulled down (refresh once pulled past its height) and a footer
 * that asks for more rows when clicked or when the list comes to rest at its bottom.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private final ViewGroup headerContent;
	private final int headerHeight;
	private final TextView headerHint;
	private final TextView headerTime;
	private final View headerProgress;
	private final TextView footerHint;
	private final View footerProgress;
	private boolean refreshEnable = true;
	private boolean loadEnable = true;
	private boolean refreshing;
	private boolean loading;
	private float lastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		headerContent = (ViewGroup) header.findViewById(R.id.xlistview_header_content);
		headerHeight = headerContent.getChildAt(0).getLayoutParams().height;
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		addHeaderView(header, null, false);
		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/**
	 * In this stub, turning pull refresh off only blocks new pulls and leaves the header content
	 * visible, unlike the XListView library, which makes the header content invisible when it is
	 * disabled.
	 */
	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
	}

	/**
	 * Here the flag only stops startLoadMore, and the footer stays shown and clickable, unlike the
	 * XListView library, which hides the footer and removes its click listener when loading is
	 * turned off.
	 */
	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
	}

	public void stopRefresh() {
		refreshing = false;
		headerProgress.setVisibility(GONE);
		headerHint.setText(R.string.xlistview_header_hint_normal);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerProgress.setVisibility(GONE);
	}

	public void setRefreshTime(String time) {
		headerTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	/** Sets the footer's hint, e.g. whether more rows are left. */
	public void resetFooterViewText(String text) {
		footerHint.setText(text);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY < 0) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int height = headerContent.getLayoutParams().height;
			if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
				setHeaderHeight(height + (int) (dy / 1.8f));
				headerHint.setText(headerContent.getLayoutParams().height > headerHeight
						? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (refreshing) {
				break;
			}
			if (headerContent.getLayoutParams().height > headerHeight && listener != null) {
				refreshing = true;
				setHeaderHeight(headerHeight);
				headerProgress.setVisibility(VISIBLE);
				headerHint.setText(R.string.xlistview_header_hint_loading);
				listener.onRefresh();
			} else {
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && !refreshing && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private void startLoadMore() {
		if (loadEnable && !loading && listener != null) {
			loading = true;
			footerProgress.setVisibility(VISIBLE);
			listener.onLoadMore();
		}
	}

	/**
	 * The height changes at once in this stub, where the XListView library scrolls the header back
	 * with an animation.
	 */
	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = headerContent.getLayoutParams();
		params.height = Math.max(0, height);
		headerContent.setLayoutParams(params);
	}
}
