/*
 * Runs a camera screen that saves photos into a folder named by intent extras, shows them in a
 * horizontal thumbnail strip, and passes the list to CameraLauncher when the finish button is
 * pressed. onCreate reads the extras, builds the views and asks for permissions. The surface,
 * CameraController and location lookup are only created in onPermissionsReady, so the lifecycle
 * and click handlers null-check cameraPresenter. Each saved photo comes back through
 * CaptureListener, which adds it to the shared photos list and refreshes the adapter. A single
 * location fix supplies a city to WeatherService, whose result is stored on the controller; both
 * callbacks reach the activity only through a weak reference.
 */
package com.alrebex.sdk.camera.test.ui;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.alrebex.sdk.camera.R;
import com.alrebex.sdk.camera.dialog.CustomDialog;
import com.alrebex.sdk.camera.executor.CameraLauncher;
import com.alrebex.sdk.camera.location.LocationService;
import com.alrebex.sdk.camera.model.PhotoInterface;
import com.alrebex.sdk.camera.model.WeatherInfo;
import com.alrebex.sdk.camera.test.preview.CameraController;
import com.alrebex.sdk.camera.test.ui.adapter.PhotoAdapter;
import com.alrebex.sdk.camera.test.ui.widget.CameraSurface;
import com.alrebex.sdk.camera.test.util.ref.WeakHolder;
import com.alrebex.sdk.camera.ui.BaseHDCameraActivity;
import com.alrebex.sdk.camera.ui.PicturePreviewActivity;
import com.alrebex.sdk.camera.utils.CommonUtils;
import com.alrebex.sdk.camera.utils.SharedPrefsHelper;
import com.alrebex.sdk.camera.weather.WeatherListener;
import com.alrebex.sdk.camera.weather.WeatherService;
import com.alrebex.sdk.camera.widget.HorizontialListView;

import java.io.File;
import java.util.ArrayList;

public class CustomCameraActivity extends BaseHDCameraActivity implements View.OnClickListener, PhotoAdapter.OnItemActionListener {

    /**
     * Null until permissions are granted, and set back to null in onDestroy.
     */
    private CameraController cameraPresenter;

    private FrameLayout surfaceContainer;

    private CameraSurface cameraSurface;
    private HorizontialListView photoList;
    private ImageView takePhotoButton, finishButton;

    /**
     * Object taken from the intent; each saved photo becomes a new instance of this object's
     * runtime class. While it is null, saved photos are not added to the list.
     */
    private Object photoClass;

    /**
     * A single list is shared by the adapter, the preview launch, deletion and the finish
     * hand-off.
     */
    private ArrayList<PhotoInterface> photos;
    private PhotoAdapter photoAdapter;

    private String rootPath, subPath, photoNamePrefix;

    private CaptureListener captureListener;

    /**
     * Built on the first delete and reused afterwards; the position to delete is carried on the
     * confirm button's tag.
     */
    private CustomDialog dialog;

