/*
 * Shows the all-files tab: a phone storage entry that opens a directory browser at the external
 * storage root, and a footer that counts the selected files and sums their sizes. The footer is
 * filled once in initView and again on every event with code 2, always from the current contents
 * of FileRepository. The send button calls returnSelectedFiles on the hosting
 * FileSelectorActivity.
 */
package com.alrebex.roomacceptance.ui.fileSelector.fragment;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.fileSelector.activity.FileSelectorActivity;
import com.alrebex.roomacceptance.ui.fileSelector.activity.SDCardActivity;
import com.alrebex.roomacceptance.ui.fileSelector.base.FSBaseFragment;
import com.alrebex.roomacceptance.ui.fileSelector.bean.EventMessage;
import com.alrebex.roomacceptance.ui.fileSelector.bean.FileInfo;
import com.alrebex.roomacceptance.ui.fileSelector.bean.FileRepository;
import com.alrebex.roomacceptance.ui.fileSelector.util.FileSizeFormatter;

import java.util.List;

/**
 * 全部文件标签页：打开手机存储的目录浏览（SDCardActivity，其确定结果由 FileSelectorActivity 接收），
 * 底栏显示已选文件的数量和大小。
 */
public class AllMainFragment extends FSBaseFragment {

    /**
     * The browser is started through the activity, not the fragment, so its result goes to the
     * activity's onActivityResult under this code.
     */
    public static final int REQUEST_SD_CARD = 201;

    TextView sizeText;
    TextView sendButton;

    @Override
    public boolean isRegisteredForEvents() {
        return true;
    }

    @Override
    public void onEvent(EventMessage event) {
        if (event.getCode() == 2) {
            refreshState();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_all;
    }

    @Override
    public void initView() {
        sizeText = (TextView) baseView.findViewById(R.id.tv_all_size);
        sendButton = (TextView) baseView.findViewById(R.id.tv_send);
        baseView.findViewById(R.id.ll_phone_storage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SDCardActivity.class);
                // The browser opens at the external storage root, titled with the phone storage
                // string, and gets this tab's picture-only flag passed on.
                intent.putExtra("path", Environment.getExternalStorageDirectory().getAbsolutePath());
                intent.putExtra("name", getString(R.string.phone_storage));
                intent.putExtra("isOnlyPicture", isOnlyPicture);
                getActivity().startActivityForResult(intent, REQUEST_SD_CARD);
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FileSelectorActivity) getActivity()).returnSelectedFiles();
            }
        });
        // Filled once here so the footer is correct before any selection event arrives.
        refreshState();
    }

    /**
     * Reads the selection afresh on each call instead of caching it. With nothing selected the
     * button reads cancel and the size 0B; otherwise two files of 1024 and 2560 bytes give a send
     * label with 2 and a size of 3.5KB (3584 / 1024).
     */
    public void refreshState() {
        List<FileInfo> files = FileRepository.getSelectedFiles();
        if (files.size() == 0) {
            sendButton.setText(R.string.cancel);
            sizeText.setText(getString(R.string.size, "0B"));
        } else {
            sendButton.setText(getString(R.string.send, "" + files.size()));
            // Summed as a long so many large files cannot overflow the total.
            long size = 0;
            for (FileInfo file : files) {
                size += file.getSize();
            }
            sizeText.setText(getString(R.string.size, FileSizeFormatter.formatSize(size)));
        }
    }
}
