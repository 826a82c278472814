/*
 * Hosts a two-page file picker: a pager holding a LocalMainFragment and an AllMainFragment,
 * switched by a pair of radio buttons above it. Both fragments receive the launching intent's
 * isOnlyPicture flag in their own argument bundles. Selected files are kept in FileRepository
 * rather than here. When a started activity returns RESULT_OK, returnSelectedFiles copies their
 * paths into the launching intent under SELECT_FILES and finishes. The repository selection is
 * cleared when this activity is destroyed.
 */
package com.alrebex.roomacceptance.ui.fileSelector.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.fileSelector.adapter.FilePagerAdapter;
import com.alrebex.roomacceptance.ui.fileSelector.base.FSBaseActivity;
import com.alrebex.roomacceptance.ui.fileSelector.base.FSBaseFragment;
import com.alrebex.roomacceptance.ui.fileSelector.bean.EventMessage;
import com.alrebex.roomacceptance.ui.fileSelector.bean.FileInfo;
import com.alrebex.roomacceptance.ui.fileSelector.bean.FileRepository;
import com.alrebex.roomacceptance.ui.fileSelector.fragment.AllMainFragment;
import com.alrebex.roomacceptance.ui.fileSelector.fragment.LocalMainFragment;

import java.util.ArrayList;
import java.util.List;

public class FileSelectorActivity extends FSBaseActivity {


    ViewPager viewPager;
    RadioGroup tabGroup;
    RadioButton localButton;
    RadioButton allButton;

    /**
     * Passed to FilePagerAdapter alongside fragments; the adapter indexes both lists by page
     * position.
     */
    private List<String> titles = new ArrayList<>();
    /**
     * Order matters: index 0 is the local page and index 1 the all-files page, matching the
     * setCurrentItem calls in the tab listener.
     */
    private List<Fragment> fragments = new ArrayList<>();


    @Override
    public void onEventComming(EventMessage event) {

    }

    @Override
    public void initView() {
        viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        tabGroup = (RadioGroup) findViewById(R.id.main_top_rg);
        localButton = (RadioButton) findViewById(R.id.top_rg_a);
        allButton = (RadioButton) findViewById(R.id.top_rg_b);

        // Defaults to false when the launcher did not set the extra; the same value is copied into
        // each fragment's Bundle.
        boolean isOnlyPicture = getIntent().getBooleanExtra("isOnlyPicture", false);
        FSBaseFragment fragment1 = new LocalMainFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putBoolean("isOnlyPicture", isOnlyPicture);
        fragment1.setArguments(bundle1);
        fragments.add(fragment1);

        FSBaseFragment fragment2 = new AllMainFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putBoolean("isOnlyPicture", isOnlyPicture);
        fragment2.setArguments(bundle2);
        fragments.add(fragment2);

        FilePagerAdapter adapter = new FilePagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(adapter);

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch moves the pager to its page, then calls refreshState on that page's
                // fragment; the instanceof checks guard the casts if the list order changes.
                if (checkedId == localButton.getId()) {
                    viewPager.setCurrentItem(0);
                    if (fragments.get(1) != null) {
                        if (fragments.get(0) instanceof LocalMainFragment) {
                            ((LocalMainFragment) fragments.get(0)).refreshState();
                        }
                    }
                } else if (checkedId == allButton.getId()) {
                    viewPager.setCurrentItem(1);
                    if (fragments.get(1) != null) {
                        if (fragments.get(1) instanceof AllMainFragment) {
                            ((AllMainFragment) fragments.get(1)).refreshState();
                        }
                    }
                }
            }
        });
        // Opens on the local page; only the radio group drives the pager here, and swiping does
        // not change which button is checked.
        viewPager.setCurrentItem(0);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }




    @Override
    public boolean isRegisterEventBus() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_fragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the selection shared through FileRepository so a later picker session does not
        // start with these files still selected.
        FileRepository.clearSelected();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted; only the result code decides whether the selection is sent
        // back, and a cancelled child leaves this picker open.
        if (resultCode == RESULT_OK) {
            returnSelectedFiles();
        }
    }

    public void returnSelectedFiles() {
        // Reuses the intent that launched this activity as the result, so the caller gets its own
        // extras back plus SELECT_FILES.
        Intent intent = getIntent();
        ArrayList<CharSequence> paths = new ArrayList<>();
        List<FileInfo> files = FileRepository.getSelectedFiles();
        // With no selection it shows a short toast and finishes without calling setResult, so the
        // caller sees RESULT_CANCELED unless a result was set earlier.
        if (files == null || files.size() < 1) {
            Toast.makeText(this, "没有选择文件", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Only each file's path is returned, in the order FileRepository gives; two selected files
        // yield a two-entry list of path strings.
        for (FileInfo item : files) {
            paths.add(item.getPath());
        }
        intent.putCharSequenceArrayListExtra("SELECT_FILES", paths);
        setResult(RESULT_OK, intent);
        finish();
    }
}
