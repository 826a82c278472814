/*
 * Builds a page header bar from child views declared inside it in XML: when inflation finishes it
 * looks up each child by id, fills the title from the current activity's manifest label, and makes
 * the back icon call the activity's back action. Callers then configure the bar through one-line
 * setters, each changing one child's visibility, text, background or click listener. Preset
 * methods switch a group of children at once. Every setter and preset uses fields bound in
 * onFinishInflate, so they work only after inflation has finished and only for children the layout
 * contains.
 */
package com.alrebex.roomacceptance.wiget;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.C;
import com.zhy.autolayout.AutoRelativeLayout;

/**
 * 页面自定义title
 */
public class Title extends AutoRelativeLayout {

    /**
     * Optional in the layout: when tv_title is missing the label lookup is skipped, but both
     * setTitle overloads still dereference this field.
     */
    private TextView tvTitle;

    /**
     * Public so callers can reach the back icon directly; setIvBackOnClickListener replaces the
     * default back handler, since a view holds one click listener.
     */
    public View ivBack;
    private View ivMenu;
    private ImageView syncReturnIv;
    private ImageView syncReturnCiIv;
    private ImageView syncReturnCiIv2;
    private ImageView filterGdshdtzIv;
    private View ivUpload;
    private View ivSync;
    private View ivPending;
    private View ivFilter;
    private View ivHave;
    private View ivMaintenance;
    private TextView tvUpdate;
    private TextView tvTopSave;
    /**
     * Held as a plain View because only its visibility and click listener are ever set.
     */
    private View tvComplete;
    private TextView tvPending;
    private TextView tvEmpty;
    private TextView tvTopClear;
    private RelativeLayout rlUpload;
    private RelativeLayout rlZLUpdate;
    private RelativeLayout rlSgby;
    private RelativeLayout rlGdshdtz;
    private TextView tvUpload;
    private TextView tvZLUpdate;
    private TextView qryCiTv;
    private TextView filterCiTv;

    private ImageView ivHandDot;
    private ImageView ivZLHandDot;

    /**
     * Used by the label lookup and by the default back handler; that handler casts it to Activity,
     * so the bar must be created with an activity context.
     */
    private Context context;

