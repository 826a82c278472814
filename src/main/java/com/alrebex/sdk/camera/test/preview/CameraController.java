/*
 * Drives the android.hardware.Camera API behind a SurfaceView, from preview to a saved and
 * compressed JPEG. When the surface is created, it opens the camera chosen by cameraId, sets focus
 * mode, preview and picture sizes and display rotation, and starts the preview. takePicture is
 * guarded by the capturing flag. The JPEG bytes go to a thread pool, which writes them to
 * savePath, decodes them into the reused lastBitmap, rotates the image by camera and device
 * orientation, and draws the weather overlay. It then overwrites the file and hands it to
 * ImageCompressor. Compression success reports the file path to PhotoListener. The static callback
 * classes reach the controller through WeakHolder's ref. surfaceDestroyed releases only the
 * camera, while release() also drops the callbacks and the orientation listener.
 */
package com.alrebex.sdk.camera.test.preview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.alrebex.sdk.camera.executor.ThreadPools;
import com.alrebex.sdk.camera.model.WeatherInfo;
import com.alrebex.sdk.camera.test.util.ref.WeakHolder;
import com.alrebex.sdk.camera.utils.BitmapUtil;
import com.alrebex.sdk.camera.utils.FileUtils;
import com.alrebex.sdk.camera.utils.ImageCompressor;
import com.alrebex.sdk.camera.utils.ImageUtils;
import com.alrebex.sdk.camera.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import top.zibin.luban.OnCompressListener;

public class CameraController {
	/**
	 * These values equal Camera.CameraInfo.CAMERA_FACING_BACK and CAMERA_FACING_FRONT. They serve
	 * both as camera ids and as facing values passed to hasCamera.
	 */
	public static final int FACING_BACK = 0;
	public static final int FACING_FRONT = 1;

	private final Activity activity;
	private final String savePath;
	private final String fileNamePrefix;
	private final boolean addWatermark;
	/**
	 * Advanced by switchCamera modulo the camera count, and read again by surfaceCreated whenever
	 * the camera must be reopened.
	 */
	private int cameraId = FACING_BACK;
	private final SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private OrientationEventListener orientationListener;
	/**
	 * Last raw angle from the OrientationEventListener, read on the save thread by rotateBitmap.
	 */
	private int orientation;
	private Camera camera;
	public WeatherInfo weatherInfo;
	private PhotoListener listener;
	/**
	 * Lets startPreview skip a second camera.startPreview call while a preview is already running.
	 */
	private boolean previewing;
	/**
	 * Volatile because it is set on the calling thread and cleared on the executor thread. It
	 * blocks further captures until the save finishes or fails.
	 */
	private volatile boolean capturing;
	/********************************* 记录耗时 *******************************/
	private long captureStartTime;

	private PictureTakenCallback pictureCallback;
	private CompressCallback compressCallback;
	private PreviewFrameCallback previewCallback;
	private SurfaceCallback surfaceCallback;

	private int screenWidth, screenHeight;
	/**
	 * Computed in setCameraDisplayOrientation and reused by rotateBitmap, so it reflects the
	 * screen rotation when the camera was last opened.
	 */
	private int displayOrientation;

	/**
	 * Decode target reused across captures to avoid allocating a new full-size bitmap each time.
	 */
	private Bitmap lastBitmap;

	public interface PhotoListener {
		public void onPhotoSaved(String filePath);

		public void onPreviewFrame2(byte[] data, Camera camera);

		public void onPictureTaken2(byte[] data, Camera camera);
	}

	public CameraController(
			Activity activity,
			SurfaceView surfaceView,
			String savePath,
			String fileNamePrefix,
			WeatherInfo weatherInfo,
			boolean addWatermark
	) {
		this.activity = activity;
		this.surfaceView = surfaceView;
		this.surfaceHolder = surfaceView.getHolder();
		this.savePath = savePath;
		this.fileNamePrefix = fileNamePrefix;
		this.weatherInfo = weatherInfo;
		this.addWatermark = addWatermark;
		// Built once here rather than lazily; it becomes null after release().
		this.compressCallback = new CompressCallback(this);
		initSurface();
	}

	private void initSurface() {
		measureScreen();
		if (surfaceCallback == null) {
			surfaceCallback = new SurfaceCallback(this);
		}
		// The camera is opened from surfaceCreated, not here, because setPreviewDisplay needs a
		// live surface.
		surfaceHolder.addCallback(surfaceCallback);
	}

