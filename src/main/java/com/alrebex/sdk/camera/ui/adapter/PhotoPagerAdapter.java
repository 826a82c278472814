/*
 * Pages through image file paths in a ViewPager while reusing a fixed pool of four inflated page
 * views. The page at position p uses pool view p mod 4. instantiateItem decodes the file at that
 * path into the view's image before adding it to the container, and destroyItem removes the same
 * pool view. bindPage redraws the image for a position without attaching anything.
 */
package com.alrebex.sdk.camera.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alrebex.sdk.camera.R;
import com.alrebex.sdk.camera.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    private Context context;
    private List<String> paths; //全部图片
    /**
     * Pages four positions apart share one view, so no more than four pages may be attached to the
     * pager at once.
     */
    private final int poolSize = 4;
    private List<View> pageViews;

    public PhotoPagerAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths; //全部图片

        pageViews = new ArrayList<>(poolSize);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < poolSize; i++) {
            // Inflated without a parent; instantiateItem adds the view to the pager's container
            // later.
            View view = inflater.inflate(R.layout.hdcamera_photo_page_view_content, null);
            pageViews.add(view);
        }
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    public void bindPage(int position) {
        // Position 5 uses pool view 1, the same view as position 1.
        int index = position % poolSize;
        View pageView = pageViews.get(index);
        ImageView imageView = pageView.findViewById(R.id.hdcamera_iv_picture);

        String path = paths.get(position);
        // An empty or null path shows the loading image instead of decoding.
        if(!TextUtils.isEmpty(path)){
            Bitmap bitmap = BitmapUtil.decodeForScreen(context, path);
            imageView.setImageBitmap(bitmap);
        }else{
            imageView.setImageResource(R.drawable.common_picture_loading);
        }

    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int index = position % poolSize;
        View pageView = pageViews.get(index);
        ImageView imageView = pageView.findViewById(R.id.hdcamera_iv_picture);

        String path = paths.get(position);
        if(!TextUtils.isEmpty(path)){
            // Decodes synchronously on the calling thread each time a page is created.
            Bitmap bitmap = BitmapUtil.decodeForScreen(context, path);
            imageView.setImageBitmap(bitmap);
        }else{
            imageView.setImageResource(R.drawable.common_picture_loading);
        }

        container.addView(pageView);
        return pageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        int index = position % poolSize;
        // Removes the pool view for this position; the view stays in the pool for reuse by
        // positions four steps away.
        container.removeView(pageViews.get(index));
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page is keyed by its own view, since instantiateItem returns the view it added.
        return view == object;
    }

}
