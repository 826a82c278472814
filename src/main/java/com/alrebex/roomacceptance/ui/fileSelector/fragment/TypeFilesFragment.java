/*
 * Shared base for the category tabs: a background thread walks external storage, keeps the files
 * the subclass's accept admits, groups them by parent folder, and posts the folders back to the
 * main thread for the list. Subclasses decide only what to include and whether rows use the photo
 * layout. Each file's checked flag is copied from FileRepository during the scan and copied again
 * on code 2 events, through allFiles, which holds every listed file.
 */
package com.alrebex.roomacceptance.ui.fileSelector.fragment;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.fileSelector.adapter.FileMultiAdapter;
import com.alrebex.roomacceptance.ui.fileSelector.base.FSBaseFragment;
import com.alrebex.roomacceptance.ui.fileSelector.bean.EventMessage;
import com.alrebex.roomacceptance.ui.fileSelector.bean.FileInfo;
import com.alrebex.roomacceptance.ui.fileSelector.bean.FileRepository;
import com.alrebex.roomacceptance.ui.fileSelector.bean.FolderInfo;
import com.alrebex.roomacceptance.ui.fileSelector.util.FileSizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地文件的一个分类标签页（图片、文档、其他）：在后台扫描存储卡，把该类文件按所在文件夹分组列出，
 * 点文件夹展开或收起，点文件勾选（见 FileMultiAdapter）。
 */
public abstract class TypeFilesFragment extends FSBaseFragment {

    /**
     * Directories are entered down to six levels below the storage root; anything deeper is
     * skipped whole.
     */
    private static final int MAX_DEPTH = 6;

    private RecyclerView recyclerView;
    private FileMultiAdapter adapter;
    /**
     * Handed to the adapter once in initView; later loads refill this same list in place, holding
     * one FolderInfo per folder.
     */
    private final List<MultiItemEntity> items = new ArrayList<>();
    /**
     * Every listed file flattened out of the folders, so a selection change can be applied without
     * walking the folders.
     */
    private final List<FileInfo> allFiles = new ArrayList<>();

    /** 该标签页是否列出此文件 */
    protected abstract boolean accept(FileInfo file);

    /** 文件行是否用图片缩略图布局 */
    protected abstract boolean showAsPhoto();

    @Override
    public boolean isRegisteredForEvents() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_file_type;
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) baseView.findViewById(R.id.rv_file_type);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FileMultiAdapter(items, showAsPhoto());
        recyclerView.setAdapter(adapter);
        loadFiles();
    }

    /** 其他页面改变了选择（code 2）时，按 FileRepository 重设勾选 */
    @Override
    public void onEvent(EventMessage event) {
        // adapter stays null until initView runs, so events that arrive earlier are dropped.
        if (event.getCode() == 2 && adapter != null) {
            for (FileInfo file : allFiles) {
                file.setChecked(FileRepository.isSelected(file.getPath()));
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void loadFiles() {
        final File root = Environment.getExternalStorageDirectory();
        // Bound to the main looper so the scan thread can hand its result to the UI thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // LinkedHashMap keeps folders in the order each one first receives an accepted
                // file.
                Map<String, FolderInfo> found = new LinkedHashMap<>();
                scan(root, 0, found);
                final List<FolderInfo> folders = new ArrayList<>(found.values());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showFolders(folders);
                    }
                });
            }
        }).start();
    }

    private void showFolders(List<FolderInfo> folders) {
        // The scan can finish after the fragment has left its activity; the result is then
        // dropped.
        if (adapter == null || getActivity() == null) {
            return;
        }
        // Both lists are rebuilt from scratch, so a repeated load replaces the rows instead of
        // appending to them.
        items.clear();
        allFiles.clear();
        for (FolderInfo folder : folders) {
            items.add(folder);
            allFiles.addAll(folder.getFiles());
        }
        // The empty view is attached only once results are in.
        adapter.setEmptyView(getLayoutInflater().inflate(R.layout.empty_view, recyclerView, false));
        adapter.notifyDataSetChanged();
    }

    /**
     * Depth-first walk: listFiles skips dot-names and returns directories first, so a directory's
     * subfolders are scanned before its own files are added. Unreadable directories yield null and
     * are skipped. An accepted file is filed under its immediate parent's absolute path, so
     * /sd/DCIM/a.jpg and /sd/DCIM/b.jpg share one FolderInfo named DCIM.
     */
    private void scan(File dir, int depth, Map<String, FolderInfo> folders) {
        File[] files = FileSizeFormatter.listFiles(dir);
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                if (depth < MAX_DEPTH) {
                    scan(f, depth + 1, folders);
                }
                continue;
            }
            FileInfo info = FileSizeFormatter.toFileInfo(f);
            if (!accept(info)) {
                continue;
            }
            // Checked state is set here on the scan thread from the selection as it stands at that
            // moment.
            info.setChecked(FileRepository.isSelected(info.getPath()));
            FolderInfo folder = folders.get(dir.getAbsolutePath());
            if (folder == null) {
                folder = new FolderInfo(dir.getName(), dir.getAbsolutePath());
                folders.put(dir.getAbsolutePath(), folder);
            }
            folder.addFile(info);
        }
    }
}
