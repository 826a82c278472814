/*
 * Shows a list of photos one at a time in a TuyaView for drawing over them, pages with previous
 * and next buttons, and returns the list to the caller. The list and the start index arrive as
 * Intent extras, and the shared position and saved fields track the current photo and whether it
 * has unsaved strokes. Any touch clears saved. Each confirm or page move first goes through
 * runAfterSync, which writes the drawing to the photo's file on a background pool and then
 * continues on the UI thread. Cancel or back deletes and drops the current photo if it was never
 * marked saved.
 */
package com.alrebex.roomacceptance.ui.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.model.PhotoInterface;
import com.alrebex.roomacceptance.util.BitmapUtil;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.sdk.camera.widget.TuyaView;

import java.io.File;
import java.util.ArrayList;

public class TuYaPhotoListActivity extends FragmentActivity implements View.OnClickListener{

	protected ImageView prevButton;
	protected ImageView nextButton;
	private TuyaView tuyaView;
	private RadioGroup colorGroup;
	private TextView numberLabel;
	/**
	 * Replaced by the extra in readIntent. position indexes into it, and both the UI thread and
	 * the save thread read it.
	 */
	private ArrayList<? extends PhotoInterface> photoList = new ArrayList<>();
	private int position = 0;
	/**
	 * Set to false once the user touches the canvas; showPhoto refuses to switch photos while it
	 * is false, and runAfterSync sets it back to true after writing the file.
	 */
	private boolean saved = true;
	private boolean isPad;
	private boolean needZoomView = false;
	private Context context;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// initViews must run first, because readIntent calls showPhoto, which uses the views and
		// buttons that initViews looks up.
		initViews();
		readIntent();
		bindTouchListener();
	}

	protected void initViews() {
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_tuya_photo_list2);

		numberLabel = (TextView) findViewById(R.id.tv_number);
		tuyaView = (TuyaView) findViewById(R.id.ty_view);
		tuyaView.setNeedTuYaTime(false);
		initListeners();
	}

	public void initListeners() {
		colorGroup = (RadioGroup) findViewById(R.id.rg_color);
		setClickListener(R.id.btn_undo);
		setClickListener(R.id.btn_clear);
		setClickListener(R.id.btn_sure);
		setClickListener(R.id.tv_ok);
		setClickListener(R.id.tv_cancel);
		setClickListener(R.id.ib_ok);
		setClickListener(R.id.ib_undo);
		prevButton = (ImageView) findViewById(R.id.iv_pre);
		nextButton = (ImageView) findViewById(R.id.iv_next);
		findViewById(R.id.iv_pre).setOnClickListener(this);
		findViewById(R.id.iv_next).setOnClickListener(this);

		colorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					// Only these two radio ids change the pen; any other checked id keeps the
					// current color.
					case R.id.rb_blue:
						tuyaView.setPenColor(1);
						break;
					case R.id.rb_red:
						tuyaView.setPenColor(0);
						break;
				}
			}
		});
	}

	// 在setContentView后设置
	private void setClickListener(int id) {
		// An id absent from this layout makes findViewById return null, and the resulting
		// exception is swallowed, so this layout need not contain every button.
		try {
			findViewById(id).setOnClickListener(this);
		} catch (Exception ignored) {
		}
	}

	protected void readIntent() {
		Intent intent = getIntent();
		photoList = (ArrayList<? extends PhotoInterface>) intent.getSerializableExtra("tuYaPhotoLists");

		// With no photos nothing is shown, and the activity stays open with an empty canvas.
		if(photoList == null || photoList.size() <1){
			return;
		}

		position = intent.getIntExtra("position",0);

		// A position of -1 closes the activity at once without setting a result.
		if (position == -1){
			finish();
			return;
		}

		isPad = intent.getBooleanExtra("isPad", false);

		needZoomView = intent.getBooleanExtra("needZoomView",false);
		// autoSave is false, so the first photo's save flag stays as the caller sent it.
		showPhoto(false, photoList.get(position), position);
		tuyaView.setNeedZoomView(needZoomView);
	}

	protected void bindTouchListener() {
		tuyaView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 用户有操作，则需要先保存
				saved = false;
				// Returning false leaves the event unconsumed, so TuyaView still handles it and
				// drawing keeps working.
				return false;
			}
		});
	}

	public void showPhoto(boolean autoSave, PhotoInterface photo, int position) {
		// A photo without a local path is skipped, leaving position and labels unchanged.
		if (TextUtils.isEmpty(photo.getLocalPath())) {
			return;
		}
		if (!saved) {
			Toast.makeText(context, "请先保存照片！", Toast.LENGTH_SHORT).show();
		} else {// 已保存才可切换
			this.position = position;
			Bitmap bitmap = BitmapUtil.decodeBitmapFitScreen(this, photo.getLocalPath());

			// Applies the file's EXIF rotation; a null result shows an error toast and ends the
			// activity as cancelled.
			Bitmap rotate = BitmapUtil.rotateBitmap(BitmapUtil.getExifRotation(photo.getLocalPath()), bitmap);
			if (autoSave) {
				// Marks the photo now shown as saved, so a later cancel does not delete its file.
				photo.setSave(true);
			}
			if (rotate != null) {
				tuyaView.setmBitmap(rotate);
				// Clears the previous photo's strokes so they are not carried onto the new bitmap.
				tuyaView.clearDrawing();
			} else {
				ToastUtils.showShort(this, "手机内存不足，拍照失败。");
				setResult(RESULT_CANCELED);
				finish();
			}

			// Example: at position 0 of 3, previous is hidden, next is shown and the label reads
			// "1/3"; at position 2, next is hidden and the label reads "3/3".
			prevButton.setVisibility((this.position == 0) ? View.INVISIBLE : View.VISIBLE);
			nextButton.setVisibility((this.position == photoList.size() - 1) ? View.INVISIBLE : View.VISIBLE);
			numberLabel.setText(String.format("%d/%d", this.position + 1, photoList.size()));
			// With a single photo, the previous button's parent view and the counter are hidden.
			if(photoList.size() <= 1){
				((View) prevButton.getParent()).setVisibility(View.GONE);
				numberLabel.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_clear:
				tuyaView.clearDrawing();
				break;
			case R.id.btn_sure:
			case R.id.ib_ok:
			case R.id.tv_ok:
				// The drawing is written to disk before the result is built, so the caller reads
				// updated files.
				runAfterSync(new Runnable() {
					@Override
					public void run() {
						if (position < 0 || position >= photoList.size()) {
							return;
						}

						Intent intent = new Intent();
						PhotoInterface photo = photoList.get(position);
						photo.setAlreadySyncFlag("0");
						photo.setSave(true);
						intent.putExtra("tuYaPhotoLists", photoList);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
				break;
			case R.id.btn_undo:
			case R.id.ib_undo:
				tuyaView.undo();
				break;
			case R.id.iv_next:
				runAfterSync(new Runnable() {
					@Override
					public void run() {
						tuyaView.clearDrawing();
						saved = true;
						if (!saved) {
							Toast.makeText(context, "请先保存照片！", Toast.LENGTH_SHORT).show();
						} else {

							// Clamped to the last index: at index 2 of 3 the position stays 2, and
							// the same photo reloads with a cleared drawing.
							position++;

							if (position >= photoList.size()) {
								position = photoList.size() - 1;
							}
							showPhoto(true, photoList.get(position), position);
						}
					}
				});
				break;
			case R.id.iv_pre:
				runAfterSync(new Runnable() {
					@Override
					public void run() {
						tuyaView.clearDrawing();
						saved = true;
						// 未保存的图片不可切换
						if (!saved) {
							Toast.makeText(context, "请先保存照片！", Toast.LENGTH_SHORT).show();
						} else {
							// Clamped at 0, so pressing previous on the first photo reloads it.
							position--;
							if (position <= 0) {
								position = 0;
							}
							showPhoto(true, photoList.get(position), position);
						}
					}
				});
				break;

			case R.id.tv_cancel:
				discardAndFinish();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		discardAndFinish();
	}

	private void discardAndFinish(){
		// A null list or an out-of-range index ends the activity as cancelled, with no data.
		if (photoList == null || position < 0 || position >= photoList.size()) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Intent intent = new Intent();
		PhotoInterface photo = photoList.get(position);
		// An unsaved photo has its file deleted and is removed from the list, yet the remaining
		// list is still returned with RESULT_OK.
		if (!photo.isSave()) {
			if (!TextUtils.isEmpty(photo.getLocalPath())) {
				File file = new File(photo.getLocalPath());
				if (file.exists()) {
					file.delete();
				}
			}
			photoList.remove(photo);
		}
		intent.putExtra("tuYaPhotoLists", photoList);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 保存图片后再执行任务
	 */
	public void runAfterSync(Runnable task) {
		// Runs on the heavy pool so that writing the file stays off the UI thread.
		ThreadPools.getHeavyPool().execute(new Runnable() {
			@Override
			public void run() {

				// An out-of-range position drops the task, which then never runs.
				if (position < 0 || position >= photoList.size()) {
					return;
				}

				PhotoInterface photo = photoList.get(position);

				photo.setAlreadySyncFlag("0");
				tuyaView.saveToFile(photo.getLocalPath());
				saved = true;

				// The continuation runs on the UI thread because it touches views and may finish
				// the activity.
				runOnUiThread(task);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a hint; the VM decides whether to collect.
		System.gc();
	}
}
