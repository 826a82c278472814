/*
 * Footer for a list that inflates its own layout into itself and shows either a hint text or a
 * progress indicator. setState chooses between them from three integer states, while the margin
 * and height methods edit the content view's layout params to lift or hide it. Both constructors
 * run initView first, because every other method works on the views it looks up.
 */
package com.alrebex.roomacceptance.wiget.absListView.pulltorefresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;

public class PullToRefreshListFooter extends LinearLayout {

	public final static int	STATE_NORMAL	= 0;

	public final static int	STATE_READY		= 1;

	public final static int	STATE_LOADING	= 2;

	private View			contentView;

	private View			progressBar;

	private TextView		hintView;

	private Context			context;

	public PullToRefreshListFooter(Context context) {
		super(context);
		initView(context);
	}

	public PullToRefreshListFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		// Passing this as root attaches the inflated layout to the footer, so the returned view is
		// the footer itself and the lookups below search its children.
		LinearLayout footerView = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.xlistview_footer, this);
		contentView = footerView.findViewById(R.id.xlistview_footer_content);
		progressBar = footerView.findViewById(R.id.xlistview_footer_progressbar);
		hintView = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
	}

	/**
	 * Any value other than STATE_READY or STATE_LOADING, such as 5, takes the last branch and
	 * shows the normal hint.
	 */
	public void setState(int state) {
		hintView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		hintView.setVisibility(View.INVISIBLE);

		if (state == STATE_READY) {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText("nt_ready");
		} else if (state == STATE_LOADING) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText("hint_normal");
		}
	}

	/**
	 * Negative heights are ignored, so a call with -10 leaves the current margin unchanged.
	 */
	public void setBottomMargin(int height) {
		if (height < 0) return;
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		lp.bottomMargin = height;
		contentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		return lp.bottomMargin;
	}

	public void showHint() {
		hintView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	public void showProgress() {
		hintView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * A height of 0 hides the content while the footer stays attached; expand gives it back
	 * wrap_content height.
	 */
	public void collapse() {
		LinearLayout.LayoutParams params =
				(android.widget.LinearLayout.LayoutParams) contentView.getLayoutParams();
		params.height = 0;
		contentView.setLayoutParams(params);
	}

	public void expand() {
		LinearLayout.LayoutParams params =
				(android.widget.LinearLayout.LayoutParams) contentView.getLayoutParams();
		params.height = LayoutParams.WRAP_CONTENT;
		contentView.setLayoutParams(params);
	}

}
