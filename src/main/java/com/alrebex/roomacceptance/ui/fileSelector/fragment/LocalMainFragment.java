/*
 * Hosts the local file picker screen: three tabbed pages (pictures, documents, other) in a
 * ViewPager above a bar with a total-size label, a send/cancel button and a preview button. The
 * selection lives in FileRepository. refreshState reads it, keeps the images in selectedFiles and
 * restyles the bar. Event-bus messages tie these together: code 1 carries the visible tab position
 * and shows the preview button only on the first tab, and code 2 asks for a refresh. Preview opens
 * ImagePreviewActivity with the selected images, while send hands off to FileSelectorActivity.
 */
package com.alrebex.roomacceptance.ui.fileSelector.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.fileSelector.adapter.FilePagerAdapter;
import com.alrebex.roomacceptance.ui.fileSelector.activity.FileSelectorActivity;
import com.alrebex.roomacceptance.ui.fileSelector.activity.ImagePreviewActivity;
import com.alrebex.roomacceptance.ui.fileSelector.base.FSBaseFragment;
import com.alrebex.roomacceptance.ui.fileSelector.bean.EventMessage;
import com.alrebex.roomacceptance.ui.fileSelector.bean.FileInfo;
import com.alrebex.roomacceptance.ui.fileSelector.bean.FileRepository;
import com.alrebex.roomacceptance.ui.fileSelector.util.DisplayUtil;
import com.alrebex.roomacceptance.ui.fileSelector.util.FileSizeFormatter;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class LocalMainFragment extends FSBaseFragment {
    TabLayout tabLayout;
    ViewPager viewPager;
    TextView sizeText;
    TextView sendButton;
    TextView previewButton;
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    List<FileInfo> selectedFiles = new ArrayList<>();

    @Override
    public boolean isRegisteredForEvents() {
        return true;
    }

    @Override
    public void onEvent(EventMessage event) {
        // The code 1 payload is a tab index, posted from initView and the tab listener, and it is
        // cast to Integer. Code 2 rebuilds the selection state.
        switch (event.getCode()) {
            case 1:
                if (((Integer) event.getData()) == 0) {
                    previewButton.setVisibility(View.VISIBLE);
                } else {
                    previewButton.setVisibility(View.GONE);
                }
                break;
            case 2:
                refreshState();
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_local;
    }

    @Override
    public void initView() {
        tabLayout = (TabLayout) baseView.findViewById(R.id.tl_myfile);
        viewPager = (ViewPager) baseView.findViewById(R.id.vp_myfile);
        sizeText = (TextView) baseView.findViewById(R.id.tv_all_size);
        sendButton = (TextView) baseView.findViewById(R.id.tv_send);
        previewButton = (TextView) baseView.findViewById(R.id.tv_preview);
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPreview();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSelected();
            }
        });
        // These starting values match the empty case of refreshState, which then overwrites them
        // from the repository.
        sizeText.setText(getString(R.string.size, "0B"));
        sendButton.setBackgroundResource(R.drawable.file_selector_shape_bt_send_blue);
        sendButton.setTextColor(getResources().getColor(R.color.md_white_1000));
        sendButton.setText(R.string.cancel);
        refreshState();
        // The titles are Chinese labels for pictures, documents and other. Their order must match
        // the fragments list, because the adapter pairs the two lists by index.
        titles.add("图片");
        titles.add("文档");
        titles.add("其他");

        // Each page receives the inherited isOnlyPicture flag under the key "isOnlyPicture".
        PhotoFragment photoFragment = new PhotoFragment();
        Bundle photobundle = new Bundle();
        photobundle.putBoolean("isOnlyPicture", isOnlyPicture);
        photoFragment.setArguments(photobundle);
        fragments.add(photoFragment);
        DocFragment docFragment = new DocFragment();
        Bundle docbundle = new Bundle();
        docbundle.putBoolean("isOnlyPicture", isOnlyPicture);
        docFragment.setArguments(docbundle);
        fragments.add(docFragment);
        OtherFragment otherFragment = new OtherFragment();
        Bundle otherbundle = new Bundle();
        otherbundle.putBoolean("isOnlyPicture", isOnlyPicture);
        otherFragment.setArguments(otherbundle);
        fragments.add(otherFragment);
        FilePagerAdapter adapter = new FilePagerAdapter(getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // onTabSelected is not fired for the initial page, because the listener is added later. So
        // code 1 with position 0 is posted here to put listeners in the first-tab state.
        EventBus.getDefault().post(new EventMessage<>(1, 0));
        // A limit of 4 is more than the three pages, so every page stays alive once created.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Passing false switches pages without the scroll animation. The position is then
                // broadcast so the preview button follows the tab.
                viewPager.setCurrentItem(tab.getPosition(), false);
                EventBus.getDefault().post(new EventMessage<>(1, tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        setTabsEqualWidth(tabLayout);
    }

    /**
     * Does nothing when no image is selected; refreshState greys the button in that case.
     */
    void openPreview() {
        if (selectedFiles.size() == 0)
            return;
        Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
        // The cast to raw ArrayList selects the Serializable overload of putExtra. It relies on
        // selectedFiles being the ArrayList created at its declaration.
        intent.putExtra("FileInfo", (ArrayList) selectedFiles);
        startActivity(intent);
    }

    /**
     * The host must be FileSelectorActivity, or this cast throws ClassCastException.
     */
    void sendSelected() {
        ((FileSelectorActivity) getActivity()).returnSelectedFiles();
    }

    /**
     * The send button keeps the blue look in both branches below. Only its text changes, from
     * cancel to a send label carrying the count.
     */
    public void refreshState() {
        selectedFiles.clear();
        List<FileInfo> files = FileRepository.getSelectedFiles();
        for (int i = 0; i < files.size(); i++) {
            // isImage decides which files go into selectedFiles. For example, two photos and a PDF
            // leave two entries.
            if (files.get(i).isImage())
                selectedFiles.add(files.get(i));
        }
        if (selectedFiles.size() == 0) {
            previewButton.setBackgroundResource(R.drawable.file_selector_shape_bt_send);
            previewButton.setTextColor(getResources().getColor(R.color.md_grey_700));
        } else {
            previewButton.setBackgroundResource(R.drawable.file_selector_shape_bt_send_blue);
            previewButton.setTextColor(getResources().getColor(R.color.md_white_1000));
        }
        if (files.size() == 0) {
            sendButton.setBackgroundResource(R.drawable.file_selector_shape_bt_send_blue);
            sendButton.setTextColor(getResources().getColor(R.color.md_white_1000));
            sendButton.setText(R.string.cancel);
            sizeText.setText(getString(R.string.size, "0B"));
        } else {
            sendButton.setBackgroundResource(R.drawable.file_selector_shape_bt_send_blue);
            sendButton.setTextColor(getResources().getColor(R.color.md_white_1000));
            sendButton.setText(getString(R.string.send, "" + files.size()));
            // Sizes are summed over every selected file, not only images. For example, files of
            // 1024, 2048 and 512 bytes give 3584, which FileSizeFormatter turns into the label
            // text.
            long size = 0;
            for (int i = 0; i < files.size(); i++) {
                size += files.get(i).getSize();
            }
            sizeText.setText(getString(R.string.size, FileSizeFormatter.format(size)));
        }
    }

    // Reaches the private tab strip through reflection to give every tab the same weight and margins.
    private void setTabsEqualWidth(TabLayout tabLayout) {
        // getDeclaredField is used because it also finds non-public fields, and setAccessible
        // lifts the access check so that field.get can read the value.
        Class<?> cls = tabLayout.getClass();
        Field field = null;
        try {
            field = cls.getDeclaredField("mTabStrip");
            field.setAccessible(true);
        } catch (NoSuchFieldException e) {
            // support library 28 holds the strip as slidingTabIndicator
            try {
                field = cls.getDeclaredField("slidingTabIndicator");
                field.setAccessible(true);
            } catch (NoSuchFieldException e2) {
                e2.printStackTrace();
            }
        }
        LinearLayout mTabLayout = null;
        try {
            if (field != null) {
                mTabLayout = (LinearLayout) field.get(tabLayout);
            }

            int childCount = mTabLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View tabView = mTabLayout.getChildAt(i);
                tabView.setPadding(0, 0, 0, 0);
                // A width of 0 with weight 1 gives every tab an equal share of the strip's
                // remaining width, whatever the length of its text.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                params.weight = 1;
                // setMarginStart and setMarginEnd exist only from API 17. Older devices still get
                // equal widths, but without the 30dp side margins.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
                    params.setMarginStart(DisplayUtil.dpToPx(30));
                    params.setMarginEnd(DisplayUtil.dpToPx(30));
                }
                tabView.setLayoutParams(params);
                tabView.invalidate();
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