	private void measureScreen() {
		//做分辨率适配
		DisplayMetrics dm = new DisplayMetrics();
		//获取屏幕信息
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 屏幕宽度
		screenWidth = dm.widthPixels;
		// 屏幕高度
		screenHeight = dm.heightPixels;
		LogUtils.logInfo("手机分辨率 = " + screenWidth + "+" + screenHeight);
	}

	public void release() {
		releaseCamera();
		clearReferences();
	}

	private void clearReferences() {
		pictureCallback = null;
		previewCallback = null;
		surfaceCallback = null;
		compressCallback = null;
		// The bitmap is recycled only when no capture is running, because the save thread may be
		// decoding into it or reading it.
		if (!capturing && lastBitmap != null && !lastBitmap.isRecycled()) {
			lastBitmap.recycle();
			lastBitmap = null;
		}
		if (orientationListener != null) {
			orientationListener.disable();
			orientationListener = null;
		}
	}

	public void releaseCamera() {
		if (camera == null) {
			return;
		}
		// Preview is stopped and the preview callback cleared before release, so no frame
		// callbacks arrive on a released camera.
		stopPreview();
		camera.setPreviewCallback(null);
		camera.release();
		camera = null;
	}

	public void switchCamera() {
		releaseCamera();
		// With two cameras the id alternates 0, 1, 0. With one camera it stays 0.
		cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
		openCamera(cameraId);
	}

