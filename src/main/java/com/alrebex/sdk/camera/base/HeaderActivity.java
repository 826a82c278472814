/*
 * Both setContentView overloads wrap the screen's content in a vertical LinearLayout. Its first
 * child is the inflated header layout, and fitContent stretches its second child over the
 * remaining height. The bar's views are looked up while that root is built, so titleView and the
 * other fields stay null until setContentView runs. setTitle reaches the bar only after that. The
 * root's id lets setContentView(View) pass an already wrapped root through unchanged, and
 * showGalleryDialog gives subclasses a list picker.
 */
package com.alrebex.sdk.camera.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import com.alrebex.sdk.camera.R;
import com.alrebex.sdk.camera.callback.ValueCallback2;
import com.alrebex.sdk.camera.model.Gallery;
import com.alrebex.sdk.camera.ui.BaseHDCameraActivity;

/**
 * A camera screen with a title bar above its content: back arrow (finishes the screen), title
 * (titleView) and two text buttons on the right (rightOtherView, rightTitleView), hidden until a
 * subclass shows them. Subclasses get the bar's clicks in onClick and call super.onClick.
 */
public class HeaderActivity extends BaseHDCameraActivity implements View.OnClickListener {

    protected View backView;
    protected TextView titleView;
    protected TextView rightTitleView;
    protected TextView rightOtherView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = buildRoot();
        // With attachToRoot true, the layout's top view becomes root's second child, after the
        // header.
        LayoutInflater.from(this).inflate(layoutResID, root, true);
        fitContent(root);
        super.setContentView(root);
    }

    @Override
    public void setContentView(View view) {
        // A view that already carries the header root id is used as it is, so a second bar is
        // never wrapped around it.
        if (view.getId() == R.id.hdcamera_header_root) {
            super.setContentView(view);
            return;
        }
        LinearLayout root = buildRoot();
        root.addView(view);
        fitContent(root);
        super.setContentView(root);
    }

    private LinearLayout buildRoot() {
        LinearLayout root = new LinearLayout(this);
        // This id is what setContentView(View) checks to recognise an already wrapped root.
        root.setId(R.id.hdcamera_header_root);
        root.setOrientation(LinearLayout.VERTICAL);
        // The header is always child 0, which fitContent relies on when it takes child 1 as the
        // content.
        View header = LayoutInflater.from(this).inflate(R.layout.hdcamera_layout_header, root, false);
        root.addView(header);
        // Each setContentView rebuilds the bar and rebinds these fields, so setting content twice
        // drops the old bar's views and any text set on them.
        backView = header.findViewById(R.id.hdcamera_header_iv_back);
        titleView = (TextView) header.findViewById(R.id.tv_title);
        rightTitleView = (TextView) header.findViewById(R.id.tv_title_right);
        rightOtherView = (TextView) header.findViewById(R.id.tv_title_right_other);
        // Only the back view gets this activity as its click listener here; the two right-hand
        // text views get none in this class.
        backView.setOnClickListener(this);
        return root;
    }

    /** The content below the bar takes the rest of the screen. */
    private void fitContent(LinearLayout root) {
        // Weight 1 with zero height makes the content fill whatever height the header leaves.
        View content = root.getChildAt(1);
        if (content != null) {
            content.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Before setContentView there is no bar yet, so only the window title is set, and that
        // title is not copied to the bar later.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Lets the user pick one of galleries (by name, with the project) to move photos to; the
     * pick goes to callback, and cancelling gives null.
     */
    protected void showGalleryDialog(final List<Gallery> galleries, final ValueCallback2<Gallery> callback) {
        // Each entry is the gallery name, followed by the project name in parentheses when it is
        // non-empty; for example, gallery A in project P shows as A (P).
        String[] names = new String[galleries.size()];
        for (int i = 0; i < galleries.size(); i++) {
            Gallery gallery = galleries.get(i);
            String projectName = gallery.getProjectName();
            names[i] = gallery.getGalleryName() + (projectName == null || projectName.isEmpty() ? "" : " (" + projectName + ")");
        }
        new AlertDialog.Builder(this)
                .setTitle("移动到图库")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // which is the tapped index into names, built in the same order as
                        // galleries.
                        callback.onResult(galleries.get(which));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancel reports null; closing by back press or an outside tap runs
                        // neither listener, so the callback then gets no call at all.
                        callback.onResult(null);
                    }
                })
                .show();
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled here; a subclass that handles the right-hand buttons
        // keeps this behaviour by calling super.onClick.
        if (v.getId() == R.id.hdcamera_header_iv_back) {
            finish();
        }
    }
}
