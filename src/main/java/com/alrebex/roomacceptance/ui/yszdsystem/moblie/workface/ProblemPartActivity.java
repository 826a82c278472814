/*
 * Hosts a text editor for one inspection field, with two tabs for picking from a phrase list and a
 * history list, and returns the text to the caller. Settings come from intent extras read in
 * initViews; onHide then uses them to set the title, hint and length limit, and builds the tabs.
 * When fillSelectedContent is called, it joins the entries marked selected in the current tab's
 * list into the editor. Saving stores the text in history and hands it back through setResult
 * along with the echoed position, point and index. A TextWatcher strips emoji and keeps the
 * character counter current.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.BuildingPagerAdapter;
import com.alrebex.roomacceptance.fragment.decoration.CommonLanguageFragment;
import com.alrebex.roomacceptance.fragment.decoration.HistoryLauguageFragment;
import com.alrebex.roomacceptance.model.BaseCommonInfo;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.util.HistoryCacheUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.pagerindicator.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用语编辑选择
 *
 */
public class ProblemPartActivity extends BaseDecorationActivity implements TextWatcher,View.OnClickListener{
    public static final int RESULT_CHECK = 1; // 检查点部位
    public static final int RESULT_TEST = 2; //实测数据/检查结果

    private SlidingTabLayout tabLayout;
    private EditText editText;
    private ViewPager viewPager;

    /**
     * Read from the "basecommon" extra; fillSelectedContent walks it when tab 0 is showing, so it
     * must be non-null by then.
     */
    public ArrayList<BaseCommonInfo> commonInfos; //常用语列表
    /**
     * Read from the "basehistory" extra; fillSelectedContent walks it when tab 1 is showing.
     */
    public ArrayList<BaseCommonInfo> historyList; //历史记录列表
    public String commonLanguage;

    private BaseCommonInfo selectedInfo;

    private int requestCode;
    private TextView countView;
    /**
     * Set in onHide: 75 when the "isresult" extra is 1, otherwise 150; used by both the counter
     * text and the input limit.
     */
    private int maxLength;
    public int mType;
    public boolean hasChanged;
    public String zxlId;
    public String zzlId;
    public String zjcjgKey;
    private int position;
    public float pointX;
    public float pointY;
    public int selectIndex;

    /**
     * Order matters: index 0 titles the common-phrase fragment and index 1 the history fragment,
     * which fillSelectedContent relies on through the pager's current item.
     */
    private int[] tabTitleIds = {
         R.string.ys_zxgzm_use,
         R.string.ys_zxgzm_history
    };

    public static final int EDIT_MODE_EDITABLE = 1;
    public static final int EDIT_MODE_READONLY = 2;

    /**
     * Stays -1 when the "isEdit" extra is missing, and then the editor's focusability is left as
     * the layout defines it.
     */
    public int editMode = -1;
    public String inputPrompt = null;
    public String defaultValue = null;

