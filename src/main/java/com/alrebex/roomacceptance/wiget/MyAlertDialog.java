/*
 * Wraps a Dialog that can show a title, message, input field, custom view and up to two buttons.
 * create() must be called first, because it inflates the layout, hides every optional view and
 * assigns the fields that all setters use. Setters fill in text and record has* flags, and setting
 * an empty string puts in a placeholder text. show() calls applyVisibility to turn the flags into
 * visible views and button backgrounds, then shows the dialog.
 */
package com.alrebex.roomacceptance.wiget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;

/**
 * 自定义AlertDialog。
 * 支持标题、消息、输入框、自定义视图及确定/取消按钮。
 */
public class MyAlertDialog {

	private Context context;
	private Dialog dialog;
	private LinearLayout bgLayout;
	/**
	 * Read in create() to size the dialog relative to the screen width.
	 */
	private Display display;

	private TextView titleText, messageText;
	private EditText inputText;
	private Button negButton, posButton;
	private ImageView lineImg, marBottomImg;
	private LinearLayout contentGroupLayout;

	/**
	 * These only record what was set; views are made visible in applyVisibility when show() runs.
	 */
	private boolean hasTitle = false, hasMessage = false, hasInput = false;
	private boolean hasContent = false, hasPositive = false, hasNegative = false;

	public MyAlertDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Every optional view starts as GONE; applyVisibility later turns on only the parts that were
	 * set.
	 */
	public MyAlertDialog create() {
		View view = LayoutInflater.from(context).inflate(R.layout.toast_view_alertdialog, null);

		bgLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		titleText = (TextView) view.findViewById(R.id.txt_title);
		titleText.setVisibility(View.GONE);
		messageText = (TextView) view.findViewById(R.id.txt_msg);
		messageText.setVisibility(View.GONE);
		inputText = (EditText) view.findViewById(R.id.edittxt_result);
		inputText.setVisibility(View.GONE);
		contentGroupLayout = (LinearLayout) view.findViewById(R.id.dialog_Group);
		contentGroupLayout.setVisibility(View.GONE);
		marBottomImg = (ImageView)view.findViewById(R.id.dialog_marBottom);
		negButton = (Button) view.findViewById(R.id.btn_neg);
		negButton.setVisibility(View.GONE);
		posButton = (Button) view.findViewById(R.id.btn_pos);
		posButton.setVisibility(View.GONE);
		lineImg = (ImageView) view.findViewById(R.id.img_line);
		lineImg.setVisibility(View.GONE);

		// The dialog width is 85% of the display width, truncated to an int; for example, a
		// 1080-pixel display gives 918.
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);

