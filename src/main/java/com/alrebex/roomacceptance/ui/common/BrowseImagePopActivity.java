/*
 * Builds one PhotoView per page and keeps the one-based counter and the caption in step with the
 * selected page. Each page loads its picture in a fixed order. An existing local file comes first,
 * then an earlier download in the cache directory, then an asynchronous OSS download into that
 * directory. When none of these applies or the download fails, the error icon is shown.
 */
package com.alrebex.roomacceptance.ui.common;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.OSSAppUtil;
import com.alrebex.roomacceptance.wiget.photoview.PhotoView;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over photos. The intent carries the photos as an ArrayList of ImageBean under
 * "imageBeanDate", the page to open under "imageIndex" and, under "needDownLoad", whether a photo
 * that is not on the device is fetched from its OSS bucket and object name (into the app's cache)
 * before it is shown.
 */
public class BrowseImagePopActivity extends BaseActivity {

    public static final String EXTRA_IMAGES = "imageBeanDate";
    public static final String EXTRA_INDEX = "imageIndex";
    public static final String EXTRA_NEED_DOWNLOAD = "needDownLoad";

    private List<ImageBean> images;
    private boolean needDownload;
    private TextView indexView;
    private TextView descView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_image_pop);
        setHasMearDesignStatus(false);

        // Unchecked cast, so the extra must be a serializable List of ImageBean. A missing extra
        // becomes an empty list, so later size and isEmpty calls need no null checks.
        images = (List<ImageBean>) getIntent().getSerializableExtra(EXTRA_IMAGES);
        if (images == null) {
            images = new ArrayList<>();
        }
        int index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        needDownload = getIntent().getBooleanExtra(EXTRA_NEED_DOWNLOAD, false);

        indexView = findView(R.id.tv_browse_index);
        descView = findView(R.id.tv_browse_desc);
        ViewPager viewPager = findView(R.id.vp_browse_images);
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
        // An index outside the list, for example 5 with three images, is ignored and the pager
        // stays on page 0.
        if (index >= 0 && index < images.size()) {
            viewPager.setCurrentItem(index, false);
        }
        // Called directly so the counter and caption are filled even when the pager starts on page
        // 0 and no page-selected event fires.
        showPosition(viewPager.getCurrentItem());
        findView(R.id.iv_browse_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showPosition(int position) {
        // An empty list shows 0/0 with no caption. Otherwise the counter is one-based, so position
        // 2 of 5 images shows 3/5.
        if (images.isEmpty()) {
            indexView.setText("0/0");
            descView.setText("");
            return;
        }
        indexView.setText((position + 1) + "/" + images.size());
        descView.setText(images.get(position).getDesc());
    }

    private void loadImage(final ImageBean bean, final ImageView imageView) {
        String localPath = bean.getLocalPath();
        // An existing local file always wins, even when needDownload is set.
        if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
            Glide.with(this).load(new File(localPath)).into(imageView);
            return;
        }
        // If downloading was not requested, or the bucket or object name is missing, the error
        // icon is shown and nothing is fetched.
        if (!needDownload || TextUtils.isEmpty(bean.getBucket()) || TextUtils.isEmpty(bean.getObjectName())) {
            imageView.setImageResource(R.drawable.icon_error_logo);
            return;
        }
        // Slashes become underscores so the object name maps to one flat file in the cache
        // directory, for example a/b.jpg becomes a_b.jpg.
        File target = new File(getCacheDir(), bean.getObjectName().replace('/', '_'));
        // A photo downloaded on an earlier visit to the page is reused without another request.
        if (target.exists()) {
            Glide.with(this).load(target).into(imageView);
            return;
        }
        OSSAppUtil.downloadObjectAsync(this, bean.getBucket(), bean.getObjectName(), target.getAbsolutePath(),
                new OSSAppUtil.TransferCallback() {
                    @Override
                    public void onSuccess4(final String savePath) {
                        // The callback may arrive off the main thread, so the view is updated on
                        // the UI thread and success is skipped once the activity is finishing.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    Glide.with(BrowseImagePopActivity.this).load(new File(savePath)).into(imageView);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageResource(R.drawable.icon_error_logo);
                            }
                        });
                    }
                });
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count follows the images list read once in onCreate.
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new PhotoView is built each time a page is instantiated and destroyItem removes
            // it. Pages that were dropped are therefore rebuilt and loaded again when revisited,
            // with downloads served from the cache file.
            PhotoView photoView = new PhotoView(container.getContext());
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            loadImage(images.get(position), photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * One photo: where it lies on the device, and the OSS bucket and object it can be fetched from.
     */
    public static class ImageBean implements Serializable {
        private String localPath;
        private String bucket;
        private String objectName;
        private String desc;

        /**
         * Any of the values may be null; loadImage treats a missing or empty localPath, bucket or
         * objectName as absent.
         */
        public ImageBean(String localPath, String bucket, String objectName, String desc) {
            this.localPath = localPath;
            this.bucket = bucket;
            this.objectName = objectName;
            this.desc = desc;
        }

        public String getLocalPath() {
            return localPath;
        }

        public String getBucket() {
            return bucket;
        }

        public String getObjectName() {
            return objectName;
        }

        public String getDesc() {
            return desc;
        }
    }
}
