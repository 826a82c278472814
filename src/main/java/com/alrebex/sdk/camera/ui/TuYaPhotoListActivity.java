/*
 * Shows a list of photos one at a time in a drawing view where the user marks them in red or blue,
 * saves each drawing back to a file and returns the list. The intent supplies the list under
 * "tuYaPhotoLists" and the start index under "position". currentIndex, saved and saving are shared
 * state: a touch clears saved, runWhenSaved writes the drawing on a pool thread and then resets
 * both flags and runs the next step (OK, previous or next) on the UI thread. Cancel and back go
 * through exitWithResult, which may delete and drop a newly inserted photo.
 */
package com.alrebex.sdk.camera.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.sdk.camera.R;
import com.alrebex.sdk.camera.executor.ExecutorPools;
import com.alrebex.sdk.camera.model.PhotoInterface;
import com.alrebex.sdk.camera.utils.CommonUtils;
import com.alrebex.sdk.camera.utils.FileUtils;
import com.alrebex.sdk.camera.widget.TuyaView;

import java.io.File;
import java.util.ArrayList;

public class TuYaPhotoListActivity extends FragmentActivity implements OnClickListener
{
	protected ImageView nextButton;
	protected ImageView prevButton;
	private TextView pageIndicator;
	private TuyaView tuyaView;
	private RadioGroup colorGroup;
	private ArrayList<PhotoInterface> photos = new ArrayList<>();
	
	/**
	 * Index into photos of the photo being shown.
	 */
	private int currentIndex = 0;
	/**
	 * Cleared by any touch on the drawing view; showPhoto refuses to switch photos while it is
	 * false.
	 */
	private boolean saved = true;
	private boolean isPad;
	private boolean zoomEnabled = false;
	private boolean isClick = false;
	private boolean fromAlbum = false;
	private boolean copyable = false;
	/**
	 * True while a save runs; blocks further saves and swallows touches.
	 */
	private boolean saving = false;

	private Context context;
	private Object passPhotosClass;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.context = this;