    private LocationService locationService;
    private WeatherHandler weatherHandler;
    /**
     * Handles one fix and then unregisters and stops the service, so weather is fetched at most
     * once per startLocation call.
     */
    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null result or location type 167 skips the weather fetch, but the service is still
            // stopped below.
            if (bdLocation != null && bdLocation.getLocType() != 167) {
                String city = bdLocation.getCity();

                // A non-blank city is cached in shared preferences. Otherwise the last cached city
                // is used, or "" if none was ever cached.
                if (!CommonUtils.isBlank(city)) {
                    SharedPrefsHelper.putValue(CustomCameraActivity.this, "key_location_city", city);
                } else {
                    city = (String) SharedPrefsHelper.getValue(CustomCameraActivity.this, "key_location_city", "");
                }
                if (weatherHandler == null) {
                    weatherHandler = new WeatherHandler(CustomCameraActivity.this);
                }
                WeatherService.fetchWeather(CustomCameraActivity.this, weatherHandler, city);
            }
            locationService.unregisterListener(this);
            locationService.stop();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdcamera_camera_surface);

        // Views must exist before bindClickListeners, because it reads the button fields that
        // initViews sets.
        readIntentExtras();

        initViews();

        bindClickListeners();

        // Camera and location setup waits for the permission outcome instead of running here.
        requestPermissions();
    }

    private void initCamera() {
        // Joins the paths and collapses double slashes, e.g. root "/x/Pics/" and sub "a" give
        // "/x/Pics//a", which becomes "/x/Pics/a"; an empty sub leaves a trailing slash.
        String path = (rootPath + "/" + subPath).replace("//", "/");
        cameraPresenter = new CameraController(this, cameraSurface, path, photoNamePrefix, null, true);

        // CaptureListener holds the activity weakly, so the controller's reference to it does not
        // pin this activity.
        captureListener = new CaptureListener(this);
        cameraPresenter.setListener(captureListener);

        cameraSurface.setCameraPresenter(cameraPresenter);
    }

    private void requestPermissions() {
        // Camera, storage and location permissions are requested together; the outcome is handled
        // by onPermissionsReady or onPermissionsDenied.
        requestPermissions(new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        });
    }

    @Override
    public void onClick(int position) {
        Intent intent = new Intent(context, PicturePreviewActivity.class);
        intent.putExtra("index", position);

        String[] paths = new String[photos.size()];
        for (int i = 0; i < photos.size(); i++) {
            paths[i] = photos.get(i).getPhotoPath();
        }

        intent.putExtra("pictures", paths);
        startActivity(intent);
    }

    @Override
    public void onDelete(final int position) {

        if (dialog == null) {
            dialog = new CustomDialog.Builder(this).setContentLayout(R.layout.hdcamera_dialog_alert_content)
                    .setText(R.id.tv_title, "温馨提示")
                    .setText(R.id.tv_des_tips, "是否确认删除该图片")
                    .setOnClickListener(R.id.tv_left, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    })
                    .setOnClickListener(R.id.tv_right, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the position that onDelete stored on this button just before
                            // showing the dialog.
                            int pos = (int) v.getTag();
                            photos.remove(pos);
                            photoAdapter.notifyDataSetChanged();

                            dialog.dismiss();
                        }
                    })
                    .create();
        }
        // The dialog and its listeners are built once, so the current position has to be
        // re-attached on every call.
        dialog.getView(R.id.tv_right).setTag(position);
        dialog.show();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        photoClass = intent.getSerializableExtra("PASS_PHOTOS_CLASS");

        rootPath = intent.getStringExtra("ROOTPATH");
        // A missing or empty root falls back to "ExamplePictures" under the app's private files
        // directory.
        if (TextUtils.isEmpty(rootPath)) {
            rootPath = getFilesDir().getAbsolutePath() + File.separator + "ExamplePictures";
        }
        subPath = intent.getStringExtra("SUBPATH");
        subPath = subPath == null ? "" : subPath;

        photoNamePrefix = intent.getStringExtra("PHOTONAMEPREFIX");
        // A non-empty prefix gets an underscore, e.g. "site" becomes "site_"; a missing one
        // becomes "".
        if (TextUtils.isEmpty(photoNamePrefix)) {
            photoNamePrefix = "";
        } else {
            photoNamePrefix += "_";
        }
    }

    private void bindClickListeners() {
        takePhotoButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        findViewById(R.id.iv_camera_change).setOnClickListener(this);
    }

    private void initViews() {
        surfaceContainer = (FrameLayout) findViewById(R.id.fl_surface);
        takePhotoButton = (ImageView) findViewById(R.id.iv_take_photo);
        photoList = (HorizontialListView) findViewById(R.id.hsv);

        finishButton = (ImageView) findViewById(R.id.iv_finish);

        photos = new ArrayList<>();
        photoAdapter = new PhotoAdapter(this, photos, this);
        photoList.setAdapter(photoAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the camera, stops any running location lookup and drops references so callbacks
        // arriving late find nothing to act on.
        if (cameraPresenter != null) {
            cameraPresenter.release();
        }
        cameraPresenter = null;
        captureListener = null;

        if (locationService != null) {
            locationService.unregisterListener(locationListener);
            locationService.stop();
            locationService = null;
        }
        locationListener = null;
        weatherHandler = null;

        photoList.setOnScrollStateChangedListener(null);
        photoList = null;
        photoClass = null;
        photos.clear();
        surfaceContainer.removeAllViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume, permissions may not be granted yet, so there is no controller to
        // start.
        if (cameraPresenter != null) {
            cameraPresenter.startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cameraPresenter != null) {
            cameraPresenter.stopPreview();
        }
    }

    @Override
    public void onClick(View view) {
        // Saved photos reach the list later through CaptureListener.onPhotoSaved, not through this
        // call.
        if (view.getId() == R.id.iv_take_photo) {
            if (cameraPresenter != null) {
                cameraPresenter.takePicture();
            }
        } else if (view.getId() == R.id.iv_finish) {

            // Hands the current list to the CameraLauncher singleton before closing the screen.
            if (photos != null) {
                CameraLauncher.getInstance().notifyPhotos(photos);
            }

            finish();
        } else if (view.getId() == R.id.iv_camera_change) {
            if (cameraPresenter != null) {
                cameraPresenter.switchCamera();
            }
        }
    }

    /**
     * 设置屏幕亮度
     */
    private void setMaxBrightness() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 200 × (1/255) ≈ 0.784, the window brightness as a fraction between 0 and 1.
        float brightness = 200f;
        float result = brightness * (1 / 255f);
        params.screenBrightness = result;
        getWindow().setAttributes(params);
    }

    @Override
    protected void onPermissionsReady() {
        // Clearing first keeps the reused surface from being added twice if this runs again.
        surfaceContainer.removeAllViews();
        if (cameraSurface == null) {
            cameraSurface = new CameraSurface(this);
        }
        surfaceContainer.addView(cameraSurface);

        initCamera();
        setMaxBrightness();
        startLocation();
    }

    private void startLocation() {
        // A new service is created on each call; it is given the application context rather than
        // the activity.
        locationService = new LocationService(getApplicationContext());
        locationService.registerListener(locationListener);
        locationService.setOption(locationService.getDefaultOption());
        locationService.start();
    }

    @Override
    protected void onPermissionsDenied(String[] strings) {
        Toast msg = Toast.makeText(this, null, Toast.LENGTH_SHORT);
        msg.setText("请打开相机、定位以及存储空间权限！");
        msg.show();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // Recycles the controller's last bitmap once, if it has not already been recycled, and
        // clears the reference.
        if (cameraPresenter != null && cameraPresenter.getLastBitmap() != null) {
            if (!cameraPresenter.getLastBitmap().isRecycled()) {
                cameraPresenter.getLastBitmap().recycle();
                cameraPresenter.setLastBitmap(null);
            }
        }
    }

    /**
     * Weather callbacks that do nothing once the activity has been collected. A loaded result
     * replaces the controller's weatherInfo, and failures are shown as a toast.
     */
    private static class WeatherHandler extends WeakHolder<CustomCameraActivity> implements WeatherListener {

        public WeatherHandler(CustomCameraActivity declare) {
            super(declare);
        }

        @Override
        public void onWeatherLoaded(WeatherInfo weatherInfo) {
            if (ref == null || ref.get() == null) {
                return;
            }
            // A null result, or no controller yet, is dropped without changing the stored weather.
            if (weatherInfo != null && ref.get().cameraPresenter != null) {
                ref.get().cameraPresenter.weatherInfo = weatherInfo;
            }
        }

        @Override
        public void onWeatherFailed(String errorMsg) {
            if (ref == null || ref.get() == null) {
                return;
            }
            Toast toast = Toast.makeText(ref.get(), null, Toast.LENGTH_SHORT);
            toast.setText(errorMsg);
            toast.show();
        }
    }

    /**
     * Photo callbacks from the controller, reaching the activity weakly.
     */
    private static class CaptureListener extends WeakHolder<CustomCameraActivity> implements CameraController.PhotoListener {

        public CaptureListener(CustomCameraActivity declare) {
            super(declare);
        }

        @Override
        public void onPhotoSaved(String photoPath) {
            if (ref == null || ref.get() == null || ref.get().photoClass == null) {
                return;
            }
            try {
                // Needs a public no-argument constructor on the photo class; if reflection fails,
                // the trace is printed and the photo is not listed.
                PhotoInterface temp = (PhotoInterface) ref.get().photoClass.getClass().newInstance();
                temp.setPhotoPath(photoPath);

                ref.get().photos.add(temp);
                ref.get().photoAdapter.notifyDataSetChanged();

                HorizontialListView view = ref.get().photoList;
                int size = ref.get().photoAdapter.getCount();
                // With one item there is no scroll. With four items 120 px wide, the offset is
                // 480, past the end, so the strip shows the newest photo.
                if (size > 1) {
                    view.scrollToOffset(view.getChildAt(0).getWidth() * size);
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        /**
         * This screen ignores raw picture and preview-frame data.
         */
        @Override
        public void onPictureTaken2(byte[] data, Camera camera) {
        }

        @Override
        public void onPreviewFrame2(byte[] data, Camera camera) {
        }
    }

}