		// 对话框宽度为屏幕宽度的85%
		bgLayout.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
		return this;
	}

	/** 获取消息视图 */
	public TextView getMessageView() {
		return messageText;
	}

	/** 设置消息视图 */
	public void setMessageView(TextView messageText) {
		// Only swaps the field. The new view is not placed in the layout, but later setMessage and
		// show calls act on it.
		this.messageText = messageText;
	}

	/** 显示输入框 */
	public MyAlertDialog showInput() {
		// Shows the field right away without setting hasInput, and applies a phone keypad and a
		// fixed hint.
		inputText.setVisibility(View.VISIBLE);
		inputText.setInputType(InputType.TYPE_CLASS_PHONE);
		inputText.setHint("输入金额");
		return this;
	}

	/** 设置标题 */
	public MyAlertDialog setTitle(String title) {
		// An empty title is replaced by a placeholder; any other value is shown as given.
		hasTitle = true;
		if ("".equals(title)) {
			titleText.setText("标题");
		} else {
			titleText.setText(title);
		}
		return this;
	}

	/** 设置输入框提示文字 */
	public MyAlertDialog setInputHint(String hint) {
		inputText.setHint(hint);
		return this;
	}

	/** 设置输入框文字 */
	public MyAlertDialog setInputText(String text) {
		// An empty string sets a placeholder hint instead of text, leaving the field empty.
		hasInput = true;
		if ("".equals(text)) {
			inputText.setHint("内容");
		} else {
			inputText.setText(text);
		}
		return this;
	}

	/** 获取输入框文字 */
	public String getInputText() {
		return inputText.getText().toString();
	}

	/** 获取输入框控件 */
	public EditText getInputView(){
		return inputText;
	}

	/** 设置消息 */
	public MyAlertDialog setMessage(String message) {
		hasMessage = true;
		if ("".equals(message)) {
			messageText.setText("内容");
		} else {
			messageText.setText(message);
		}
		return this;
	}

	/**
	 * 设置自定义视图，传入null则不显示。
	 */
	public MyAlertDialog setContentView(View view) {
		// Each non-null call adds one more view to the group. A null call clears the flag, so the
		// group stays hidden even if views were added earlier.
		hasContent = true;
		if (view == null) {
			hasContent = false;
		} else {
			// 显示的是view，就布局Group
			contentGroupLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		return this;
	}

	/**
	 * 设置点击返回键是否消失。
	 */
	public MyAlertDialog setCancelable(boolean cancelable) {
		// Acts on the dialog built in create(), so it must follow that call.
		dialog.setCancelable(cancelable);
		return this;
	}

	/**
	 * 设置确定按钮，点击后回调监听并关闭对话框。
	 */
	public MyAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		hasPositive = true;
		if ("".equals(text)) {
			posButton.setText("确定");
		} else {
			posButton.setText(text);
		}
		// The listener runs before the dismiss and must be non-null.
		posButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	/**
	 * 设置取消按钮，点击后回调监听并关闭对话框。
	 */
	public MyAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		hasNegative = true;
		if ("".equals(text)) {
			negButton.setText("取消");
		} else {
			negButton.setText(text);
		}
		negButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	/**
	 * Covers all four button combinations: none (a default button that only dismisses), both,
	 * positive only, and negative only. A divider line shows only when both buttons are present.
	 */
	private void applyVisibility() {
		// 显示Title。
		if (!hasTitle && !hasMessage) {
			// A generic title is shown when neither a title nor a message was set, so the dialog
			// is never blank.
			titleText.setText("提示");
			titleText.setVisibility(View.VISIBLE);
		}
		if (hasTitle) {
			titleText.setVisibility(View.VISIBLE);
		}
		if (hasInput) {
			inputText.setVisibility(View.VISIBLE);
		}
		if (hasMessage) {
			messageText.setVisibility(View.VISIBLE);
		}
		if (hasContent) {
			contentGroupLayout.setVisibility(View.VISIBLE);
			// The bottom spacer is hidden when a custom view is shown.
			marBottomImg.setVisibility(View.GONE);
		}
		// 都没有设置按钮时，显示默认的确定按钮
		if (!hasPositive && !hasNegative) {
			posButton.setText("确定");
			posButton.setVisibility(View.VISIBLE);
			posButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
			posButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		// 情况1：Positive和Negative都有。
		if (hasPositive && hasNegative) {
			posButton.setVisibility(View.VISIBLE);
			posButton.setBackgroundResource(R.drawable.alertdialog_right_selector);
			negButton.setVisibility(View.VISIBLE);
			negButton.setBackgroundResource(R.drawable.alertdialog_left_selector);
			lineImg.setVisibility(View.VISIBLE);
		}
		// 情况2：有Positive，没有Negative。
		if (hasPositive == true && hasNegative == false) {
			posButton.setVisibility(View.VISIBLE);
			posButton.setBackgroundResource(R.drawable.alertdialog_single_selector);

		}
		// 情况3：没有Positive，有Negative。
		if (hasPositive == false && hasNegative == true) {
			negButton.setVisibility(View.VISIBLE);
			negButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
	}

	/**
	 * Visibility is worked out again on every call, so flags set between calls take effect on the
	 * next show.
	 */
	public void show() {
		applyVisibility();
		dialog.show();
	}

	/**
	 * 对话框事件监听接口。
	 */
	public interface AlertDialogListener {

		public void onShown();

		public void onResult(Object result);

		public void onDismissed();
	}

}
