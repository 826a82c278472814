/*
 * start turns attachments into a list of path strings and passes it with the start index as
 * extras. onCreate reads them back, closes on an empty list, resets a bad index and hands the list
 * to a ViewPager adapter. Both the pager's page listener and the initial setup go through
 * showIndex, which keeps the "n/total" label in step with the visible page.
 */
package com.alrebex.roomacceptance.ui.development;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.DataCheckCommonFilesBean;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.development.adapter.BrowseImagePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览: pages through the images of the "IMAGE" extra (local paths or URLs), starting at
 * "POSITION"; the index line shows which one is seen.
 */
public class BrowseImageActivity extends BaseActivity {

    public static final String EXTRA_IMAGE = "IMAGE";
    public static final String EXTRA_POSITION = "POSITION";

    private ArrayList<String> imageUrls;
    private TextView indexText;

    /**
     * Opens the images of the given attachments at position: the local copy where one is kept,
     * else the file's address on the server.
     */
    public static void start(Context context, int position, List<DataCheckCommonFilesBean> files) {
        ArrayList<String> urls = new ArrayList<>();
        // A null list still starts the screen, but with no images, and onCreate then closes it
        // with a message.
        if (files != null) {
            for (DataCheckCommonFilesBean file : files) {
                // An empty or null local path falls back to the OSS URL.
                urls.add(TextUtils.isEmpty(file.getLocalSavePath()) ? file.getOssUrl() : file.getLocalSavePath());
            }
        }
        Intent intent = new Intent(context, BrowseImageActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putStringArrayListExtra(EXTRA_IMAGE, urls);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_image);
        imageUrls = getIntent().getStringArrayListExtra(EXTRA_IMAGE);
        if (imageUrls == null || imageUrls.isEmpty()) {
            showMessage("没有可查看的图片");
            // Returns right after finish so no views are wired for an activity that is closing.
            finish();
            return;
        }
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        // An index out of range, e.g. 5 for three images, falls back to the first image.
        if (position < 0 || position >= imageUrls.size()) {
            position = 0;
        }
        indexText = (TextView) findViewById(R.id.tv_browse_index);
        ViewPager pager = (ViewPager) findViewById(R.id.vp_browse_images);
        pager.setAdapter(new BrowseImagePagerAdapter(this, imageUrls));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        pager.setCurrentItem(position);
        // setCurrentItem does not fire onPageSelected when the page is already current (index 0 at
        // start), so the label is set directly here.
        showIndex(position);
        findViewById(R.id.iv_browse_close).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                finish();
            }
        });
    }

    private void showIndex(int position) {
        // Shows a one-based position: page index 0 of 3 images reads "1/3".
        indexText.setText((position + 1) + "/" + imageUrls.size());
    }
}
