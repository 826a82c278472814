/*
 * Shows up to three images from the intent extras "icon1" to "icon3" in a swipeable pager, each
 * page holding a zoomable PhotoView with an "n/total" counter. A path that is not an existing
 * local file is turned into a URL. The storage root prefix is removed and a base URL chosen by
 * release or non-release environment is prepended. The pager opens at the 1-based "index" extra,
 * and "key_is_force_portrait" locks the screen to portrait.
 */
package com.alrebex.roomacceptance.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.ViewPageAdapter;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.EnvUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ImageViewPageActivity extends BaseActivity {


    private ViewPager photoPager;

    private Activity hostActivity;

    private String baseUrl;

    private List<String> imagePaths;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getBooleanExtra("key_is_force_portrait", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_image_viewpager);

        // The base URL depends only on whether the app runs in the release environment; every
        // remote image path is built on it.
        if (EnvUtils.isReleaseEnv(BaseApplication.getInstance())) {
            baseUrl = "http://photos.example/";
        } else {
            baseUrl = "http://photos-test.example/";//预发环境
        }

        imagePaths = new ArrayList<>();

        String icon1 = getIntent().getStringExtra("icon1");
        String icon2 = getIntent().getStringExtra("icon2");
        String icon3 = getIntent().getStringExtra("icon3");
        int index = getIntent().getIntExtra("index", 0);
        // Null or empty extras are skipped, so "index" counts only the images actually present: if
        // icon1 is empty, icon2 becomes image 1.
        if (icon1 != null && !icon1.isEmpty()) {
            imagePaths.add(icon1);
        }
        if (icon2 != null && !icon2.isEmpty()) {
            imagePaths.add(icon2);
        }
        if (icon3 != null && !icon3.isEmpty()) {
            imagePaths.add(icon3);
        }
        hostActivity = this;

        photoPager = (ViewPager) findViewById(R.id.viewflipper);
        List<View> datas = new ArrayList<>();
        for (int i = 0; i < imagePaths.size(); ++i) {
            String imagePath = imagePaths.get(i);
            // Only paths with no local file are rewritten. replaceAll treats ROOT_DIR as a regular
            // expression; the root with a trailing separator is removed first, then any bare root
            // left over.
            if(!new File(imagePath).exists()){
                imagePath = imagePath.replaceAll(C.StoragePaths.ROOT_DIR + File.separator, "")
                        .replaceAll(C.StoragePaths.ROOT_DIR, "");
                if (imagePath.startsWith(File.separator)){
                    imagePath = imagePath.substring(1, imagePath.length());
                }
                // The base is prepended unless the path already contains it. For example,
                // "photos/a.jpg" with no local file becomes the base URL followed by
                // "photos/a.jpg".
                if (!imagePath.contains(baseUrl)) {
                    imagePath = baseUrl + imagePath;
                }
            }
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageResource(R.drawable.placeholderfigure_big);
            ImageLoader.loadImageNoCache(mContext, imagePath, R.drawable.placeholderfigure_big, R.drawable.placeholderfigure_big, iv);
            photoPager.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.adapter_viewpager, null);
            PhotoView photoView = (PhotoView) view.findViewById(R.id.photoview);

            TextView textView = (TextView) view.findViewById(R.id.photoviewTv);
            photoView.setAdjustViewBounds(true);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // skipMemoryCache(true) makes Glide skip its memory cache for each page load; the
            // placeholder is shown while loading and again on error.
            Glide.with(mContext).load(imagePath).error(R.drawable.placeholderfigure_big)
                    .placeholder(R.drawable.placeholderfigure_big).skipMemoryCache(true).into(photoView);
            // The counter is 1-based: the second of three images shows "2/3".
            textView.setText((i+1) + "/" + imagePaths.size());
            datas.add(view);
        }
        ViewPageAdapter adapter = new ViewPageAdapter(datas);
        photoPager.setAdapter(adapter);
        // "index" is 1-based, so its default 0 gives -1, which ViewPager clamps to the first page.
        photoPager.setCurrentItem(index - 1);
        adapter.notifyDataSetChanged();
    }



}