    /**
     * Sets only "type"; every other extra read in initViews then falls back to its default (null,
     * -1 or 0).
     */
    public static final Intent createIntent(Context context, int type) {
        Intent i = new Intent(context, ProblemPartActivity.class);
        i.putExtra("type", type);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_problem_part);
        // initViews must run first: onHide reads title, inputPrompt, editText and countView, which
        // are all set there.
        initViews();
        onHide();
    }

    private String title = "";
    private void initViews(){
        commonInfos = getIntent().getParcelableArrayListExtra("basecommon");
        historyList = getIntent().getParcelableArrayListExtra("basehistory");
        commonLanguage = getIntent().getStringExtra("commonLanguage");
        title = getIntent().getStringExtra("title");
        // The key "request_cood" must match the caller's spelling exactly, or the value falls back
        // to 0.
        requestCode = getIntent().getIntExtra("request_cood", 0);
        mType = getIntent().getIntExtra("type", 1);
        zxlId = getIntent().getStringExtra("zxlid");
        zzlId = getIntent().getStringExtra("zzlid");
        zjcjgKey = getIntent().getStringExtra("zjcjg");
        // Defaults to -1; it is echoed back unchanged in the result intent.
        position = getIntent().getIntExtra("position", -1);
        pointX = getIntent().getFloatExtra("PointFX", 0.0f);
        pointY = getIntent().getFloatExtra("PointFY", 0.0f);
        editMode = getIntent().getIntExtra("isEdit", -1);
        defaultValue = getIntent().getStringExtra("defaultvalue");
        inputPrompt = getIntent().getStringExtra("inputprompt");
        selectIndex = getIntent().getIntExtra("selectIndex", -1);

        tabLayout = (SlidingTabLayout)findView(R.id.stl_problem_detail);
        editText = (EditText)findView(R.id.et_view);
        findViewById(R.id.tv_save).setOnClickListener(this);
        viewPager = (ViewPager)findView(R.id.vp_problem_detail);
        countView = (TextView)findView(R.id.tv_ps_count);

        if(editMode == EDIT_MODE_EDITABLE){
            editText.setFocusable(true);
        } else if(editMode == EDIT_MODE_READONLY){
            editText.setFocusable(false);
            editText.setBackgroundColor(Color.GRAY);
        }

        // The watcher is added after this, so the default text does not fire onTextChanged; onHide
        // sets the counter from the current length instead.
        if(defaultValue != null){
            editText.setText(defaultValue);
        }

        editText.addTextChangedListener(this);
    }

    private void onHide(){
        titleBar.setIvMenuVisibility(View.GONE);
        titleBar.setIvSyncVisibility(View.GONE);
        titleBar.setTvPendingVisibility(View.GONE);
        titleBar.setTitle(title);

        // For example, 1 gives the check-point title, hint and a limit of 75, 2 gives the
        // measured-data version with 150, and anything else falls back to the generic title with
        // 150.
        int orientation = getIntent().getIntExtra("isresult", -1);
        if (orientation == 1) {
            // 检查点部位

            if (inputPrompt != null) {
                titleBar.setTitle("检查点部位(" + inputPrompt + ")");
            } else {
                titleBar.setTitle("检查点部位");
            }
            maxLength = 75;
            editText.setHint("请输入检查点部位");
        } else if (orientation == 2) {
            if (inputPrompt != null) {
                titleBar.setTitle("实测数据/检查结果(" + inputPrompt + ")");
            } else {
                titleBar.setTitle("实测数据/检查结果");
            }
            maxLength = 150;
            editText.setHint("请输入实测数据/检查结果");
        } else {
            maxLength = 150;
            titleBar.setTitle("常用语");
            editText.setHint("请输入...");
        }

        // For example, a default value of "abc" with "isresult" 1 shows "3/75".
        countView.setText(editText.getText().length() + "/" + maxLength);
        ViewUtils2.limitInput(editText, maxLength);

        List<BaseFragment> fragmentList = new ArrayList<>();
        CommonLanguageFragment commonLanguageFragment = new CommonLanguageFragment();
        // The bundle is attached empty, so the fragment gets no arguments.
        Bundle commonBundle = new Bundle();

        commonLanguageFragment.setArguments(commonBundle);
        HistoryLauguageFragment historyLauguageFragment = new HistoryLauguageFragment();
        fragmentList.add(commonLanguageFragment);
        fragmentList.add(historyLauguageFragment);

        tabLayout.setCustomTabView(R.layout.view_tab, R.id.tv_tab);
        //设置tab颜色
        tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.main);
            }

            @Override
            public int getDividerColor(int position) {
                return getResources().getColor(R.color.gray_cut);
            }
        });

        // The adapter pairs each fragment with a title id by index, and setViewPager then builds
        // one tab per page.
        viewPager.setAdapter(new BuildingPagerAdapter(getSupportFragmentManager(), fragmentList, tabTitleIds));
        tabLayout.setViewPager(viewPager);
    }

    /**
     *  将已选择的内容返回填充
     * @param info
     */
    public void fillSelectedContent(BaseCommonInfo info){
        selectedInfo = info;
        StringBuilder sb = new StringBuilder();
        // Only entries whose isSelect() is "1" are used, each followed by ";". For example,
        // selected "A" and "B" build "A;B;", which the trim below turns into "A;B".
        if(viewPager.getCurrentItem() == 0){
            for(BaseCommonInfo bci : commonInfos){
                if(bci.isSelect().equals("1")){
                    sb.append(bci.getCommontent()+";");
                }
            }
        } else if(viewPager.getCurrentItem() == 1){
            for(BaseCommonInfo bci : historyList){
                if(bci.isSelect().equals("1")){
                    sb.append(bci.getCommontent()+";");
                }
            }
        }
        // Stays null when nothing is selected, so the editor is cleared instead of showing a lone
        // ";".
        String result = null;
        if(!TextUtils.isEmpty(sb.toString())){
            result = sb.toString().substring(0, sb.toString().length() - 1);
        }
        // This fires onTextChanged, which filters emoji and refreshes the counter for the joined
        // text.
        editText.setText(result);
    }


    /**
     * 保存
     * @param v
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_save){
            onReset();
        }
    }

    private void onReset() {
        // An empty zxlId falls back to "commontent", so history for entries without that id shares
        // one key per zjcjgKey.
        String cacheKey = HistoryCacheUtil.buildCacheKey(TextUtils.isEmpty(zxlId) ? "commontent" : zxlId, zjcjgKey);
        HistoryCacheUtil.saveHistory(mContext, cacheKey, editText.getText().toString());

        Intent intent = new Intent();
        // The caller reads the text under "qmCommonOptionInfo"; position and point coordinates are
        // returned as received so the caller can match the result to its item.
        intent.putExtra("qmCommonOptionInfo", editText.getText().toString());
        intent.putExtra("position", position);
        intent.putExtra("PointFX", pointX);
        intent.putExtra("PointFY", pointY);

        // Added only when a real index was passed, so the caller can tell apart a missing index
        // and index -1.
        if (selectIndex != -1) {
            intent.putExtra("selectIndex", selectIndex);
        }

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, keeping the base activity's drawer locked closed on this screen.
        if(drawerLayout != null){
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Setting the filtered text calls this method again; that pass has no emoji, so the else
        // branch updates the counter. Moving the selection to the end puts the cursor after the
        // filtered text.
        if(StringUtils.containsEmoji(s)){
            ToastUtils.showShort(mContext, "不支持Emoji表情。");
            CharSequence charSequence = StringUtils.filterEmoji(s);
            editText.setText(charSequence);
            editText.setSelection(charSequence.length());
        } else {
            countView.setText(s.length() + "/" + maxLength);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
