/*
 * Compound view that inflates a photo display layout with an optional title bar, a left
 * description label, a camera button and an image grid driven by ImageGroupAdapter. The
 * constructor reads XML attributes, builds the views, then applies the state through setData;
 * setData and its three shortcut methods copy the images into one list that the adapter shares and
 * push ids, flags and the listener into the adapter. The camera listener also serves as the
 * adapter's item listener, so one object handles camera taps, image binding, image clicks and
 * deletions.
 */
package com.alrebex.roomacceptance.wiget.ccpImageGroup.imgPrivewGroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.GridViewChild;

import java.util.ArrayList;
import java.util.List;

public class RxImageGroup<T> extends FrameLayout implements View.OnClickListener {
    private View rootView;

    private View titleView;
    private ImageView cameraView;

    private TextView statusView;
    private TextView resultView;
    private TextView timeView;
    private TextView leftDescView;
    private GridViewChild gridView;

    private ImageGroupAdapter<T> adapter;


    public RxImageGroup(Context context) {
        this(context, null);
    }

    public RxImageGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RxImageGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The index passed to each getter must match the attribute's position in the
        // `R.styleable.RxImageGroup` array.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RxImageGroup);
        showTitle = typedArray.getBoolean(R.styleable.RxImageGroup_groupShowTitle, false);
        editable = typedArray.getBoolean(R.styleable.RxImageGroup_groupEditable, false);
        showLeftDesc = typedArray.getBoolean(R.styleable.RxImageGroup_groupShowLeftDesc, true);
        leftDesc = typedArray.getString(R.styleable.RxImageGroup_groupLeftDesc);
        showCamera = typedArray.getBoolean(R.styleable.RxImageGroup_groupShowCamera, false);
        columns = typedArray.getInt(R.styleable.RxImageGroup_groupColumns, 3);
        // This resource is passed to the adapter as its deleteImageRes, so it sets the delete
        // icon.
        defaultImageRes = typedArray.getResourceId(R.styleable.RxImageGroup_groupDefaultImage, R.drawable.qingdiao);
        typedArray.recycle();
        initViews();
        // Order matters: initViews needs editable and defaultImageRes from the attributes, and
        // setData touches the adapter and views created there. At this point items is empty, both
        // ids are 0 and the listener is null.
        setData(groupId, subId, items, showTitle, editable, showLeftDesc, leftDesc, showCamera, columns, false, cameraListener);
        bindListeners();
    }

    private void bindListeners() {
        cameraView.setOnClickListener(this);
    }

    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.ccp_photo_display_lay, null, false);

        titleView = rootView.findViewById(R.id.titleView);
        statusView = (TextView) rootView.findViewById(R.id.tvStatus);
        resultView = (TextView) rootView.findViewById(R.id.tvResult);
        timeView = (TextView) rootView.findViewById(R.id.tvTime);
        leftDescView=(TextView) rootView.findViewById(R.id.tvImgLeftDesc);
        cameraView = (ImageView) rootView.findViewById(R.id.ivCamera);
        gridView = (GridViewChild) rootView.findViewById(R.id.gridView);
        // setNestedScrollingEnabled exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            gridView.setNestedScrollingEnabled(false);

        // The adapter receives this view's items list itself, so refilling it in setData is what
        // the grid shows.
        adapter = new ImageGroupAdapter<>(items, editable, defaultImageRes,getContext());
        // Every image is a 50dp square in pixels.
        int imgsize = ViewUtils2.dpToPx(getContext(), 50);
        adapter.setImageSize(imgsize, imgsize);
        gridView.setAdapter(adapter);
        addView(rootView);
    }

    /**
     * Extending the adapter's listener lets the same object be handed to setOnItemActionListener.
     */
    public interface OnCameraClickListener extends ImageGroupAdapter.OnItemActionListener {
        void onCameraClick(int groupId);
    }

    private List<T> items = new ArrayList<>();
    private OnCameraClickListener cameraListener;
    private int groupId;
    private int subId;
    /**
     * 标题栏
     **/
    private boolean showTitle;
    private boolean editable;
    private boolean showLeftDesc;
    private String leftDesc;
    private boolean showCamera;
    private int columns;
    private int defaultImageRes;

    @Override
    public void onClick(View view) {
        // Only the camera button is registered with this listener.
        int id = view.getId();
        if (id == R.id.ivCamera) {
            if (cameraListener != null)
                cameraListener.onCameraClick(groupId);
        }
    }


    /**
     * Copies items into the internal list, so later edits to the caller's list are not seen and
     * adapter deletions do not reach it; a null list throws from addAll. Returns this for
     * chaining.
     */
    public RxImageGroup setData(int groupId, int subId, List<T> items, boolean showTitle, boolean editable,
                                boolean showLeftDesc, String leftDesc, boolean showCamera, int columns,boolean showDuration,
                                OnCameraClickListener cameraListener) {
        this.columns = columns;
        this.editable = editable;
        this.items.clear();
        this.items.addAll(items);
        this.showTitle = showTitle;
        this.groupId = groupId;
        this.subId = subId;
        this.leftDesc = leftDesc;
        this.showCamera = showCamera;
        this.showLeftDesc = showLeftDesc;
        this.cameraListener = cameraListener;

        adapter.setEditable(this.editable);
        adapter.setGroupId(this.groupId);
        adapter.setSubId(this.subId);
        adapter.setOnItemActionListener(this.cameraListener);
        adapter.setShowDuration(showDuration);
        // Called after the adapter setters so visible cells are rebound with the new flags.
        adapter.notifyDataSetChanged();

        leftDescView.setVisibility(this.showLeftDesc ? VISIBLE : GONE);
        cameraView.setVisibility(this.showCamera ? VISIBLE : GONE);
        titleView.setVisibility(this.showTitle ? VISIBLE : GONE);

        // The text is set even when the label is hidden.
        leftDescView.setText(this.leftDesc);

        // XML defaults to 3 columns, while each shortcut method below uses 4.
        gridView.setNumColumns(this.columns);

        return this;
    }

    /**
     * 左边信息group
     */
    public RxImageGroup setDataWithDesc(List<T> images, String desc, OnCameraClickListener cameraListener) {
        // Read-only grid with the description shown, no camera, no title, no durations and both
        // ids 0.
        return setData(0, 0, images, false, false,  true, desc, false, 4,false ,cameraListener);
    }

    public RxImageGroup setDataEditable(List<T> images, boolean editable, OnCameraClickListener cameraListener) {

        // Description hidden and cleared; the caller decides whether delete buttons appear.
        return setData(0, 0, images, false, editable, false, "", false, 4,false, cameraListener);
    }

    /**
     * 左边为描述，显示视频时长group
     */
    public RxImageGroup setDataFixed(List<T> images, String desc, OnCameraClickListener cameraListener) {
        // Same as setDataWithDesc but with showDuration on, so the images must be
        // CcDocumentFileModel instances.
        return setData(0, 0, images, false, false, true, desc, false, 4,true , cameraListener);
    }
}