		// Views must exist before readIntent shows a photo; readIntent may finish the activity,
		// but setupTouch still runs after it.
		initViews();
		readIntent();
		setupTouch();
	}

	protected void initViews()
	{
		// Must be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.hdcamera_activity_tuya_photo_list);
		pageIndicator = (TextView) findViewById(R.id.tv_number);
		tuyaView = (TuyaView) findViewById(R.id.ty_view);

		// 不绘制涂鸦时间
		tuyaView.setNeedTuYaTime(false);

		initColorPicker();
	}

	public void initColorPicker()
	{
		colorGroup = (RadioGroup) findViewById(R.id.rg_color);
		bindClick(R.id.btn_undo);
		bindClick(R.id.ib_ok);
		bindClick(R.id.ib_cancel);
		prevButton = (ImageView) findViewById(R.id.iv_pre);
		nextButton = (ImageView) findViewById(R.id.iv_next);
		
		findViewById(R.id.iv_pre).setOnClickListener(this);
		findViewById(R.id.iv_next).setOnClickListener(this);

		colorGroup.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if (checkedId == R.id.rb_red)
				{
					// Color 0 for red, 1 for blue.
					tuyaView.setPaintColor(0);
				}
				else if (checkedId == R.id.rb_blue)
				{
					tuyaView.setPaintColor(1);
				}
			}
		});
	}
	
	private void bindClick(int id)
	{
		try
		{
			// A view id missing from the layout gives a NullPointerException here, which is caught
			// and logged.
			findViewById(id).setOnClickListener(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	protected void readIntent()
	{
		Intent intent = getIntent();
		photos = (ArrayList<PhotoInterface>) intent.getSerializableExtra("tuYaPhotoLists");
		// With an empty or missing list, the screen closes with a cancel result and the rest of
		// setup is skipped. "position" is used as given, so it must be a valid index.
		if (photos == null || photos.size() < 1)
		{
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// Used as given, with 0 as the default.
		currentIndex = intent.getIntExtra("position", 0);
		isPad = intent.getBooleanExtra("isPad", false);
		isClick = intent.getBooleanExtra("isClick", false);
		fromAlbum = intent.getBooleanExtra("isFromPhotoAlbum", false);
		zoomEnabled = intent.getBooleanExtra("needZoomView", false);
		copyable = intent.getBooleanExtra("copyable", false);

		passPhotosClass = intent.getSerializableExtra("PASS_PHOTOS_CLASS");
		// Passing false means the first photo is not marked UPDATE just for being shown.
		showPhoto(false, photos.get(currentIndex), currentIndex);

		tuyaView.setNeedZoomView(zoomEnabled);
	}

	protected void setupTouch()
	{
		tuyaView.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Returning true consumes the touch during a save so nothing is drawn; otherwise
				// the photo is marked unsaved and the view handles the touch.
				if (saving) return true;
				saved = false;
				return false;
			}
		});
	}

	/**
	 * 在当前界面加载照片
	 */
	public void showPhoto(boolean isEdited, PhotoInterface photoInterface, int position)
	{
		// A photo without a path is not shown and the indexes stay as they are.
		if (TextUtils.isEmpty(photoInterface.getPhotoPath()))
			return;
		if (!saved)
		{
			Toast toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
			toast.setText("请先保存照片！");
			toast.show();
			return;
		}
		// The index moves only after the unsaved check passes.
		currentIndex = position;
		// decodeFile gives null when the file is missing or cannot be decoded.
		Bitmap bmp = BitmapFactory.decodeFile(photoInterface.getPhotoPath());
		// Photos reached by prev or next navigation are marked with operate type UPDATE.
		if (isEdited) photoInterface.setOperateType(PhotoInterface.OperateType.UPDATE);

		if (bmp != null)
		{
			tuyaView.setmBitmap(bmp);
			// Clears strokes left from the previous photo.
			tuyaView.resetDrawing();
		}
		else
		{
			// An unreadable photo cancels the screen, though the buttons below are still updated.
			setResult(RESULT_CANCELED);
			finish();
		}
		
		// For 3 photos at index 0: previous hidden, next shown, indicator "1/3".
		prevButton.setVisibility((currentIndex==0)?View.INVISIBLE:View.VISIBLE);
		nextButton.setVisibility((currentIndex!=photos.size()-1)?View.VISIBLE:View.INVISIBLE);

		pageIndicator.setText(String.format("%d/%d",(currentIndex+1),photos.size()));
		// With a single photo the parent of the previous button and the indicator are hidden.
		if(photos.size()<=1){
			((View)prevButton.getParent()).setVisibility(View.GONE);
			pageIndicator.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.ib_ok)
		{
			// Saves the current drawing first, then returns the whole list as OK.
			runWhenSaved( new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					// UPDATE is set only for photos that already have a photo id.
					PhotoInterface photo = photos.get(currentIndex);
					if(!CommonUtils.isBlank(photo.getPhotoId())){
						photo.setOperateType(PhotoInterface.OperateType.UPDATE);
					}
					intent.putExtra("tuYaPhotoLists", photos);
					setResult(RESULT_OK, intent);
					finish();
				}
			});

		}
		else if (v.getId() == R.id.ib_cancel)
		{
			// Cancel behaves the same as the back key.
			exitWithResult();
		}
		else if (v.getId() == R.id.btn_undo)
		{
			tuyaView.undo();
		}
		else if(v.getId() == R.id.iv_pre){
			runWhenSaved(new Runnable() {
				@Override
				public void run() {
					// Runs after the save, so clearing the strokes and marking saved lets
					// showPhoto switch.
					tuyaView.resetDrawing();
					saved = true;

					if (!saved)
					{
						Toast toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
						toast.setText("请先保存照片！");
						toast.show();
						return;
					}
					currentIndex--;
					// Clamps at the first photo, so index 0 stays 0.
					if(currentIndex<=0) currentIndex=0;
					showPhoto(true,photos.get(currentIndex),currentIndex);
				}
			});

		}
		else if(v.getId() == R.id.iv_next){
			runWhenSaved(new Runnable() {
				@Override
				public void run() {
					tuyaView.resetDrawing();
					saved = true;

					if (!saved)
					{
						Toast toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
						toast.setText("请先保存照片！");
						toast.show();
						return;
					}
					currentIndex++;
					// Clamps at the last photo, so going past the end stays on it.
					if(currentIndex>=photos.size()) currentIndex=photos.size()-1;
					showPhoto(true,photos.get(currentIndex),currentIndex);
				}
			});
		}
	}

	@Override
	public void onBackPressed()
	{
		exitWithResult();
	}

	private void exitWithResult()
	{
		// The incoming intent is reused as the result carrier.
		Intent intent = getIntent();

		// When opened from a click or the album, the incoming intent is returned unchanged as a
		// cancel. Otherwise, a current photo of type INSERT has its file deleted and is removed before
		// the list is returned.
		if (isClick || fromAlbum)
		{
			setResult(RESULT_CANCELED, intent);
		}
		else
		{
			// 新增的照片取消时删除文件并移出列表
			PhotoInterface photo = photos.get(currentIndex);
			if(photo.getOperateType()==PhotoInterface.OperateType.INSERT){
				if(!TextUtils.isEmpty(photo.getPhotoPath())) {
					File file = new File(photo.getPhotoPath());
					if (file.exists())
						file.delete();
				}

				// Drops the new photo after its file is deleted, so it is not returned.
				photos.remove(photo);
			}

			// The result list goes back under the same key it arrived with.
			intent.putExtra("tuYaPhotoLists", photos);
			setResult(RESULT_OK, intent);
		}

		finish();
	}

	/**
	 *  先在后台保存涂鸦，再在主线程执行 action
	 */
	public void runWhenSaved(final Runnable action)
	{

		// Saving runs on a pool thread. The current photo is taken before the task starts, and
		// action is posted back to the UI thread afterwards.
		if (saving) return;
		// Cleared only in the UI thread callback, so a second tap during a save does nothing.
		saving = true;
		// Taken before the task starts, so the save still goes to this photo if the index changes
		// meanwhile.
		final PhotoInterface photo = photos.get(currentIndex);
		ExecutorPools.getPrimaryPool().execute(new Runnable() {
			@Override
			public void run() {
				// 保存的时候需要拷贝一份临时，
				// With copyable set, the photo's path is switched to a generated copy path before
				// saving, so the drawing goes to the copy and the list points at it.
				if (copyable) {

					// The list entry is pointed at the copy path, and the drawing is written there
					// instead of over the source file.
					String newPath = FileUtils.generateCopyPath(photo.getPhotoPath());
					photo.setPhotoPath(newPath);
					tuyaView.saveToFile(newPath);
				} else {
					tuyaView.saveToFile(photo.getPhotoPath());
				}

				// Flags and the follow-up action run on the UI thread because they touch views and
				// state the click handlers read.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						saving = false;
						saved = true;
						action.run();
					}
				});
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
