/*
 * Browses the file tree under a starting directory and lets the user tick files into the selection
 * shared through FileRepository. The launching intent supplies the start path, the title and
 * isOnlyPicture. loadDirectory fills the items list that FolderAdapter shows, and tapping a folder
 * calls it again to descend. Tapping a file toggles its checked state, adds or removes it in
 * FileRepository, posts an EventMessage with code 2 and recounts through refreshSendState. Back
 * climbs one level at a time up to the start directory, and the send button finishes with
 * RESULT_OK.
 */
package com.alrebex.roomacceptance.ui.fileSelector.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.fileSelector.adapter.FileItem;
import com.alrebex.roomacceptance.ui.fileSelector.adapter.FolderAdapter;
import com.alrebex.roomacceptance.ui.fileSelector.base.FSBaseActivity;
import com.alrebex.roomacceptance.ui.fileSelector.bean.EventMessage;
import com.alrebex.roomacceptance.ui.fileSelector.bean.FileInfo;
import com.alrebex.roomacceptance.ui.fileSelector.bean.FileRepository;
import com.alrebex.roomacceptance.ui.fileSelector.util.FileSizeFormatter;
import com.alrebex.roomacceptance.ui.fileSelector.view.CheckBox;
import com.alrebex.roomacceptance.ui.fileSelector.view.DividerDecoration;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SDCardActivity extends FSBaseActivity {

    RecyclerView recyclerView;
    TextView pathText;
    TextView totalSizeText;
    TextView sendText;
    TextView titleText;
    /**
     * Bound to the items list itself, so loadDirectory must refill that same list rather than
     * assign a new one.
     */
    private FolderAdapter adapter;
    private String initialPath;

    /**
     * FileInfo objects of the directory last loaded; the same objects sit inside items, so setting
     * checked on them shows in the rows.
     */
    private List<FileInfo> files = new ArrayList<>();
    private List<FileItem> items = new ArrayList<>();
    /**
     * Directory shown now; set by loadDirectory and read by both back handlers.
     */
    private File currentDir = null;
    /**
     * Top of navigation: backing out from here finishes the activity instead of climbing further.
     */
    private File rootDir = null;
    /**
     * When true, file rows are limited to names ending in .jpg or .png; folders are listed
     * regardless.
     */
    private boolean onlyPicture = false;

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sdcard;
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.rlv_sd_card);
        pathText = (TextView) findViewById(R.id.tv_path);
        totalSizeText = (TextView) findViewById(R.id.tv_all_size);
        sendText = (TextView) findViewById(R.id.tv_send);
        titleText = (TextView) findViewById(R.id.tv_title_middle);

        if (getIntent() != null) {
            onlyPicture = getIntent().getBooleanExtra("isOnlyPicture", false);
        }
        findViewById(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });
        // Placeholder counters; refreshSendState overwrites them from any selection already in
        // FileRepository.
        totalSizeText.setText(getString(R.string.size, "0B"));
        sendText.setText(getString(R.string.send, "0"));
        // The path extra is required: new File with a null path throws NullPointerException.
        initialPath = getIntent().getStringExtra("path");
        titleText.setText(getIntent().getStringExtra("name"));
        rootDir = new File(initialPath);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration(this, LinearLayoutManager.VERTICAL,
                R.drawable.file_selector_divide_line));

        adapter = new FolderAdapter(items);
        recyclerView.setAdapter(adapter);

        // Loads the start folder before refreshSendState, so files selected earlier in the session
        // already show as ticked and counted.
        loadDirectory(rootDir);
        refreshSendState();
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row type decides the action: a file row toggles its selection, and any other
                // row is treated as a folder and opened.
                if (adapter.getItemViewType(position) == FileItem.TYPE_FILE) {
                    boolean check = items.get(position).getFileInfo().isChecked();
                    items.get(position).getFileInfo().setChecked(!check);
                    if (items.get(position).getFileInfo().isChecked()) {
                        // Repository and checkbox are updated together so the row, the shared
                        // selection and the counters agree.
                        FileRepository.addSelected(items.get(position).getFileInfo());
                        ((CheckBox) view.findViewById(R.id.cb_file)).setChecked(true, true);
                    } else {
                        FileRepository.removeSelected(items.get(position).getFileInfo());
                        ((CheckBox) view.findViewById(R.id.cb_file)).setChecked(false, true);
                    }

                    // Notifies subscribers that the selection changed; this activity does not
                    // register itself, so it refreshes its own counters directly next.
                    EventBus.getDefault().post(new EventMessage(2));
                    refreshSendState();
                } else {
                    // Descends into the tapped folder; loadDirectory makes it the new currentDir.
                    loadDirectory(new File(items.get(position).getFileInfo().getPath()));
                }
            }
        });
    }

    public void refreshSendState() {
        List<FileInfo> sFiles = FileRepository.getSelectedFiles();
        // An empty selection greys the send button and shows 0B; otherwise the button turns blue
        // and the file sizes are summed.
        if (sFiles.size() == 0) {
            sendText.setBackgroundResource(R.drawable.file_selector_shape_bt_send);
            sendText.setTextColor(getResources().getColor(R.color.md_grey_700));
            totalSizeText.setText(getString(R.string.size, "0B"));
        } else {
            sendText.setBackgroundResource(R.drawable.file_selector_shape_bt_send_blue);
            sendText.setTextColor(getResources().getColor(R.color.md_white_1000));
            // Accumulates in a long; sizes 1024 and 2048 give 3072, which
            // FileSizeFormatter.formatSize turns into the shown text.
            long size = 0;
            for (int i = 0; i < sFiles.size(); i++) {
                size += sFiles.get(i).getSize();
            }
            totalSizeText.setText(getString(R.string.size, FileSizeFormatter.formatSize(size)));
        }
        // The button text carries the selected count, so three selected files fill the send string
        // with 3.
        sendText.setText(getString(R.string.send, sFiles.size() + ""));
    }

    @Override
    public void onEventComming(EventMessage event) {
    }

    @Override
    public void onBackPressed() {
        // At the start directory back leaves the activity; anywhere deeper it moves to the parent
        // and reloads it, and since navigation only descends from rootDir the climb ends there.
        if (rootDir.getAbsolutePath().equals(currentDir.getAbsolutePath())) {
            finish();
        } else {
            currentDir = currentDir.getParentFile();
            loadDirectory(currentDir);
        }
    }

    private void loadDirectory(File file) {
        // Cleared first so both the empty and the filled cases start from no rows.
        items.clear();
        pathText.setText(file.getAbsolutePath());
        currentDir = file;
        // A null or empty listing shows the empty view and returns early, leaving files with the
        // previous folder's contents.
        File[] fileList = FileSizeFormatter.listFiles(file);
        if (fileList == null || fileList.length == 0) {
            adapter.setEmptyView(createEmptyView());
            adapter.notifyDataSetChanged();
            return;
        }

        // Folders and files keep the order FileSizeFormatter.toFileInfos returns, with no sorting
        // here.
        files = FileSizeFormatter.toFileInfos(fileList);
        for (int i = 0; i < files.size(); i++) {
            FileInfo f = files.get(i);
            if (f.isFolder) {
                items.add(new FileItem(FileItem.TYPE_FOLDER, f));
            } else {
                if (onlyPicture) {
                    // The suffix check is case-sensitive, so photo.JPG is left out.
                    if (f.getName().endsWith(".jpg") || f.getName().endsWith(".png")) {
                        items.add(new FileItem(FileItem.TYPE_FILE, f));
                    }
                } else {
                    items.add(new FileItem(FileItem.TYPE_FILE, f));
                }
            }
        }

        // mark files that are already selected
        List<FileInfo> list = FileRepository.getSelectedFiles();
        // Walks every entry of files, including ones filtered out of items, against each selected
        // file; the cost grows with entries times selections.
        for (int i = 0; i < files.size(); i++) {
            for (FileInfo item : list) {
                // Matching is by path, so a selected file with the same name in another folder
                // does not mark this entry.
                if (item.getPath().equals(files.get(i).getPath())) {
                    files.get(i).setChecked(true);
                }
            }
        }

        // Needed after the ticks because the adapter holds items by reference and is not told of
        // changes otherwise.
        adapter.notifyDataSetChanged();
    }

    private View createEmptyView() {
        View view = getLayoutInflater().inflate(R.layout.empty_view,
                (ViewGroup) recyclerView.getParent(), false);
        return view;
    }

    /**
     * Same steps as onBackPressed, used by the title bar's back icon.
     */
    private void goBack() {
        if (rootDir.getAbsolutePath().equals(currentDir.getAbsolutePath())) {
            finish();
        } else {
            currentDir = currentDir.getParentFile();
            loadDirectory(currentDir);
        }
    }

    private void confirmSelection() {
        // Returns the launching intent unchanged; no paths are added, and the chosen files stay
        // only in FileRepository.
        setResult(RESULT_OK, getIntent());
        finish();
    }

}
