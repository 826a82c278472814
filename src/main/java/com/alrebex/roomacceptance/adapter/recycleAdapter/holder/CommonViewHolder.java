/*
 * Wraps one inflated RecyclerView row and offers chainable setters that find child views by id and
 * apply text, images, colours, clicks, visibility and custom-widget data. Every lookup goes
 * through findView, which caches each child per id so repeated binds of the same holder skip
 * findViewById. The factory methods inflate the layout against the parent without attaching it and
 * can pass the root to AutoUtils.autoSize. Each chain method returns this, so an adapter can bind
 * a row in one expression. Ids are cast to the widget type the method expects, so an id of another
 * type throws at that step.
 */
package com.alrebex.roomacceptance.adapter.recycleAdapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alrebex.roomacceptance.model.MateralDetailModel;
import com.alrebex.roomacceptance.model.QualityProblemModel;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.view.MateralImgSelectorLayout;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.wiget.BadgeView;
import com.alrebex.roomacceptance.wiget.HorztionLineCircleView;
import com.alrebex.roomacceptance.wiget.LineCircleView;
import com.alrebex.roomacceptance.wiget.QualitySubWayView;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.util.List;

public class CommonViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private View rootView;
    /**
     * Cache of child views keyed by id. When an id is missing, null is stored, and because null
     * counts as a miss, the next findView searches again.
     */
    private SparseArray<View> viewCache;
    /**
     * Per-holder flag used by InventoryAdapter2 so that a holder applies the shared horizontal
     * scroll offset only once.
     */
    private boolean scrollInitialized;

    public static CommonViewHolder create(ViewGroup parent, Context context, int layoutId) {
        return createAutoLayout(parent, context, layoutId, false);
    }

    public static CommonViewHolder createAutoLayout(ViewGroup parent, Context context, int layoutId, boolean isAutoLayout) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent is still
        // used to build the layout params.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new CommonViewHolder(itemView, context, isAutoLayout);
    }

    public CommonViewHolder(View itemView, Context context) {
        this(itemView, context, false);
    }

    public CommonViewHolder(View itemView, Context context, boolean isAutoLayout) {
        super(itemView);
        this.context = context;
        this.rootView = itemView;
        this.viewCache = new SparseArray<>();
        // The AutoLayout library adjusts the inflated view's sizes only on request, so create()
        // keeps the sizes as declared in the layout.
        if (isAutoLayout) {
            AutoUtils.autoSize(itemView);
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Unchecked cast to whatever type the caller assigns. For example, CheckBox cb = findView(id)
     * casts at that assignment, so a mismatched id fails there rather than here.
     */
    public <T extends View> T findView(int viewId) {
        View view = viewCache.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return (T) view;
    }

    public boolean isScrollInitialized() {
        return scrollInitialized;
    }

    public void setScrollInitialized(boolean scrollInitialized) {
        this.scrollInitialized = scrollInitialized;
    }

    /**
     * 以下都是对控件的链式操作集合
     */
    public CommonViewHolder setTextOf(TextView textView, String text) {
        // A null view is skipped, and null text becomes an empty string. This way a missing field
        // clears the text left from the row this holder showed before.
        if (textView == null) {
            return this;
        }
        textView.setText(text == null ? "" : text);
        return this;
    }

    public CommonViewHolder appendText(int viewId, String text) {
        ((TextView) findView(viewId)).append(text == null ? "" : text);
        return this;
    }

    public CommonViewHolder setTextById(int viewId, String text) {
        return setTextOf(findView(viewId), text);
    }

    public CommonViewHolder setImageUrlById(int viewId, String url) {
        return loadImage((ImageView) findView(viewId), url);
    }

    public CommonViewHolder loadImage(ImageView imageView, String url) {
        // Placeholder handling and loading are left to ImageLoader, using the holder's context.
        ImageLoader.loadImageWithPlaceholders(context, url, imageView);
        return this;
    }

    public CommonViewHolder loadImageFile(ImageView imageView, File file) {
        ImageLoader.loadImageFile(context, file, imageView);
        return this;
    }

    public CommonViewHolder loadImageResource(ImageView imageView, int imageRes) {
        ImageLoader.loadImageResource(context, imageRes, imageView);
        return this;
    }

    public CommonViewHolder setImageResourceById(int viewId, int imageRes) {
        ((ImageView) findView(viewId)).setImageResource(imageRes);
        return this;
    }

    public CommonViewHolder loadImageThumb(ImageView imageView, String url) {
        // Goes through ImageLoader's circle-image call.
        ImageLoader.loadCircleImage(context, url, imageView);
        return this;
    }

    /**
     * This and the LineCircleView setters below cast the found view and throw if the id belongs to
     * another widget type.
     */
    public CommonViewHolder setLineColor(int id, int color) {
        LineCircleView view = (LineCircleView) findView(id);
        view.setLienColor(color);
        return this;
    }

    public CommonViewHolder setNeedCanvasTarget(int id, boolean needCanvasTarget) {
        LineCircleView view = (LineCircleView) findView(id);
        // Only true is passed on. False leaves the view's earlier setting, so a recycled holder
        // keeps true once it has been set.
        if (needCanvasTarget) {
            view.setNeedCanvasTargetBitmap(needCanvasTarget);
        }
        return this;
    }

    public CommonViewHolder setTargetColor2(int id, int color) {
        LineCircleView view = (LineCircleView) findView(id);
        view.setTargetColor(color);
        return this;
    }

    public CommonViewHolder setStartLineAndEndLine(int id) {
        LineCircleView view = (LineCircleView) findView(id);
        view.setStartLineAndEndLineIndex();
        return this;
    }

    public CommonViewHolder setCircleRadiusStartLine2(int id) {
        LineCircleView view = (LineCircleView) findView(id);
        view.setCircleRadiusStartLine();
        return this;
    }

    /**
     * Takes the mode enum from HorztionLineCircleView but applies it to a LineCircleView.
     */
    public CommonViewHolder setLandMode2(HorztionLineCircleView.LineMode landMode, int id) {
        LineCircleView view = (LineCircleView) findView(id);
        view.setLandMode(landMode);
        return this;
    }

    /**
     * The horizontal variants cast to HorztionLineCircleView instead.
     */
    public CommonViewHolder setHorizontalLineColor(int id, int color) {
        HorztionLineCircleView view = (HorztionLineCircleView) findView(id);
        view.setLienColor(color);
        return this;
    }

    public CommonViewHolder setHorizontalNeedCanvasTarget(int id, boolean needCanvasTarget) {
        HorztionLineCircleView view = (HorztionLineCircleView) findView(id);
        // As with the vertical variant, false changes nothing on the view.
        if (needCanvasTarget) {
            view.setNeedCanvasTargetBitmap(true);
        }
        return this;
    }

    public CommonViewHolder setHorizontalLineMode(int id, HorztionLineCircleView.LineMode lineMode) {
        HorztionLineCircleView view = (HorztionLineCircleView) findView(id);
        view.setLineMode(lineMode);
        return this;
    }

    public CommonViewHolder setTextColorById(int id, int color) {
        ((TextView) findView(id)).setTextColor(color);
        return this;
    }

    public CommonViewHolder setBadgeCount(int id, int num) {
        BadgeView view = (BadgeView) findView(id);
        view.setBadgeTotal(num);
        return this;
    }

    public CommonViewHolder setClickListenerById(int id, View.OnClickListener listener) {
        findView(id).setOnClickListener(listener);
        return this;
    }

    public CommonViewHolder setClickableById(int id, boolean clickable) {
        findView(id).setClickable(clickable);
        return this;
    }

    public CommonViewHolder setEnabledById(int id, boolean enabled) {
        findView(id).setEnabled(enabled);
        return this;
    }

    public CommonViewHolder setCheckedById(int viewId, boolean isChecked) {
        // The typed assignment performs the CheckBox cast.
        CheckBox checkBox = findView(viewId);
        checkBox.setChecked(isChecked);
        return this;
    }

    public CommonViewHolder setCheckBoxBackground(int viewId, int resId) {
        CheckBox checkBox = findView(viewId);
        checkBox.setBackgroundResource(resId);
        return this;
    }


    public CommonViewHolder setQualityContent(int id, QualityProblemModel model) {
        QualitySubWayView view = (QualitySubWayView) findView(id);
        view.setContent(model);
        return this;
    }


    /**
     * The flag means hidden: true gives GONE, so the view takes no space, and false gives VISIBLE.
     * For example, ProjectAdapter passes true to hide its badge.
     */
    public CommonViewHolder setVisibilityById(int id, boolean gone) {
        findView(id).setVisibility(gone ? View.GONE : View.VISIBLE);
        return this;
    }


    public CommonViewHolder setRadioChecked(int id, boolean checked) {
        RadioButton radio = (RadioButton) findView(id);
        radio.setChecked(checked);
        return this;
    }


    /**
     * Replaces both the attachment data, with its isShow6 flag, and the image listener on every
     * bind.
     */
    public CommonViewHolder setAttachments(int viewId, List<MateralDetailModel.AttachmentInfo> infos, boolean isShow6, MateralImgSelectorLayout.ImgEventListener imgEventListener) {
        MateralImgSelectorLayout mateLayout = (MateralImgSelectorLayout) findView(viewId);
        mateLayout.setData(infos, isShow6);
        mateLayout.setImgEventListener(imgEventListener);
        return this;
    }


}
