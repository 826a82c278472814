/*
 * Shows a swipeable pager of OssPhoto records taken from ObjectCache under PHOTO_KEY, opening at
 * the INDEX_KEY extra, with the current photo's date in the title and its action buttons enabled
 * by the "is_module" flag, ownership and status. Move, delete, upload and edit change the record
 * through OssPhotoManager and GalleryManager; records whose status was not 0 are set to status 3,
 * saved, and sent through CameraApi.uploadPhotos, which sets status 2 on success. As an Observer
 * of PhotoListObservable it copies incoming status changes into the shown list and redraws the
 * pager, at once or at the next onResume. onCreate must read the intent and cache before building
 * the adapter, because the adapter keeps a reference to the same list that later removals change.
 * finish reports RESULT_OK whenever any action set dataChanged.
 */
package com.alrebex.sdk.camera.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.sdk.camera.R;
import com.alrebex.sdk.camera.base.HeaderActivity;
import com.alrebex.sdk.camera.callback.ValueCallback2;
import com.alrebex.sdk.camera.database.dao2.GalleryManager;
import com.alrebex.sdk.camera.database.dao2.OssPhotoManager;
import com.alrebex.sdk.camera.model.Gallery;
import com.alrebex.sdk.camera.model.OssPhoto;
import com.alrebex.sdk.camera.model.PhotoBean;
import com.alrebex.sdk.camera.model.PhotoInterface;
import com.alrebex.sdk.camera.notify.OssPhotoHttpManager;
import com.alrebex.sdk.camera.notify.PhotoListObservable;
import com.alrebex.sdk.camera.notify.PhotoStartCallback;
import com.alrebex.sdk.camera.session.CameraSettings;
import com.alrebex.sdk.camera.utils.LogUtils;
import com.alrebex.sdk.camera.utils.ObjectCache;
import com.alrebex.sdk.camera.volley.CameraApi;
import com.alrebex.sdk.camera.volley.ResponseCallback;
import com.alrebex.sdk.camera.widget.TipsDialog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class PictureListDetailActivity extends HeaderActivity implements Observer {

    public static final String PHOTO_KEY = "photo";
    public static final String INDEX_KEY = "index";

    private ViewPager photoPager;
    private PhotoPagerAdapter adapter;

    private OssPhotoManager photoDao;
    private GalleryManager galleryDao;

    /**
     * The photo whose date and buttons are on screen; pager selection, move, delete and edit
     * replace it, and it becomes null once the list is empty.
     */
    private OssPhoto currentPhoto;

    /**
     * Set by any move, delete, upload or edit; finish turns it into RESULT_OK or RESULT_CANCELED.
     */
    private boolean dataChanged;

    private final int REQUEST_EDIT = 819;

    private TextView bottomRightView;
    private TextView bottomMiddleView;
    private TextView bottomLeftView;

    private boolean isModule = false;
    private List<Gallery> galleries;
    private List<OssPhoto> photos = new ArrayList<OssPhoto> ();
    private int startIndex = 0;

    private TipsDialog deleteDialog;

    /**
     * Set when an observed status change hits the current photo while paused, so onResume redraws
     * the pager once.
     */
    private boolean pendingRefresh;

    private boolean resumed = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdcamera_activity_picture_list_detail);
        // Must run before bindViews, which hands the photos field to the adapter; the other order
        // would give the adapter the empty list from the field initializer.
        bindListeners();
        bindViews();
        setListeners();
        initDaos();
        findViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read by update to choose between an immediate redraw and a deferred one through
        // pendingRefresh.
        resumed = true;
        PhotoListObservable.getInstance().addObserver(this);
        if (pendingRefresh && adapter != null) {
            adapter.notifyDataSetChanged();
            pendingRefresh = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    private void bindListeners() {
        // The list is shared through ObjectCache rather than the intent; it may be null, which
        // findViews handles by closing the screen.
        this.photos = (List<OssPhoto>) ObjectCache.getInstance().get(PHOTO_KEY);
        this.startIndex = getIntent().getIntExtra(INDEX_KEY, startIndex);
        isModule = getIntent().getBooleanExtra("is_module", isModule);
    }

    private void findViews() {
        if (photos != null && photos.size() > 0) {
            adapter.notifyDataSetChanged();
            photoPager.setCurrentItem(startIndex);
            // ViewPager does not call onPageSelected when the item is already 0, so the first
            // photo and its label are set here by hand.
            if(startIndex == 0) {
                currentPhoto = photos.get(0);
                updateDateLabel();
            }
        } else {
            // With no photos a toast is shown and the activity closes, reporting through the
            // overridden finish.
            Toast.makeText(context, "请先选择照片", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void bindViews() {
        photoPager = (ViewPager) findViewById(R.id.vp_photos);
        bottomLeftView = (TextView) findViewById(R.id.tv_bottom_left);
        bottomMiddleView = (TextView) findViewById(R.id.tv_bottom_middle);
        bottomRightView = (TextView) findViewById(R.id.tv_bottom_right);
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setText("移动");

        // The adapter keeps this list object, so photos.remove elsewhere shows up in the pager
        // after notifyDataSetChanged.
        adapter = new PhotoPagerAdapter(this, photos);
        photoPager.setAdapter(adapter);
    }

    private void setListeners() {
        rightTitleView.setOnClickListener(this);
        photoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPhoto = photos.get(position);
                updateDateLabel();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Shows the first 10 characters of the update date with '-' turned into '/': "yyyy-MM-dd
     * HH:mm" becomes "yyyy/MM/dd", a shorter value is kept whole with dashes replaced, and null or
     * empty gives an empty title.
     */
    private void updateDateLabel() {
        String date = currentPhoto.getUpdateDate();
        date = TextUtils.isEmpty(date) ? "" : date;
        String text = date.length() > 10 ? date.substring(0, 10).replaceAll("-", "/") : date.replaceAll("-", "/");
        // Sets the title only when the text differs, then always refreshes the buttons for the new
        // current photo.
        if(!titleView.getText().toString().equals(text)) {
            titleView.setText(text);
        }

        updateButtonStates();
    }

    /**
     * Module mode disables every button; otherwise all four follow whether the configured user id
     * equals the photo's creator, and the middle (upload) button is then overridden by status
     * alone.
     */
    private void updateButtonStates() {
        if(isModule) {
            rightTitleView.setEnabled(false);
            bottomLeftView.setEnabled(false);
            bottomMiddleView.setEnabled(false);
            bottomRightView.setEnabled(false);
            return;
        }

        if(!CameraSettings.getConfig().getUserId().equals(currentPhoto.getCreateUser())) {
            rightTitleView.setEnabled(false);
            bottomLeftView.setEnabled(false);
            bottomMiddleView.setEnabled(false);
            bottomRightView.setEnabled(false);
        } else {
            rightTitleView.setEnabled(true);
            bottomLeftView.setEnabled(true);
            bottomMiddleView.setEnabled(true);
            bottomRightView.setEnabled(true);
        }

        // Only local, not yet uploaded photos can be uploaded
        if(currentPhoto.getDataStatus() == 0 && !currentPhoto.isDefault()) {
            if(!bottomMiddleView.isEnabled()) {
                bottomMiddleView.setEnabled(true);
            }
        } else {
            if(bottomMiddleView.isEnabled()) {
                bottomMiddleView.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_title_right) {
            if(isModule) {
                return;
            }

            if(galleryDao == null) {
                initDaos();
            }

            // A non-default photo may only move to galleries of the same project, while a default
            // one is offered every other gallery.
            if(!currentPhoto.isDefault()) {
                galleries = galleryDao.findGalleriesInSameProject(currentPhoto.getGalleryInfoId());
            } else {
                galleries = galleryDao.findOtherGalleries(currentPhoto.getGalleryInfoId());
            }

            if(galleries == null || galleries.size() == 0) {
                Toast.makeText(PictureListDetailActivity.this, "当前项目下只有一个图库，无法移动", Toast.LENGTH_LONG).show();
                return;
            }

            // The callback runs only after a gallery is chosen, so the record is not changed if
            // the dialog is dismissed.
            showGalleryDialog(galleries, new ValueCallback2<Gallery>() {
                @Override
                public void onResult(Gallery gallery) {
                    if(galleryDao == null) {
                        initDaos();
                    }
                    dataChanged = true;
                    String dateTime = GalleryHelper.dateTimeFormat.format(new Date());
                    // The status is captured before the edits so the sync decision uses the
                    // pre-move value.
                    int lastStatus = currentPhoto.getDataStatus();
                    currentPhoto.setUpdateDate(dateTime);
                    currentPhoto.setSelected(false);
                    currentPhoto.setGalleryInfoId(gallery.getId());
                    if(currentPhoto.isDefault()) {
                        // A default photo's object key has "album" replaced by "gallery" before it
                        // stops being default.
                        currentPhoto.setObjKey(currentPhoto.getObjKey().replaceAll("album", "gallery"));
                    }
                    currentPhoto.setDefault(false);

                    // Only records whose status was not 0 are marked status 3 and sent to the
                    // server; a status 0 record is only saved locally.
                    if(lastStatus != 0) {
                        currentPhoto.setDataStatus(3);
                        photoDao.insertOrReplace(currentPhoto);
                        syncPhoto(currentPhoto);
                    } else {
                        photoDao.insertOrReplace(currentPhoto);
                    }
                    // Removing the photo and notifying rebuilds every page, since the adapter
                    // returns POSITION_NONE; the pager's current index then points at the
                    // neighbour that took its place.
                    photos.remove(currentPhoto);
                    adapter.notifyDataSetChanged();
                    if (photos != null && photos.size() > 0) {
                        currentPhoto = photos.get(photoPager.getCurrentItem());
                        updateDateLabel();
                    } else {
                        currentPhoto = null;
                        bottomMiddleView.setEnabled(false);
                        bottomLeftView.setEnabled(false);
                        bottomRightView.setEnabled(false);
                        rightTitleView.setEnabled(false);
                    }

                }
            });
        }
    }

    private void initDaos() {
        photoDao = new OssPhotoManager();
        galleryDao = new GalleryManager();
    }

    /**
     * The dialog is built once and reused; only its message is chosen per call, and the confirm
     * listener reads currentPhoto at click time, so it always acts on the photo shown then.
     */
    public void onDelete(View view) {
        String deletePhotoTip = getResources().getString(R.string.dialog_delete_photo_tip);
        if (currentPhoto.getDataStatus() == 0) {
            deletePhotoTip = getResources().getString(R.string.delete_or_not);
        }
        if (deleteDialog == null) {
            deleteDialog = new TipsDialog.Builder(context)
                    .setRightColor(ContextCompat.getColor(context, android.R.color.holo_red_light))
                    .setCancelable(false)
                    .setLeftVisible(true)
                    .setLeftText("取消")
                    .setLeftColor(ContextCompat.getColor(context, android.R.color.darker_gray))
                    .setLeftListener(new TipsDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onClick(TipsDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .setRightText("确定")
                    .setRightListener(new TipsDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onClick(TipsDialog dialog) {
                            dataChanged = true;
                            if(photoDao == null) {
                                initDaos();
                            }
                            // A status 0 photo is removed outright, file and row, while any other
                            // status is soft-deleted: flagged deleted, stamped with user and time,
                            // set to status 3, saved and synced.
                            if (currentPhoto.getDataStatus() == 0) {
                                File file = new File(currentPhoto.getLocalPath());
                                file.delete();
                                photoDao.delete(currentPhoto);
                            } else {
                                String dateTime = GalleryHelper.dateTimeFormat.format(new Date());
                                currentPhoto.setDataStatus(3);
                                currentPhoto.setDeleted(true);
                                currentPhoto.setUpdateUser(CameraSettings.getConfig().getUserId());
                                currentPhoto.setUpdateDate(dateTime);
                                photoDao.insertOrReplace(currentPhoto);
                                syncPhoto(currentPhoto);
                            }
                            photos.remove(currentPhoto);

                            adapter.notifyDataSetChanged();

                            dialog.dismiss();

                            // Same follow-up as after a move: pick the photo now under the pager's
                            // index, or disable all buttons when nothing is left.
                            if (photos != null && photos.size() > 0) {
                                currentPhoto = photos.get(photoPager.getCurrentItem());
                                updateDateLabel();
                            } else {
                                currentPhoto = null;
                                bottomMiddleView.setEnabled(false);
                                bottomLeftView.setEnabled(false);
                                bottomRightView.setEnabled(false);
                                rightTitleView.setEnabled(false);
                            }

                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    })
                    .create();
        }
        deleteDialog.setMessage(deletePhotoTip);
        deleteDialog.show();
    }

    /**
     * Uses the pager's current item rather than currentPhoto, and only continues when the photo's
     * local file exists.
     */
    public void onUpload(View view) {
        OssPhoto photo = photos.get(photoPager.getCurrentItem());
        File file = new File(photo.getLocalPath());
        if (file.exists()) {
            this.uploadPhoto(photo);
        } else {
            Toast.makeText(this, "图片不存在，无法上传", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Status 0 queues the photo on OssPhotoHttpManager, status 5 only shows a toast, and any other
     * status does nothing.
     */
    private void uploadPhoto(final OssPhoto photo) {
        int status = photo.getDataStatus();
        if (status == 0) {
            dataChanged = true;
            if(photoDao == null) {
                initDaos();
            }
            // PhotoStartCallback receives the photo and DAO; onStart redraws the pager, and
            // onSuccess5 runs the parent handling before redrawing and syncing.
            OssPhotoHttpManager.getInstance(this).enqueueDownload(photo, new PhotoStartCallback(photo, photoDao) {
                @Override
                public void onStart() {
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onSuccess5(String key, String localPath) {
                    super.onSuccess5(key, localPath);
                    // Redraws and updates buttons only when the finished key matches the photo
                    // still on screen, since the user may have swiped away meanwhile.
                    if(currentPhoto != null && currentPhoto.getObjKey().equals(key)) {
                        adapter.notifyDataSetChanged();
                        updateButtonStates();
                    }
                    syncPhoto(photo);
                }
            });
        } else if(status == 5){
            Toast.makeText(this, "正在下载中...", Toast.LENGTH_SHORT).show();
        }
    }

    public void onEdit(View view) {
        // When the path is empty or the file is missing, the record is reloaded from the database
        // by id and checked again before giving up.
        if (TextUtils.isEmpty(currentPhoto.getLocalPath()) || !new File(currentPhoto.getLocalPath()).exists()) {
            if(photoDao == null) {
                initDaos();
            }
            currentPhoto = photoDao.findByKey(currentPhoto.getId());
            if (TextUtils.isEmpty(currentPhoto.getLocalPath()) || !new File(currentPhoto.getLocalPath()).exists()) {
                Toast.makeText(context, "该图片还没下载，无法编辑", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        String path = currentPhoto.getLocalPath();
        ArrayList<PhotoBean> listPhotosBeans = new ArrayList<>();
        PhotoBean photoBean = new PhotoBean();
        photoBean.setPhotoPath(path);
        listPhotosBeans.add(photoBean);
        Intent intent = new Intent(context, TuYaPhotoListActivity2.class);
        intent.putExtra("PASSEXISTPHOTOS", listPhotosBeans);
        intent.putExtra("position", 0);
        intent.putExtra("isOnlyEdit", true);
        // ROOTPATH is the grandparent directory of the image: "/a/b/c/img.jpg" gives subPath
        // "/a/b/c" and rootPath "/a/b"; SUBPATH is today's date as yyyy-MM-dd in the default
        // locale.
        String subPath = path.substring(0, path.lastIndexOf("/"));
        String rootPath = subPath.substring(0, subPath.lastIndexOf("/"));
        String dateTime;
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        dateTime = format.format(calendar.getTime());
        intent.putExtra("ROOTPATH", rootPath);
        intent.putExtra("SUBPATH", dateTime);
        intent.putExtra("copyable", true);
        startActivityForResult(intent, REQUEST_EDIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful edit result while a current photo exists.
        if (resultCode == RESULT_OK && requestCode == REQUEST_EDIT && currentPhoto != null) {
            ArrayList<PhotoInterface> photoBeans = (ArrayList<PhotoInterface>) data.getSerializableExtra("RETURN_PHOTOS");
            // Only a result list with at least two entries is handled, and the entry at index 1 is
            // taken as the edited image.
            if(photoBeans.size() > 1) {
                dataChanged = true;
                PhotoInterface p = photoBeans.get(1);
                if(galleryDao == null) {
                    initDaos();
                }
                Gallery gallery = galleryDao.findByKey(currentPhoto.getGalleryInfoId());
                OssPhoto photo = null;
                // The new record goes into the current photo's gallery; from a default photo it is
                // built from the file, otherwise it is built from the path and marked non-default.
                if(currentPhoto.isDefault()) {
                    photo = GalleryHelper.createPhotoFromFile(new File(p.getPhotoPath()), gallery);
                } else {
                    photo = GalleryHelper.createPhoto(p.getPhotoPath(), gallery);
                    photo.setDefault(false);
                }
                if(photo != null) {
                    // The gallery's update date and cover picture follow the new photo before both
                    // rows are written.
                    gallery.setUpdateDate(photo.getUpdateDate());
                    gallery.setPicture(photo.getLocalPath());
                    photoDao.insert(photo);
                    galleryDao.insertOrReplace(gallery);
                    // The new photo is saved in any case, but uploadPhoto is called only when
                    // GalleryHelper allows uploads.
                    if(!GalleryHelper.isUploadAllowed(this)) {
                        return;
                    }
                    uploadPhoto(photo);
                }
            }
        }
    }

    @Override
    public void finish() {
        // Every close path, including the empty-list exit in findViews, goes through here, so the
        // caller always gets RESULT_OK or RESULT_CANCELED.
        Intent intent = new Intent();
        if(dataChanged) {
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED, intent);
        }
        super.finish();
    }

    private void syncPhoto(final OssPhoto photo) {
        // A clone is sent so the request works on a snapshot; on success both the clone and the
        // original get status 2, and the clone is what gets saved.
        final OssPhoto photo1 = photo.cloneObject();
        // This local list hides the photos field and holds only the one clone.
        List<OssPhoto> photos = new ArrayList<>();
        photos.add(photo1);

        CameraApi.uploadPhotos(this, photos, new ResponseCallback() {
            @Override
            public void onResult(boolean success, String msg, String content) {
                if (success) {
                    photo1.setDataStatus(2);
                    if (photo != null) {
                        photo.setDataStatus(2);
                    }
                    photoDao.insertOrReplace(photo1);
                }
            }
        });
    }

    /**
     * Decodes only the image bounds, so no pixels are loaded; if decoding fails both sizes are -1
     * and the result is false, giving the portrait layout.
     */
    private boolean isLandscapeImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        LogUtils.logInfoLong("图片高宽", "width = " + width + " height = " + height);
        return width > height;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof List) {
            List<OssPhoto> photos = (List<OssPhoto>)data;
            if (photos != null && photos.size() > 0) {
                for (OssPhoto photo : photos) {
                    if (this.photos != null && this.photos.contains(photo)) {
                        int index = this.photos.indexOf(photo);
                        OssPhoto temp = this.photos.get(index);
                        temp.setDataStatus(photo.getDataStatus());
                    }

                    // Only a change to the photo on screen redraws the pager, posted to the UI
                    // thread because the caller's thread is not known, or deferred through
                    // pendingRefresh while paused.
                    if(currentPhoto != null && currentPhoto.equals(photo)) {
                        if (!resumed) {
                            pendingRefresh = true;
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }

                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops observing before the list is cleared, so later notifications find the activity
        // detached.
        PhotoListObservable.getInstance().deleteObserver(this);
        if (this.photos != null) {
            this.photos.clear();
            this.photos = null;
        }

        if(this.galleries != null) {
            this.galleries.clear();
            this.galleries = null;
        }
    }

    /**
     * Pages are built from the shared photo list, reusing views that destroyItem removed from the
     * pager.
     */
    private class PhotoPagerAdapter extends PagerAdapter {

        private final List<OssPhoto> photos;
        private final Context context;

        /**
         * Views removed by destroyItem, each tagged with its PhotoViewHolder and reused
         * first-in-first-out by instantiateItem.
         */
        private LinkedList<View> recycledViews = null;

        public PhotoPagerAdapter(Context context, List<OssPhoto> photos) {
            this.context = context;
            this.photos = photos;
            recycledViews = new LinkedList<View>();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View recyclableView = (View) object;
            container.removeView(recyclableView);
            this.recycledViews.add(recyclableView);
        }

        @Override
        public int getCount() {
            return photos != null ? photos.size() : 0;
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            final OssPhoto photo = photos.get(position);

            View view = null;
            PhotoViewHolder holder;
            // A new view is inflated and tagged only when no recycled view is left; a reused view
            // keeps its holder in the tag.
            if(recycledViews.size() == 0) {
                view = LayoutInflater.from(context).inflate(R.layout.item_picture, container, false);
                holder = new PhotoViewHolder(view);
                view.setTag(holder);
            } else {
                view = recycledViews.removeFirst();
                holder = (PhotoViewHolder) view.getTag();
            }
            container.addView(view);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.uploadView.getLayoutParams();
            ImageView showView;
            // Wide images show in the square view and tall or undecodable ones in the normal view,
            // and the upload icon is aligned to the right and bottom of whichever is visible.
            if(isLandscapeImage(photo.getLocalPath())) {
                holder.normalView.setVisibility(View.GONE);
                holder.squareView.setVisibility(View.VISIBLE);
                params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.iv_square);
                params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.iv_square);
                showView = holder.squareView;
            } else {
                holder.normalView.setVisibility(View.VISIBLE);
                holder.squareView.setVisibility(View.GONE);
                params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.iv_normal);
                params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.iv_normal);
                showView = holder.normalView;
            }
            String path = "file://" + photo.getLocalPath();
            Picasso
                    .with(context)
                    .load(path)
                    .fit()
                    .placeholder(R.drawable.common_picture_loading)
                    .error(R.drawable.common_picture_loading)
                    .into(showView);

            // The upload icon shows only for a non-default status 0 photo, and the progress bar
            // only for a non-default status 5 photo.
            if(!photo.isDefault() && photo.getDataStatus() == 0) {
                holder.uploadView.setVisibility(View.VISIBLE);
                holder.uploadView.setLayoutParams(params);
            } else {
                holder.uploadView.setVisibility(View.GONE);
            }

            if(!photo.isDefault() && photo.getDataStatus() == 5) {
                holder.loadingBar.setVisibility(View.VISIBLE);
            } else {
                holder.loadingBar.setVisibility(View.GONE);
            }
            return view;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and re-create all pages, so
            // removals and status changes always redraw.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        class PhotoViewHolder {
            ImageView normalView;
            ImageView squareView;
            ImageView uploadView;
            ProgressBar loadingBar;

            PhotoViewHolder(View view) {
                normalView = (ImageView) view.findViewById(R.id.iv_normal);
                squareView = (ImageView) view.findViewById(R.id.iv_square);
                uploadView = (ImageView) view.findViewById(R.id.iv_upload);
                loadingBar = (ProgressBar) view.findViewById(R.id.pb_loading);
            }
        }
    }
}
