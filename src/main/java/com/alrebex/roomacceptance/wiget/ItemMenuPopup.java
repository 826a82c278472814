/*
 * Shows a small two-action popup above an anchor view and reports which action was tapped to a
 * SizeCallback. The constructor inflates the layout and measures it once, so showAnchoredTo can
 * center the popup before it has been laid out. Each tap passes along the index fixed at
 * construction and the position from setPosition. Click handlers are attached only when
 * showAnchoredTo runs, so setActionListener must be called before showing for taps to be reported.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.listener.SizeCallback;

public class ItemMenuPopup {
	private Context context;
	private PopupWindow popupWindow;
	
	private TextView preText, nextText;

	private SizeCallback actionListener;
	
	/**
	 * index is fixed in the constructor, while position can change through setPosition; both go to
	 * the callback exactly as stored, with position read at tap time.
	 */
	private int index;
	private int position;
	private int popupWidth;
	private int popupHeight;

	public ItemMenuPopup(Context context1, int index1) {
		this.context = context1;
		this.index = index1;
		
		View root = LayoutInflater.from(context).inflate(R.layout.popup_list_item_menu, null);

		preText = (TextView) root.findViewById(R.id.pretext);
		nextText = (TextView) root.findViewById(R.id.nexttext);

		popupWindow = new PopupWindow(root, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// A WRAP_CONTENT popup has no size until it is shown, so the root is measured
		// unconstrained here to get its natural width and height for the placement maths.
		root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		popupWidth = root.getMeasuredWidth();
		popupHeight = root.getMeasuredHeight();
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
	public void showAnchoredTo(View anchorView) {
		bindClickListeners();

		// Centered horizontally above the anchor, 10px gap
		int[] location = new int[2];
		anchorView.getLocationOnScreen(location);
		// Example: anchor at screen x=100 with width 200 and popup width 80 gives x = 100 + 100 -
		// 40 = 160; anchor top y=500 with popup height 60 gives y = 500 - 60 - 10 = 430.
		int x = location[0] + (anchorView.getWidth() / 2) - (popupWidth / 2);
		int y = location[1] - popupHeight - 10;

		popupWindow.showAtLocation(anchorView, 0, x, y);
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		popupWindow.setOnDismissListener(listener);
	}

	public void setActionListener(SizeCallback listener) {
		actionListener = listener;
	}

	
	/**
	 * Runs on every show and replaces the earlier handlers; with no listener set, the two texts
	 * keep whatever handlers they already had. Each handler dismisses the popup before calling
	 * back.
	 */
	private void bindClickListeners() {
		if (actionListener != null) {
			preText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					actionListener.onSizeChanged(position, index);
				}
			});

			nextText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					actionListener.onOffsetChanged(position, index);
				}
			});
		}
	}
}