	private boolean openCamera(int id) {
		// The id is checked as a facing value. If no camera reports that facing, the method
		// returns false without opening anything or showing a toast.
		boolean result = hasCamera(id);
		if (result) {
			try {
				camera = Camera.open(id);
				if (camera == null) {
					// Thrown so that a null camera takes the same catch path and shows the failure
					// toast.
					throw new NullPointerException("摄像头初始化为空");
				}
				configureCamera(camera);
				setCameraDisplayOrientation(activity, id, camera);
				// The preview callback is created once and kept across camera switches and
				// reopens.
				if (previewCallback == null) {
					previewCallback = new PreviewFrameCallback(this);
				}
				camera.setPreviewCallback(previewCallback);
				camera.setPreviewDisplay(surfaceHolder);
				startPreview();
			} catch (Exception ex) {
				// setPreviewDisplay 可能抛出 IOException
				if (ex instanceof IOException) {
					LogUtils.logInfo("setPreviewDisplay 出现异常");
				}
				Toast.makeText(activity, "打开相机失败~,", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return result;
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			previewing = true;
			camera.startPreview();
		}
		// The orientation listener is enabled only when the sensor can report orientation;
		// otherwise orientation keeps its last value, 0 by default.
		if (orientationListener != null && orientationListener.canDetectOrientation()) {
			orientationListener.enable();
		}
	}

	public void stopPreview() {
		if (camera != null) {
			previewing = false;
			camera.stopPreview();
		}
		if (orientationListener != null) {
			orientationListener.disable();
		}
	}

	public void takePicture() {
		if (camera == null) {
			return;
		}
		// While a save is in progress further calls are ignored rather than queued.
		if (capturing) {
			return;
		}
		// 记录拍摄开始时间
		captureStartTime = System.currentTimeMillis();
		capturing = true;
		if (pictureCallback == null) {
			pictureCallback = new PictureTakenCallback(this);
		}
		// Only the JPEG callback is supplied, so no shutter or raw data is delivered.
		camera.takePicture(null, null, pictureCallback);
	}

	private void saveImage(final byte[] data) {
		ThreadPools.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				/** 拍摄成功，保存照片，图片重命名 */
				final String fileName = fileNamePrefix + System.currentTimeMillis() + ".jpg";
				String filePath = savePath + File.separator + fileName;
				// If the write fails, the lock is released at once and no processing follows.
				boolean result = FileUtils.writeBytesToFile(filePath, data);
				if (result) {
					try {
					/** 写入文件完成，判断   是否调用释放方法*/
					if(lastBitmap != null && lastBitmap.isRecycled()){
						LogUtils.logInfo("bitmap回收了");   //打印说明回收了
						lastBitmap = null;
					}
					/** 处理照片 */
					// 读取原图，复用上一次的Bitmap
					lastBitmap = BitmapUtil.decodeReusing(activity, filePath, lastBitmap);
					// rotateBitmap builds a new bitmap, so lastBitmap stays intact for reuse while
					// the rotated copy is recycled below.
					Bitmap rotateBitmap = rotateBitmap(lastBitmap, cameraId, displayOrientation);
					Bitmap bitmap = null;
					try {
						// 添加水印
						bitmap = ImageUtils.drawWeatherOverlay(activity, rotateBitmap, weatherInfo, addWatermark);
						// The watermarked image overwrites the same path, replacing the raw JPEG
						// written above.
						saveBitmap(bitmap, filePath);
					} finally {
						// Both intermediate bitmaps are recycled whether or not drawing or saving
						// threw; lastBitmap is kept.
						if (rotateBitmap != null && !rotateBitmap.isRecycled()) {
							rotateBitmap.recycle();
							rotateBitmap = null;
						}
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
							bitmap = null;
						}
					}
					/** 压缩 */
					ImageCompressor.getInstance().compressImage(activity.getApplicationContext(), filePath, compressCallback);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						/** 释放拍照 锁 */
						capturing = false;
					}
				} else {
					capturing = false;
				}
			}
		});
	}

	/**
	 * 初始化摄像头
	 */
	private void configureCamera(Camera camera) {
		try {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setPreviewFormat(ImageFormat.NV21);
			// Continuous-picture focus is preferred, then auto. If neither is supported, the
			// device default is left in place.
			if (supportsFocusMode(parameters, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			} else if (supportsFocusMode(parameters, Camera.Parameters.FOCUS_MODE_AUTO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}
			// Preview size must be set first, because setPictureSize reads it back from the same
			// parameters to match the aspect ratio.
			setPreviewSize(parameters);
			setPictureSize(parameters);
			camera.setParameters(parameters);
		} catch (Exception ex) {
			ex.printStackTrace();
			// Rethrown so openCamera's catch shows the failure toast.
			throw new IllegalArgumentException("初始化相机失败");
		}
	}

	private void setPictureSize(Camera.Parameters parameters) {
		final List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
		//设置与预览ratio相同的picture尺寸
		final Camera.Size previewSize = parameters.getPreviewSize();
		// A ratio of 0 turns ratio matching off, and only the largest-size rule below applies.
		float previewRatio = 0;
		if (previewSize != null) {
			previewRatio = (float) previewSize.width / previewSize.height;
		}
		if (supportedPictureSizes != null) {
			final int count = supportedPictureSizes.size();
			Camera.Size bestSize = null, bestRatioSize = null;
			//选择保真度最高的尺寸,并且满足Ratio最优的情况
			for (int i = 0; i < count; i++) {
				Camera.Size available = supportedPictureSizes.get(i);
				//最优尺寸
				if (bestSize == null || (available.width >= bestSize.width && available.height >= bestSize.height)) {
					bestSize = available;
				}
				//Ratio最优并且不能比previewSize小
				if (previewRatio > 0 && available.width >= previewSize.width && available.height >= previewSize.height) {
					float pickRatio = (float) available.width / available.height;
					if (pickRatio == previewRatio && (bestRatioSize == null || (available.width >= bestRatioSize.width && available.height >= bestRatioSize.height))) {
						bestRatioSize = available;
					}
				}
			}
			// A ratio match wins over the plain largest size whenever one exists.
			if (bestRatioSize != null) {
				bestSize = bestRatioSize;
			}
			parameters.setPictureSize(bestSize.width, bestSize.height);
		}
	}

	private void setPreviewSize(Camera.Parameters parameters) {
		final List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
		if (supportedPreviewSizes != null) {
			final int count = supportedPreviewSizes.size();
			// Preference order is an exact swap of the screen dimensions, then the first size with
			// one matching side, then the last smaller one-sided match, and finally the largest
			// size. A 1080x1920 portrait screen matches a 1920x1080 preview.
			Camera.Size bestSize = null, reverseSize = null;
			Camera.Size greatest = null;
			Camera.Size smaller = null;
			for (int i = 0; i < count; i++) {
				Camera.Size available = supportedPreviewSizes.get(i);
				LogUtils.logInfo("系统支持的尺寸:" + available.width + "*" + available.height);
				//最优尺寸
				if (bestSize == null || (available.width >= bestSize.width && available.height >= bestSize.height)) {
					bestSize = available;
				}
				// 与屏幕宽高互换后完全一致的尺寸 reverse
				if (available.width == screenHeight && available.height == screenWidth) {
					reverseSize = available;
				} else if (available.width == screenHeight || available.height == screenWidth) {
					// 只有一边与屏幕一致的尺寸
					if (greatest == null) {
						greatest = available;
					} else if (available.width < screenHeight || available.height < screenWidth) {
						// Only sizes seen after greatest is set can land here, and the last such
						// size wins.
						smaller = available;
					}
				}
			}

			if (reverseSize == null) {
				reverseSize = greatest;
			}
			if (reverseSize == null) {
				reverseSize = smaller;
			}
			if (reverseSize != null) {
				bestSize = reverseSize;
			}
			LogUtils.logInfo("最佳预览尺寸:" + bestSize.width + "*" + bestSize.height);
			parameters.setPreviewSize(bestSize.width, bestSize.height);
		}
	}

	private boolean supportsFocusMode(Camera.Parameters parameters, String modeString) {
		return parameters.getSupportedFocusModes().contains(modeString);
	}

	/**
	 * Looks through every camera id and succeeds on the first one whose facing equals the
	 * argument.
	 */
	private boolean hasCamera(int facing) {
		int camerasCount = Camera.getNumberOfCameras();
		// Filtering camera by facing.
		for (int id = 0; id < camerasCount; ++id) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(id, info);
			if (info.facing == facing) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 设置预览显示方向，经过计算，保证0度时，与Activity显示方向一致
	 */
	private void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
		// 使用前置摄像头必须要镜像
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		// The display rotation constant is turned into degrees so it can be combined with the
		// sensor mounting angle.
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		int degrees = 0;
		switch (rotation) {
			case Surface.ROTATION_0:
				degrees = 0;
				break;
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
		}
		// Front example: sensor 270, screen 0 gives 270, then (360 - 270) % 360 = 90, undoing the
		// mirror. Back example: sensor 90, screen 90 gives (90 - 90 + 360) % 360 = 0.
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			displayOrientation = (info.orientation + degrees) % 360;
			displayOrientation = (360 - displayOrientation) % 360;
		} else {
			displayOrientation = (info.orientation - degrees + 360) % 360;
		}
		camera.setDisplayOrientation(displayOrientation);
	}

	/*********************************** 直接对照片像素进行转换 **********************************/

	private Bitmap rotateBitmap(Bitmap bitmap, int cameraId, int displayOrientation) {
		Matrix matrix = new Matrix();
		// 后置摄像头按设备方向旋转
		if (cameraId == FACING_BACK && displayOrientation == 90) {
			int rotate = 90 + roundOrientation(orientation);
			matrix.postRotate(rotate);
			LogUtils.logInfoLong("图片宽高:", bitmap.getWidth() + " " + bitmap.getHeight());
		}
		// The front camera always turns 270 degrees, whatever the device orientation.
		if (cameraId == FACING_FRONT) {
			matrix.postRotate(270);
		}
		// The matrix is applied over the whole bitmap with filtering, producing the rotated copy.
		Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return bmp;
	}

	/**
	 * 保存至文件
	 */
	private void saveBitmap(Bitmap bitmap, String filePath) {
		File file = new File(filePath);
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			try {
				// Quality 100 keeps the watermarked image at full quality until the compression
				// step. Failures are only logged, so saveImage still moves on to compression.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
				fileOutputStream.flush();
			} finally {
				fileOutputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param orientation Orientation.
	 * @return Round orientation in 90 degree increments.
	 */
	private int roundOrientation(int orientation) {
		// The bands are (45,135] to 90, (135,225) to 180, and 225 up to 325 to 270. Anything else,
		// including 330, 30 and the listener's -1 for unknown, gives 0.
		if (orientation <= (325) && orientation > (45)) {
			if (orientation > (45) && orientation <= (135)) {
				return 90;
			} else if (orientation > (135) && orientation < (225)) {
				return 180;
			}
			return 270;
		}
		return 0;
	}

	public void setListener(PhotoListener listener) {
		this.listener = listener;
	}

	/**
	 * 获取当前的焦距
	 *
	 * @return 当前的焦距
	 */
	public int getZoom2() {
		// Returns 0 when no camera is open, the same value as an unzoomed camera.
		if (camera != null) {
			Camera.Parameters params = camera.getParameters();
			return params.getZoom();
		}
		return 0;
	}

	/**
	 * 获取最大的焦距
	 *
	 * @return 最大的焦距
	 */
	public int getMaxZoom2() {
		if (camera != null) {
			Camera.Parameters params = camera.getParameters();
			return params.getMaxZoom();
		}
		return 0;
	}

	/**
	 * 设置焦距
	 *
	 * @param zoom 焦距
	 */
	public void setZoom(int zoom) {
		// The value is not range-checked here; the Camera API accepts 0 through getMaxZoom2().
		if (camera != null) {
			Camera.Parameters params = camera.getParameters();
			if (!params.isZoomSupported()) {
				return;
			}
			params.setZoom(zoom);
			camera.setParameters(params);
		}
	}

	public void autoFocus() {
		if (camera != null) {
			// The focus result is ignored; the call only triggers a single focus pass.
			camera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {

				}
			});
		}
	}

	public void setFlashEnabled(boolean on) {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		if (parameters == null) {
			return;
		}
		// Torch mode keeps the light on continuously. If the device lacks the mode, the call
		// returns without changing anything.
		String flashMode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
		List<String> flashModes = parameters.getSupportedFlashModes();
		if (flashModes == null || !flashModes.contains(flashMode)) {
			return;
		}
		parameters.setFlashMode(flashMode);
		camera.setParameters(parameters);
	}

	public Bitmap getLastBitmap() {
		return this.lastBitmap;
	}
	public void setLastBitmap(Bitmap lastBitmap) {
		this.lastBitmap = lastBitmap;
	}

	// ==================================== internal callback =================================================

	private static class CompressCallback extends WeakHolder<CameraController> implements
	 OnCompressListener {
		 public CompressCallback(CameraController source) {
			 super(source);
		 }

		 @Override
		 public void onStart() {

		 }

		 @Override
		 public void onSuccess(File file) {
			 LogUtils.logInfoLong(" 图片大小:", FileUtils.formatFileSizeOfFile(file));
			 if (ref.get() != null && ref.get().listener != null){
				 // Logs the milliseconds from the takePicture call to compression success.
				 LogUtils.logInfo("" + (System.currentTimeMillis() - ref.get().captureStartTime));
				 ref.get().listener.onPhotoSaved(file.getAbsolutePath());
			 }
		 }

		 @Override
		 public void onError(Throwable e) {
		 }
	 }

	private static class PreviewFrameCallback extends WeakHolder<CameraController> implements
	 Camera.PreviewCallback {
		 public PreviewFrameCallback(CameraController source) {
			 super(source);
		 }

		 @Override
		 public void onPreviewFrame(byte[] data, Camera camera) {
			 if (ref == null || ref.get() == null) {
				 return;
			 }
			 if (ref.get().listener != null) {
				 ref.get().listener.onPreviewFrame2(data, camera);
			 }
		 }
	 }

	private static class PictureTakenCallback extends WeakHolder<CameraController> implements
	 Camera.PictureCallback {
		 public PictureTakenCallback(CameraController source) {
			 super(source);
		 }

		 @Override
		 public void onPictureTaken(byte[] data, Camera camera) {
			 if (ref == null || ref.get() == null) {
				 return;
			 }
			 // 回调中需要重开预览，否则preview不会再有回调
			 ref.get().camera.startPreview();
			 if (ref.get().listener != null) {
				 ref.get().listener.onPictureTaken2(data, camera);
			 }
			 // The listener gets the raw JPEG bytes before saving starts on the executor.
			 ref.get().saveImage(data);
		 }
	 }

	private static class SurfaceCallback extends WeakHolder<CameraController> implements
	 SurfaceHolder.Callback {
		 public SurfaceCallback(CameraController source) {
			 super(source);
		 }

		 @Override
		 public void surfaceCreated(SurfaceHolder holder) {
			 if (ref == null || ref.get() == null) {
				 return;
			 }
			 if (ref.get().orientationListener == null) {
				 // The listener is created once and kept across surface re-creations; it only
				 // records the angle for rotateBitmap.
				 ref.get().orientationListener = new OrientationEventListener(ref.get().activity) {
					 @Override
					 public void onOrientationChanged(int orientation) {
						 ref.get().orientation = orientation;
					 }
				 };
			 }
			 // A surface recreated after surfaceDestroyed reopens the same cameraId, since the
			 // destroy path only releases the camera.
			 if (ref.get().camera == null) {
				 ref.get().openCamera(ref.get().cameraId);
			 }
		 }

		 @Override
		 public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		 }

		 @Override
		 public void surfaceDestroyed(SurfaceHolder holder) {
			 if (ref == null || ref.get() == null) {
				 return;
			 }
			 // Only the camera is released here; the callbacks stay so the next surfaceCreated can
			 // reopen it.
			 ref.get().releaseCamera();
		 }
	 }
}
