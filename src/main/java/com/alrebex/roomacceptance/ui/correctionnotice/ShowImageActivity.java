/*
 * Full-screen, swipeable image viewer. Callers launch it through start with an array of image
 * paths or URLs and a starting position, or through startFromFiles, which first turns a list of
 * file beans into that array. onCreate reads both extras back and finishes at once when there are
 * no images. Otherwise it builds a ViewPager with one zoomable PhotoView per path and opens it at
 * the given position. Tapping any page closes the viewer.
 */
package com.alrebex.roomacceptance.ui.correctionnotice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.ui.progressapply.bean.CommonFilesBean;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.wiget.photoview.PhotoView;
import com.alrebex.roomacceptance.wiget.photoview.PhotoViewAttacher;

import java.util.List;

public class ShowImageActivity extends FragmentActivity {
	public static final String EXTRA_IMAGES = "img_key";
	public static final String EXTRA_INDEX = "index";

	private String[] images;
	private int index;
	private ViewPager pager;

	public static void start(Context context, String[] images, int startIndex) {
		Intent intent = new Intent(context, ShowImageActivity.class);
		intent.putExtra(EXTRA_IMAGES, images);
		intent.putExtra(EXTRA_INDEX, startIndex);
		context.startActivity(intent);
	}
	/**
	 * A null or empty list returns without launching anything. Otherwise each bean yields exactly
	 * one path, so startIndex still points at the same file.
	 */
	public static void startFromFiles(Context context, List<CommonFilesBean> files, int startIndex) {
		if (files == null || files.isEmpty()) {
			return;
		}
		String[] paths = new String[files.size()];
		for (int i = 0; i < files.size(); i++) {
			// 附件的 OSS 地址，没有时用服务器按附件 id 给出的地址
			paths[i] = C.resolveFileUrl(files.get(i).getOssUrl(), files.get(i).getId(), files.get(i).getBussiness());
		}
		start(context, paths, startIndex);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_image);
		// The extras must be loaded before the adapter is built, because getCount and
		// instantiateItem read images directly.
		if (!loadIntentExtras()) {
			finish();
			return;
		}
		pager = (ViewPager)findViewById(R.id.pager);
		PagerAdapter adapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return images.length;
			}

			// Creates the page view, adds it to the container and returns the view itself as the
			// page key. That is why isViewFromObject compares by identity and destroyItem can cast
			// the key back to a View.
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				PhotoView photoView = new PhotoView(ShowImageActivity.this);
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImageLoader.loadImageWithPlaceholders(ShowImageActivity.this, images[position], photoView);
				container.addView(photoView);
				photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
					@Override
					public void onViewTap(View view, float x, float y) {
						finish();
					}
				});
				return photoView;
			}

			@Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        pager.setAdapter(adapter);
        pager.setCurrentItem(index);
	}
	private boolean loadIntentExtras() {
		Intent intent = getIntent();
		if (intent == null) {
			return false;
		}
		images = intent.getStringArrayExtra(EXTRA_IMAGES);
		// Without an index extra the viewer opens at the first image.
		index = intent.getIntExtra(EXTRA_INDEX, 0);
		if (images == null || images.length == 0) {
			return false;

		}
		return true;
	}
}
