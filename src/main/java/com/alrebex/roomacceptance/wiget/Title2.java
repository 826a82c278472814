/*
 * Builds a page header bar that inflates its own layout, page_title2, into itself in the
 * constructor and binds the children when onFinishInflate runs. Besides controls like Title's it
 * has copy, save and submit icons, and it has no ci, sgby or gdshdtz controls and no AutoLayout
 * resize call. Many icons are shown or hidden through the width-based setVisibility(View, int)
 * overload, which switches width between 0 and the px150 dimension. Because that width and a
 * view's real visibility are separate, a view hidden one way is not shown again by the other.
 */
package com.alrebex.roomacceptance.wiget;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.C;
import com.zhy.autolayout.AutoRelativeLayout;

/**
 * 页面自定义title
 */
public class Title2 extends AutoRelativeLayout {

    /**
     * Used by the label lookup and by the default back handler, which casts it to Activity, so the
     * bar needs an activity context.
     */
    private Context context;

    private TextView tvTitle;

    /**
     * Public so callers can reach the back icon directly; setIvBackOnClickListener replaces the
     * default back handler.
     */
    public View ivBack;
    private View ivMenu;
    private ImageView syncReturnIv;
    private View ivUpload;
    private View ivSync;
    private View ivPending;
    private View ivFilter;
    private View ivHave;
    private View ivMaintenance;
    private View ivCopy;
    private View ivSave;
    private View ivSubmit;
    private TextView tvUpdate;
    private TextView tvTopSave;
    private View tvComplete;
    private TextView tvPending;
    private TextView tvEmpty;
    private TextView tvTopClear;
    private RelativeLayout rlUpload;
    private RelativeLayout rlZLUpdate;
    private TextView tvUpload;
    private TextView tvZLUpdate;

    private ImageView ivHandDot;
    private ImageView ivZLHandDot;

    /**
     * The shorter constructors chain to the three-argument one with a null AttributeSet and a
     * defStyleAttr of -1, so every construction path inflates page_title2.
     */
    public Title2(Context context) {
        this(context, null);
    }

    public Title2(Context context, AttributeSet attrs) {
        this(context, attrs, -1);

    }

