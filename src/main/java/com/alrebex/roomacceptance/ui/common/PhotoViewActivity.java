/*
 * Full-screen photo viewer. The launching Intent carries a parcelable list of PhotoItem, a start
 * index and one shared description, and onCreate reads them through loadIntentExtras before
 * handing the list to a PhotoPagerAdapter inside a ViewPager. A page-change listener keeps
 * currentIndex and the "n/total" counter in step with the swiped page, and the back icon closes
 * the screen. PhotoItem is the Parcelable record that lets the list travel inside the Intent, and
 * its writeToParcel and Parcel constructor must keep the same field order.
 */
package com.alrebex.roomacceptance.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.common.photo.PhotoPagerAdapter;

import java.util.List;

public class PhotoViewActivity extends BaseActivity {

    /**
     * Key for an ArrayList of PhotoItem; it is read with getParcelableArrayListExtra, so callers
     * must put it as a parcelable list.
     */
    public static final String EXTRA_PHOTOS = "photos";

    /**
     * Key for the zero-based page to open first; when the extra is absent the value read is -1.
     */
    public static final String EXTRA_CURRENT_INDEX = "current_index";

    /**
     * Key for a single text shown under every page, not one per photo.
     */
    public static final String EXTRA_PHOTO_DESC = "photo_desc";

    @BindView(R.id.viewpager)
    ViewPager viewPager;

    @BindView(R.id.tv_desc)
    TextView tvDesc;

    @BindView(R.id.tv_position)
    TextView tvPosition;

    private List<PhotoItem> photos;

    /**
     * Zero-based index of the shown page; it stays -1 until the pager reports a selection when no
     * start index was passed.
     */
    private int currentIndex;

    private String photoDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        setHasMearDesignStatus(false);

        // Must run before the adapter is built, since the adapter is given the photos list read
        // here.
        loadIntentExtras();

        PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter(context, photos);
        viewPager.setAdapter(pagerAdapter);
        // With -1 the pager keeps its default first page; false jumps to the page without a scroll
        // animation.
        if (currentIndex != -1) {
            viewPager.setCurrentItem(currentIndex, false);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                // The counter is one-based: selecting position 2 of 5 photos shows "3/5".
                tvPosition.setText(String.format("%s/%s", currentIndex + 1, photos.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The description is shown once for the whole viewer; when it is empty or null the view is
        // removed from the layout with GONE.
        if (!TextUtils.isEmpty(photoDesc)) {
            tvDesc.setText(photoDesc);
            tvDesc.setVisibility(View.VISIBLE);
        } else {
            tvDesc.setText("");
            tvDesc.setVisibility(View.GONE);
        }

        // The initial counter comes from the start index: index 1 of 4 shows "2/4", and with no
        // index passed, -1 gives "0/4" until a page is selected.
        tvPosition.setText(String.format("%s/%s", currentIndex + 1, photos.size()));
    }

    @OnClick(R.id.iv_back)
    public void onBackBtnClick(View view) {
        finish();
    }

    private void loadIntentExtras() {
        Intent intent = getIntent();
        photos = intent.getParcelableArrayListExtra(EXTRA_PHOTOS);
        currentIndex = intent.getIntExtra(EXTRA_CURRENT_INDEX, -1);
        photoDesc = intent.getStringExtra(EXTRA_PHOTO_DESC);
    }

    /**
     * Photo record passed between screens. The constructor taking path and description leaves id
     * and title null, and writeString and readString carry these through as null.
     */
    public static class PhotoItem implements Parcelable {
        private String id;
        private String title;
        private String path;
        private String description;

        public PhotoItem() {
        }

        public PhotoItem(String path, String description) {
            this.path = path;
            this.description = description;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields are written in the order id, title, path, description, and the Parcel
            // constructor reads them back in exactly this order, so adding a field means changing
            // both.
            dest.writeString(this.id);
            dest.writeString(this.title);
            dest.writeString(this.path);
            dest.writeString(this.description);
        }

        protected PhotoItem(Parcel in) {
            this.id = in.readString();
            this.title = in.readString();
            this.path = in.readString();
            this.description = in.readString();
        }

        /**
         * Required by Parcelable so getParcelableArrayListExtra can rebuild each PhotoItem through
         * the Parcel constructor.
         */
        public static final Parcelable.Creator<PhotoItem> CREATOR = new Parcelable.Creator<PhotoItem>() {
            @Override
            public PhotoItem createFromParcel(Parcel source) {
                return new PhotoItem(source);
            }

            @Override
            public PhotoItem[] newArray(int size) {
                return new PhotoItem[size];
            }
        };
    }
}
