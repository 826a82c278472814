/*
 * Shows a menu of three functions that the user's permission string unlocks, and leads from a
 * chosen function to WordListActivity. The "opertcode" extra decides the flow. In guide mode, an
 * enabled function opens the document list at once. In any other mode it swaps the first panel for
 * a second one, where the user picks documents or video. The fields opertCode, functionCode,
 * fileType and navState carry the choices between clicks until openWordList sends them on as
 * extras.
 */
package com.alrebex.roomacceptance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.ui.base.BaseActivity;

/**
 * 操作手册
 */


public class OperationManualActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values compared against the "opertcode" extra, both for the title and for choosing the click
     * flow.
     */
    public static final String OPERTCODE_GUIDE = "1";// 操作指引
    public static final String OPERTCODE_MANUAL = "2";// 操作手册
    /**
     * Values stored in functionCode and sent on as the "functioncode" extra.
     */
    public static final String FUNCTION_IMAGE_PROGRESS = "1";// 形象进度
    public static final String FUNCTION_CONSTRUCTION_QUALITY = "2";// 施工质量
    public static final String FUNCTION_ACCEPTANCE_TERMINAL = "3";// 验收终端
    /**
     * Values stored in fileType and sent on as the "filetype" extra.
     */
    public static final String FILE_TYPE_DOC = "doc";// doc文档
    public static final String FILE_TYPE_MP4 = "mp4";// 视频
    private ImageView backView;
    private LinearLayout firstPanel;
    private LinearLayout secondPanel;
    private RelativeLayout constructionQualityLayout, imageProgressLayout, acceptanceTerminalLayout;
    private TextView wordTeachView, videoTeachView;
    private TextView titleView;
    /**
     * Replaced in onCreate by the intent extra, which is null when absent; every comparison is
     * written as CONSTANT.equals(opertCode), so null simply matches neither mode.
     */
    private String opertCode = "";// 1操作指引 2操作手册
    private String functionCode = "";
    private String fileType = "";
    /**
     * 1 while the first panel is showing and 2 after handleFunctionClick has switched to the
     * second panel; the back button reads it.
     */
    private int navState = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_manual);
        // Read before initViewState, which picks the title from it.
        opertCode = getIntent().getStringExtra("opertcode");
        // Views must be looked up first, because the next two calls dereference the fields this
        // fills.
        initViews();
        bindClickListeners();
        initViewState();
    }

    /**
     * 绑定单击事件监听器
     */
    private void bindClickListeners() {
        backView.setOnClickListener(this);
        constructionQualityLayout.setOnClickListener(this);
        imageProgressLayout.setOnClickListener(this);
        acceptanceTerminalLayout.setOnClickListener(this);
        wordTeachView.setOnClickListener(this);
        videoTeachView.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        backView = (ImageView) findViewById(R.id.iv_back);
        firstPanel = (LinearLayout) findViewById(R.id.llyt_1);
        secondPanel = (LinearLayout) findViewById(R.id.llyt_2);
        constructionQualityLayout = (RelativeLayout) findViewById(R.id.rlyt_construction_quality);
        imageProgressLayout = (RelativeLayout) findViewById(R.id.rlyt_image_progress);
        acceptanceTerminalLayout = (RelativeLayout) findViewById(R.id.rlyt_acceptance_terminal);
        wordTeachView = (TextView) findViewById(R.id.tv_word_teach);
        videoTeachView = (TextView) findViewById(R.id.tv_video_teach);
        titleView = (TextView) findViewById(R.id.tv_title);
    }

    /**
     * 初始化控件状态
     */
    private void initViewState() {
        // Every function starts tagged "no" with its iv_ view hidden; handleFunctionClick ignores
        // views still tagged "no".
        constructionQualityLayout.setTag("no");
        imageProgressLayout.setTag("no");
        acceptanceTerminalLayout.setTag("no");
        findViewById(R.id.iv_construction_quality).setVisibility(View.GONE);
        findViewById(R.id.iv_image_progress).setVisibility(View.GONE);
        findViewById(R.id.iv_acceptance_terminal).setVisibility(View.GONE);
        // Permissions are found by substring, so a power of "13" unlocks image progress ("1") and
        // acceptance terminal ("3") but leaves construction quality ("2") tagged "no".
        String power = UserSession.getUserPower(OperationManualActivity.this);
        if (power.contains("2")) {
            constructionQualityLayout.setTag("yes");
            // An unlocked function swaps visibility: its iv_ view is shown and its tv_ view is
            // hidden.
            findViewById(R.id.iv_construction_quality).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_construction_quality).setVisibility(View.GONE);
        }
        if (power.contains("1")) {
            imageProgressLayout.setTag("yes");
            findViewById(R.id.iv_image_progress).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_image_progress).setVisibility(View.GONE);
        }
        if (power.contains("3")) {
            acceptanceTerminalLayout.setTag("yes");
            findViewById(R.id.iv_acceptance_terminal).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_acceptance_terminal).setVisibility(View.GONE);
        }
        // Any other opertCode leaves the title text as the layout set it.
        if (OPERTCODE_GUIDE.equals(opertCode)) {
            titleView.setText("操作指引");
        } else if (OPERTCODE_MANUAL.equals(opertCode)) {
            titleView.setText("操作手册");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // From the second panel, back returns to the first panel; from the first it closes
                // the activity; other states do nothing.
                switch (navState) {
                    case 1:
                        finish();
                        break;
                    case 2:
                        navState = 1;
                        secondPanel.setVisibility(View.GONE);
                        firstPanel.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            case R.id.rlyt_acceptance_terminal:
                // The function code is stored before handleFunctionClick so that a later
                // openWordList, immediate or from the second panel, sends it.
                functionCode = OperationManualActivity.FUNCTION_ACCEPTANCE_TERMINAL;
                handleFunctionClick(view);
                break;
            case R.id.rlyt_construction_quality:
                functionCode = OperationManualActivity.FUNCTION_CONSTRUCTION_QUALITY;
                handleFunctionClick(view);
                break;
            case R.id.rlyt_image_progress:
                functionCode = OperationManualActivity.FUNCTION_IMAGE_PROGRESS;
                handleFunctionClick(view);
                break;
            // These two views are on the second panel; they send the functionCode kept from the
            // earlier function click.
            case R.id.tv_video_teach:
                fileType = OperationManualActivity.FILE_TYPE_MP4;
                openWordList();
                break;
            case R.id.tv_word_teach:
                fileType = OperationManualActivity.FILE_TYPE_DOC;
                openWordList();
                break;
        }
    }

    /**
     * 点击相关功能时操作
     */
    private void handleFunctionClick(View view) {
        // Locked functions, tagged "no" by initViewState, do nothing.
        if (view.getTag().equals("no")) {
            return;
        }
        // Guide mode always opens the document list; manual mode, or a missing code, goes to the
        // second panel to pick doc or video.
        if (OPERTCODE_GUIDE.equals(opertCode)) {
            fileType = OperationManualActivity.FILE_TYPE_DOC;
            openWordList();
        } else {
            navState = 2;
            firstPanel.setVisibility(View.GONE);
            secondPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 打开文件列表
     */
    private void openWordList() {
        // Builds an explicit intent carrying the current opertCode, functionCode and fileType.
        startActivity(new Intent().putExtra("opertcode", opertCode)
                .putExtra("functioncode", functionCode)
                .putExtra("filetype", fileType)
                .setClass(OperationManualActivity.this, WordListActivity.class));
    }
}