    public Title2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true adds the layout's views as children of this bar, which
        // is what lets findViewById on this view find them later.
        LayoutInflater.from(context).inflate(R.layout.page_title2, this, true);
        this.context = context;
    }


    /**
     * Binds the same ids as Title plus ivCopy, ivSave and ivSubmit; every field stays null until
     * this runs, so the setters depend on it having run.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvComplete = findViewById(R.id.tv_complete);

        if (tvTitle != null) {
            // On any Exception or Error from the label lookup the trace is printed and the title
            // keeps the text and visibility page_title2 gives it.
            try {
                tvTitle.setText(getLable());
                tvTitle.setVisibility(VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
        ivBack = findViewById(R.id.iv_back);
        ivMenu = findViewById(R.id.iv_menu);
        ivUpload = findViewById(R.id.iv_upload);
        ivFilter = findViewById(R.id.ivFilter);
        ivHave = findViewById(R.id.ivHave);
        ivMaintenance = findViewById(R.id.ivMaintenance);
        ivCopy = findViewById(R.id.ivCopy);
        ivSave = findViewById(R.id.ivSave);
        ivSync = findViewById(R.id.iv_sync);
        ivSubmit = findViewById(R.id.ivSubmit);
        ivPending = findViewById(R.id.iv_pending);
        tvUpdate = (TextView) findViewById(R.id.tv_update);
        tvPending = (TextView) findViewById(R.id.tv_pending);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        rlUpload = (RelativeLayout) findViewById(R.id.rl_upload);
        rlZLUpdate = (RelativeLayout) findViewById(R.id.rl_ZL_update);
        tvZLUpdate = (TextView) findViewById(R.id.tv_ZL_update);
        tvUpload = (TextView) findViewById(R.id.tv_upload);
        ivHandDot = (ImageView) findViewById(R.id.iv_hand_dot);
        ivZLHandDot = (ImageView) findViewById(R.id.iv_ZL_hand_dot);
        syncReturnIv = (ImageView) findViewById(R.id.sync_return_iv);
        tvTopClear = (TextView) findViewById(R.id.tv_top_clear);
        // These start with real GONE, and setRlUploadVisibility and setRlZLUpdateVisibility change
        // that real visibility, not width.
        rlUpload.setVisibility(GONE);
        rlZLUpdate.setVisibility(GONE);
        tvTopSave = (TextView) findViewById(R.id.tv_top_save);
        // The cast to Activity happens at click time, and this handler lasts only until another
        // listener is set on ivBack.
        if (ivBack != null) {
            ivBack.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Activity) context).onBackPressed();
                }
            });
        }
    }

    /**
     * Uses the configured package name with the context's runtime class name; an activity not
     * registered under that package throws NameNotFoundException.
     */
    public String getLable() throws PackageManager.NameNotFoundException {
        ComponentName cn = new ComponentName(C.ServerConfig.PACKAGE_NAME, context.getClass().getName());
        PackageManager pm = context.getPackageManager();
        ActivityInfo info = pm.getActivityInfo(cn, 0);
        return info.loadLabel(pm).toString();
    }


    public void setIvZLhandDotVisibility(int visibility) {
        ivZLHandDot.setVisibility(visibility);
    }

    public void setTvUploadListener(OnClickListener listener) {
        tvUpload.setOnClickListener(listener);
    }

    public void setTvZLUpdateListener(OnClickListener listener) {
        tvZLUpdate.setOnClickListener(listener);
    }

    public void setRlZLUpdateVisibility(int visibility) {
        rlZLUpdate.setVisibility(visibility);
    }


    public void setRlUploadVisibility(int visibility) {
        rlUpload.setVisibility(visibility);
    }

    public void setIvHandDotVisibility(int visibility) {
        ivHandDot.setVisibility(visibility);
    }

    public void setTvUploadText(String text) {
        tvUpload.setText(text);
    }

    /**
     * Here the id sets the real background of tvUpload and leaves its text unchanged.
     */
    public void setTvUploadBG(int res) {
        tvUpload.setBackgroundResource(res);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTitle(int title) {
        tvTitle.setText(title);
    }

    public void setIvBackVisibility(int visibility) {
        ivBack.setVisibility(visibility);
    }

    /**
     * This and the have, maintenance, filter, copy, save, submit and upload visibility setters
     * change only width, so INVISIBLE still reserves the full px150 width.
     */
    public void setIvMenuVisibility(int visibility) {
        setVisibility(ivMenu, visibility);
    }

    public void setIvHaveVisibility(int visibility) {
        setVisibility(ivHave, visibility);
    }

    public void setIvMaintenanceVisibility(int visibility) {
        setVisibility(ivMaintenance, visibility);
    }

    public void setIvFilterVisibility(int visibility) {
        setVisibility(ivFilter, visibility);
    }

    public void setIvCopyVisibility(int visibility) {
        setVisibility(ivCopy, visibility);
    }

    public void setIvSaveVisibility(int visibility) {
        setVisibility(ivSave, visibility);
    }

    public void setIvSubmitVisibility(int visibility) {
        setVisibility(ivSubmit, visibility);
    }

    /**
     * Forces real VISIBLE first so that an earlier real GONE from a preset cannot keep the icon
     * hidden; for example, setIvSyncVisibility(GONE) leaves ivSync really visible but 0 px wide,
     * and ivUpload gets width 0 on every call.
     */
    public void setIvSyncVisibility(int visibility) {
        ivSync.setVisibility(VISIBLE);
        setVisibility(ivSync, visibility);
        setVisibility(ivUpload, GONE);
    }

    /**
     * The tvEmpty, tvTopClear, tvComplete, tvUpdate, tvTopSave and tvPending setters use real
     * visibility, not width.
     */
    public void setTvEmptyVisibility(int visibility) {
        tvEmpty.setVisibility(visibility);
    }

    public void setmTvTopClearVisibility(int visibility) {
        tvTopClear.setVisibility(visibility);
    }

    /**
     * 顶部按钮
     *
     * @param res
     */
    public void setmTvTopClearBackground(int res) {
        tvTopClear.setBackgroundResource(res);
    }


    /**
     * 顶部按钮
     *
     * @param txt
     */
    public void setmTvTopClearText(String txt) {
        tvTopClear.setText(txt);
    }


    public void setmTvEmptyBackground(int res) {
        tvEmpty.setBackgroundResource(res);
    }

    public void setmTvemptyText(String txt) {
        tvEmpty.setText(txt);
    }

    public void setIvUploadVisibility(int visibility) {
        setVisibility(ivUpload, visibility);
    }

    public void setTvCompleteVisibility(int visibility) {
        tvComplete.setVisibility(visibility);
    }

    public void setTvUpdateVisibility(int visibility) {
        tvUpdate.setVisibility(visibility);
    }

    public void setmTvReferVisibility(int visibility) {
        tvTopSave.setVisibility(visibility);
    }

    public void setTvPendingVisibility(int visibility) {
        tvPending.setVisibility(visibility);
    }


    public void setIvHaveClickListener(OnClickListener listener) {
        ivHave.setOnClickListener(listener);
    }

    public void setIvMaintenanceClickListener(OnClickListener listener) {
        ivMaintenance.setOnClickListener(listener);
    }


    public void setIvFilterClickListener(OnClickListener listener) {
        ivFilter.setOnClickListener(listener);
    }


    /**
     * A view squeezed to width 0 keeps its listener but has no area left to tap.
     */
    public void setIvCopyClickListener(OnClickListener listener) {
        ivCopy.setOnClickListener(listener);
    }

    public void setIvSaveClickListener(OnClickListener listener) {
        ivSave.setOnClickListener(listener);
    }

    public void setIvSyncClickListener(OnClickListener listener) {
        ivSync.setOnClickListener(listener);
    }


    public void setIvSubmitClickListener(OnClickListener listener) {
        ivSubmit.setOnClickListener(listener);
    }

    public void setIvUploadClickListener(OnClickListener listener) {
        ivUpload.setOnClickListener(listener);
    }

    public void setTvCompleteClickListener(OnClickListener listener) {
        tvComplete.setOnClickListener(listener);
    }

    public void setIvBackOnClickListener(OnClickListener listener) {
        ivBack.setOnClickListener(listener);
    }

    public void setTvEmptyOnClickListener(OnClickListener listener) {
        tvEmpty.setOnClickListener(listener);
    }


    public void setmTvTopClearOnClickListener(OnClickListener listener) {
        tvTopClear.setOnClickListener(listener);
    }

    public void setTvUpdateClickListener(OnClickListener listener) {
        tvUpdate.setOnClickListener(listener);
    }

    public void setmTvReferClickLisener(OnClickListener listener) {
        tvTopSave.setOnClickListener(listener);
    }


    public void setSyncReturnListener(OnClickListener listener) {
        syncReturnIv.setOnClickListener(listener);
    }

    public void setShowSyncReturn() {
        syncReturnIv.setVisibility(View.VISIBLE);
    }

    public void hideSyncReturn() {
        syncReturnIv.setVisibility(View.GONE);
    }


    /**
     * 只显示更新菜单
     */
    public void setShowUpdateMenu() {
        // The presets mix two ways of hiding: ivMenu and ivUpload get zero width, while ivSync
        // gets real GONE. A later setIvSyncVisibility call clears that real GONE and then sets the
        // width.
        setVisibility(ivMenu, GONE);
        tvComplete.setVisibility(GONE);
        tvTopSave.setVisibility(GONE);
        setVisibility(ivUpload, GONE);
        ivSync.setVisibility(GONE);
        tvUpdate.setVisibility(VISIBLE);
    }

    /**
     * 只显示保存菜单
     */
    public void setShowSaveBtnMenu() {
        // Uses the same mix as the update preset, with tv_top_save as the only view shown; it
        // leaves ivPending untouched.
        setVisibility(ivMenu, GONE);
        tvComplete.setVisibility(GONE);
        tvTopSave.setVisibility(VISIBLE);
        setVisibility(ivUpload, GONE);
        ivSync.setVisibility(GONE);
        tvUpdate.setVisibility(GONE);
    }

    public void setShowReferMenu() {
        // Same as setShowSaveBtnMenu plus a real GONE on ivPending.
        setVisibility(ivMenu, GONE);
        tvComplete.setVisibility(GONE);
        tvTopSave.setVisibility(VISIBLE);
        setVisibility(ivUpload, GONE);
        ivSync.setVisibility(GONE);
        tvUpdate.setVisibility(GONE);
        ivPending.setVisibility(GONE);
    }

    /**
     * 只显示待处理菜单
     */
    public void setShowPendingMenu() {
        // Shows tvPending and hides ivPending with real GONE, together with the other menu items.
        setVisibility(ivMenu, GONE);
        tvComplete.setVisibility(GONE);
        tvTopSave.setVisibility(GONE);
        setVisibility(ivUpload, GONE);
        ivSync.setVisibility(GONE);
        tvUpdate.setVisibility(GONE);
        tvPending.setVisibility(VISIBLE);
        ivPending.setVisibility(GONE);
    }


    /**
     * Returns the live view, so callers can change its text or style directly.
     */
    public TextView getmTvPending() {
        return tvPending;
    }

    public TextView getmTvUpdate() {
        return tvUpdate;
    }

    /**
     * Looks the view up within this bar on each call; an id not found there gives null, and the
     * width change then throws a NullPointerException.
     */
    public void setVisibility(int id, int visibility) {
        View view = findViewById(id);
        setVisibility(view, visibility);
    }

    /**
     * 通过把宽度设为 0 来隐藏，而不改变真正的可见性
     */
    public void setVisibility(View view, int visibility) {
        // Every shown width is the same px150 dimension, whatever width page_title2 declares; for
        // example, a wrap_content icon becomes exactly px150 wide after any call other than GONE.
        int width = getResources().getDimensionPixelSize(R.dimen.px150);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Only GONE maps to 0; VISIBLE and INVISIBLE both map to the full width.
        layoutParams.width = (visibility == GONE) ? 0 : width;
        // Setting the params back requests a new layout, which is what makes the new width take
        // effect.
        view.setLayoutParams(layoutParams);
    }

    /**
     * Uses the same id lookup as setVisibility(int, int), so an id missing from this bar throws a
     * NullPointerException.
     */
    public void setClickListener(int id, OnClickListener listener) {
        findViewById(id).setOnClickListener(listener);
    }

}