    /**
     * No constructor inflates a layout, so the children come only from the XML that declares this
     * view, and they are bound later in onFinishInflate.
     */
    public Title(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public Title(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public Title(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Runs after the XML children are attached, the earliest point at which findViewById can find
     * them; every field except context is assigned here.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvComplete = findViewById(R.id.tv_complete);

        if (tvTitle != null) {
            // getLable throws NameNotFoundException when the context's class is not an activity
            // registered under C.ServerConfig.PACKAGE_NAME; both Exception and Error are printed
            // and swallowed, so the title keeps its layout text and visibility and inflation still
            // completes.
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
        ivSync = findViewById(R.id.iv_sync);
        ivPending = findViewById(R.id.iv_pending);
        tvUpdate = (TextView) findViewById(R.id.tv_update);
        tvPending = (TextView) findViewById(R.id.tv_pending);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        rlUpload = (RelativeLayout) findViewById(R.id.rl_upload);
        rlZLUpdate = (RelativeLayout) findViewById(R.id.rl_ZL_update);
        rlGdshdtz = (RelativeLayout) findViewById(R.id.rl_gdshdtz);
        tvZLUpdate = (TextView) findViewById(R.id.tv_ZL_update);
        tvUpload = (TextView) findViewById(R.id.tv_upload);
        ivHandDot = (ImageView) findViewById(R.id.iv_hand_dot);
        ivZLHandDot = (ImageView) findViewById(R.id.iv_ZL_hand_dot);
        syncReturnIv = (ImageView) findViewById(R.id.sync_return_iv);
        filterGdshdtzIv = (ImageView) findViewById(R.id.filter_gdshdtz_iv);
        tvTopClear = (TextView) findViewById(R.id.tv_top_clear);
        rlSgby = (RelativeLayout) findViewById(R.id.rl_sgby);
        qryCiTv = (TextView)findViewById(R.id.qry_ci_tv);
        syncReturnCiIv = (ImageView) findViewById(R.id.sync_return_ci_iv);
        syncReturnCiIv2 = (ImageView) findViewById(R.id.sync_return_ci_iv2);
        filterCiTv = (TextView)findViewById(R.id.filter_ci_tv);
        // Both upload groups start hidden whatever the layout says; they are used without a null
        // check, so any layout hosting this bar must contain rl_upload and rl_ZL_update.
        rlUpload.setVisibility(GONE);
        rlZLUpdate.setVisibility(GONE);
        tvTopSave = (TextView) findViewById(R.id.tv_top_save);
        // The cast to Activity happens at click time, not here, and this default handler stays in
        // effect only until another listener is set on ivBack.
        if (ivBack != null) {
            ivBack.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Activity) context).onBackPressed();
                }
            });
        }

        // AutoLayout's autoSize is applied to this bar as the last step, after all children are
        // bound.
        com.zhy.autolayout.utils.AutoUtils.autoSize(this);
    }

    /**
     * Builds the component from the configured package name and the context's runtime class name;
     * for example, a context of class com.x.FooActivity is looked up as
     * PACKAGE_NAME/com.x.FooActivity, and any class not registered there throws.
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

    /**
     * Each listener setter replaces whatever listener the child had, because an Android view keeps
     * a single click listener.
     */
    public void setTvUploadListener(OnClickListener listener) {
        tvUpload.setOnClickListener(listener);
    }

    public void setTvZLUpdateListener(OnClickListener listener){
        tvZLUpdate.setOnClickListener(listener);
    }

    public void setSyncReturnCiIvListener(OnClickListener listener) {
        syncReturnCiIv.setOnClickListener(listener);
    }

    public void setSyncReturnCiIvListener2(OnClickListener listener) {
        syncReturnCiIv2.setOnClickListener(listener);
    }

    public void setFilterCiIvListener(OnClickListener listener) {
        filterCiTv.setOnClickListener(listener);
    }

    public void setQryCiTvListener(OnClickListener listener) {qryCiTv.setOnClickListener(listener);}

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
     * Sets no background: the drawable id only selects the upload button's text through
     * applyUploadLabel.
     */
    public void setTvUploadBG(int drawableId) {
        applyUploadLabel(drawableId);
    }

    /**
     * Compares the id with two known drawables: nav_refer_new gives a two-line label split by the
     * newline, problem_list_check gives a one-line label, and any other id, including 0, falls to
     * the default label.
     */
    private void applyUploadLabel(int drawableId) {
        String label;
        if (drawableId == R.drawable.nav_refer_new) {
            label = "上传.\n提交";
        } else if (drawableId == R.drawable.problem_list_check) {
            label = "清单";
        } else {
            label = "添加";
        }
        tvUpload.setText(label);
    }

    public void setTitle(String title){
        tvTitle.setText(title);
    }

    /**
     * The int overload treats its argument as a string resource id, so it must name a string
     * resource rather than carry a number to show.
     */
    public void setTitle(int title){
        tvTitle.setText(title);
    }

    public void setIvBackVisibility(int visibility){
        ivBack.setVisibility(visibility);
    }

    public void setIvMenuVisibility(int visibility){
        ivMenu.setVisibility(visibility);
    }

    public void setIvHaveVisibility(int visibility){
        ivHave.setVisibility(visibility);
    }
    public void setIvMaintenanceVisibility(int visibility){
        ivMaintenance.setVisibility(visibility);
    }

    public void setTvZLUpdateVisibility(int visibility){
        tvZLUpdate.setVisibility(visibility);
    }

    public void setIvFilterVisibility(int visibility){
        ivFilter.setVisibility(visibility);
    }

    /**
     * Also hides the upload icon with GONE on every call, so through this method sync and upload
     * are never shown together; setIvUploadVisibility can show upload again afterwards.
     */
    public void setIvSyncVisibility(int visibility){
        ivSync.setVisibility(visibility);
        ivUpload.setVisibility(GONE);
    }

    public void setTvEmptyVisibility(int visibility){
        tvEmpty.setVisibility(visibility);
    }


    public void setTvUploadVisibility(int visibility){
        tvUpload.setVisibility(visibility);
    }



    public void setmTvTopClearVisibility(int visibility){
        tvTopClear.setVisibility(visibility);
    }

    /**
     * 顶部按钮
     * @param res
     */
    public void setmTvTopClearBackground(int res){
        tvTopClear.setBackgroundResource(res);
    }


    /**
     * 顶部按钮
     * @param txt
     */
    public void setmTvTopClearText(String txt){
        tvTopClear.setText(txt);
    }


    /**
     * The Refer setters act on tv_top_save, the same view the save presets show.
     */
    public void setmTvReferText(String txt){
        tvTopSave.setText(txt);
    }

    public void setmTvEmptyBackground(int res){
        tvEmpty.setBackgroundResource(res);
    }

    public void setmTvemptyText(String txt){
        tvEmpty.setText(txt);
    }

    public void setIvUploadVisibility(int visibility){
        ivUpload.setVisibility(visibility);
    }

    public void setTvCompleteVisibility(int visibility){
        tvComplete.setVisibility(visibility);
    }

    public void setTvUpdateVisibility(int visibility){
        tvUpdate.setVisibility(visibility);
    }

    public void setmTvReferVisibility(int visibility){
        tvTopSave.setVisibility(visibility);
    }

    public void setTvPendingVisibility(int visibility){
        tvPending.setVisibility(visibility);
    }


    public void setIvHaveClickListener(OnClickListener listener){
        ivHave.setOnClickListener(listener);
    }

    public void setIvMaintenanceClickListener(OnClickListener listener){
        ivMaintenance.setOnClickListener(listener);
    }


    public void setIvFilterClickListener(OnClickListener listener){
        ivFilter.setOnClickListener(listener);
    }


    public void setIvSyncClickListener(OnClickListener listener){
        ivSync.setOnClickListener(listener);
    }

    public void setIvUploadClickListener(OnClickListener listener){
        ivUpload.setOnClickListener(listener);
    }

    public void setTvCompleteClickListener(OnClickListener listener){
        tvComplete.setOnClickListener(listener);
    }

    public void setIvBackOnClickListener(OnClickListener listener){
        ivBack.setOnClickListener(listener);
    }

    public void setTvEmptyOnClickListener(OnClickListener listener){
        tvEmpty.setOnClickListener(listener);
    }


    public void setmTvTopClearOnClickListener(OnClickListener listener){
        tvTopClear.setOnClickListener(listener);
    }

    public void setTvUpdateClickListener(OnClickListener listener){
        tvUpdate.setOnClickListener(listener);
    }

    public void setmTvReferClickLisener(OnClickListener listener){
        tvTopSave.setOnClickListener(listener);
    }


    public void setGdshdtzClickLisener(OnClickListener listener){
        filterGdshdtzIv.setOnClickListener(listener);
    }

    public void setSyncReturnListener(OnClickListener listener){
        syncReturnIv.setOnClickListener(listener);
    }

    /**
     * Only toggles syncReturnIv; its click handler comes from setSyncReturnListener.
     */
    public void setShowSyncReturn(){
        syncReturnIv.setVisibility(View.VISIBLE);
    }

    public void hideSyncReturn(){
        syncReturnIv.setVisibility(View.GONE);
    }




    /**
     * 只显示更新菜单
     */
    public void setShowUpdateMenu(){
        // Presets set only the views they name and leave the rest as they were, so the result
        // depends on what was shown before; here tvUpdate is the only one of the six touched views
        // left visible.
        ivMenu.setVisibility(GONE);
        tvComplete.setVisibility(GONE);
        tvTopSave.setVisibility(GONE);
        ivUpload.setVisibility(GONE);
        ivSync.setVisibility(GONE);
        tvUpdate.setVisibility(VISIBLE);
    }

    /**
     * 只显示保存菜单
     */
    public void setShowSaveBtnMenu(){
        // Same six views as the update preset, with tv_top_save shown instead of tvUpdate; unlike
        // setShowReferMenu it leaves ivPending untouched.
        ivMenu.setVisibility(GONE);
        tvComplete.setVisibility(GONE);
        tvTopSave.setVisibility(VISIBLE);
        ivUpload.setVisibility(GONE);
        ivSync.setVisibility(GONE);
        tvUpdate.setVisibility(GONE);
    }

    public void setShowReferMenu(){
        // Identical to setShowSaveBtnMenu except that it also hides ivPending.
        ivMenu.setVisibility(GONE);
        tvComplete.setVisibility(GONE);
        tvTopSave.setVisibility(VISIBLE);
        ivUpload.setVisibility(GONE);
        ivSync.setVisibility(GONE);
        tvUpdate.setVisibility(GONE);
        ivPending.setVisibility(GONE);
    }

    /**
     * 只显示待处理菜单
     */
    public void setShowPendingMenu(){
        // Shows the pending text and hides the pending icon along with the other menu items, so
        // the text view takes the icon's place.
        ivMenu.setVisibility(GONE);
        tvComplete.setVisibility(GONE);
        tvTopSave.setVisibility(GONE);
        ivUpload.setVisibility(GONE);
        ivSync.setVisibility(GONE);
        tvUpdate.setVisibility(GONE);
        tvPending.setVisibility(VISIBLE);
        ivPending.setVisibility(GONE);
    }

    public void setShowSgbyMenu() {
        // Hides the upload and ZL controls with their dots and reveals rl_sgby with filterCiTv
        // shown; both ci return icons are hidden.
        ivMenu.setVisibility(GONE);
        ivHandDot.setVisibility(GONE);
        ivZLHandDot.setVisibility(GONE);
        tvUpload.setVisibility(GONE);
        tvZLUpdate.setVisibility(GONE);
        rlSgby.setVisibility(VISIBLE);
        filterCiTv.setVisibility(View.VISIBLE);
        syncReturnCiIv.setVisibility(View.GONE);
        syncReturnCiIv2.setVisibility(View.GONE);
    }

    public void setShowSgbyRpMenu() {
        // Same as setShowSgbyMenu except that filterCiTv is hidden instead of shown.
        ivMenu.setVisibility(GONE);
        ivHandDot.setVisibility(GONE);
        ivZLHandDot.setVisibility(GONE);
        tvUpload.setVisibility(GONE);
        tvZLUpdate.setVisibility(GONE);
        rlSgby.setVisibility(VISIBLE);
        filterCiTv.setVisibility(View.GONE);
        syncReturnCiIv.setVisibility(View.GONE);
        syncReturnCiIv2.setVisibility(View.GONE);
    }

    public void setShowGdshdtzMenu() {
        // Hides the same upload controls and reveals rl_gdshdtz with its filter icon, whose click
        // handler comes from setGdshdtzClickLisener; it does not touch rl_sgby or the ci views.
        ivMenu.setVisibility(GONE);
        ivHandDot.setVisibility(GONE);
        ivZLHandDot.setVisibility(GONE);
        tvUpload.setVisibility(GONE);
        tvZLUpdate.setVisibility(GONE);
        rlGdshdtz.setVisibility(VISIBLE);
        filterGdshdtzIv.setVisibility(VISIBLE);
    }



    /**
     * Returns the live view, so callers can change its text or style directly beyond what the
     * setters cover.
     */
    public TextView getmTvPending(){
        return tvPending;
    }

    public TextView getmTvUpdate(){
        return tvUpdate;
    }

}
