/*
 * Shows one image from a path as a zoomable page. newInstance stores the path in the fragment
 * arguments, and onCreateView reads it back, has Glide decode it into a bitmap and hands that
 * bitmap to an ImageView wrapped by PhotoViewAttacher. A tap on the image asks the hosting
 * ImagePreviewActivity to toggle its bars.
 */
package com.alrebex.roomacceptance.ui.fileSelector.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.fileSelector.activity.ImagePreviewActivity;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePreviewFragment extends Fragment {

    public static final String ARG_PATH="path";
    ImageView imageView;
    /**
     * The path goes into the arguments Bundle because the system restores arguments when it
     * recreates the fragment.
     */
    public static ImagePreviewFragment newInstance(String path){
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_image_preview, container, false);
        final ImageView imageView = (ImageView) root.findViewById(R.id.preview_image);
        final PhotoViewAttacher photoView = new PhotoViewAttacher(imageView);

        // SimpleTarget(480,800) requests a bitmap fitted within 480x800 by fitCenter, and
        // DiskCacheStrategy.RESULT caches that transformed bitmap rather than the source file.
        Glide.with(this).load(getArguments().getString(ARG_PATH)).asBitmap().fitCenter().diskCacheStrategy(DiskCacheStrategy.RESULT).into(new SimpleTarget<Bitmap>(480,800) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        imageView.setImageBitmap(resource);
                        // update() makes PhotoViewAttacher recompute its zoom bounds for the
                        // drawable just set.
                        photoView.update();
                    }
                });
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener()
        {
            // The cast requires the host to be ImagePreviewActivity.
            @Override
            public void onViewTap(View view, float v, float v1)
            {
                ((ImagePreviewActivity)getActivity()).toggleBars();
            }
        });
        return root;
    }
}
