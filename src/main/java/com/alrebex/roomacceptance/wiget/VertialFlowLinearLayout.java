/*
 * Draws a vertical timeline of approval steps. Each non-null detail becomes an inflated row with a
 * LineCircleView marker, a title, a status text, a time and an opinion, coloured by its result
 * code. populateApproveDetails rebuilds every row on each call. layoutType, set beforehand,
 * decides what goes in the status text. The last pending row (result "4") splits the list: only
 * rows before it show time and opinion, or every row does when there is no pending row. The help
 * icon on an in-progress EMS row forwards that detail to the optional callback.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.YSQZBean;
import com.alrebex.roomacceptance.util.StringUtils;

import java.util.List;

/**
 * 竖排流式布局，每一项显示审核对象名称、审核结果、审核时间和审核意见
 */

public class VertialFlowLinearLayout extends LinearLayout {
    /**
     * Optional; while it is null the help icon still shows but a tap does nothing.
     */
    private OnShowEMSApproveCallback onShowEMSApproveCallback;

    public void setOnShowEMSApproveCallback(OnShowEMSApproveCallback onShowEMSApproveCallback) {
        this.onShowEMSApproveCallback = onShowEMSApproveCallback;
    }

    public interface OnShowEMSApproveCallback{
        void onEmsApproveClick(YSQZBean.DataBean.ApproveDetailsBean approveDetails);
    }

    /**
     * Picks the status text for each row: DEFACULT uses getApproveStatusText, GCQZ and JGYS use
     * the node type text, and JGYS_EMS uses getApproveResultText.
     */
    public enum VertiaFlowLinerLayoutType{
        DEFACULT,//默认类型
        GCQZ,//工程签证类型
        JGYS,//竣工验收
        JGYS_EMS
    }

    private VertiaFlowLinerLayoutType layoutType = VertiaFlowLinerLayoutType.DEFACULT;

    /**
     * 设置竖排对应的类型
     * @param layoutType
     */
    public void setVertiaFlowLinerLayoutType(VertiaFlowLinerLayoutType layoutType) {
        // Rows already added are not rebuilt, so the new type takes effect at the next
        // populateApproveDetails.
        this.layoutType = layoutType;
    }

    public VertialFlowLinearLayout(Context context) {
        this(context , null);
    }

    public VertialFlowLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs , 0);
    }

    public VertialFlowLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Vertical orientation stacks the rows top to bottom in list order.
        setOrientation(VERTICAL);
    }

    /**
     * 填充详情方法
     * @param approveDetails
     */
    public void populateApproveDetails(List<YSQZBean.DataBean.ApproveDetailsBean> approveDetails){
        // Index of the last detail whose result is "4" (pending), or -1 when there is none. Null
        // entries are skipped.
        int indexID = -1;
        // approveDetails must not be null. Example: results ["1","4","0","4"] give indexID 3, the
        // last pending position.
        for (int i = 0; i < approveDetails.size(); i++) {
            YSQZBean.DataBean.ApproveDetailsBean approveDetail = approveDetails.get(i);
            if (approveDetail == null) {
                continue;
            }
            if ("4".equals(approveDetail.getApproveResult())) {
                indexID = i;
            }
        }

        // Clearing first makes each call replace the timeline instead of appending to it.
        removeAllViews();
        for (int i = 0; i < approveDetails.size(); i++) {
            // Inflated with no parent, so addView gives the row LinearLayout's default vertical
            // params (match_parent width, wrap_content height).
            View auditDetailItem = LayoutInflater.from(getContext()).inflate(R.layout.item_audit_detail , null);

            LineCircleView lineCircleView = (LineCircleView) auditDetailItem.findViewById(R.id.lcv_state);
            //审核
            TextView tvAudit = (TextView) auditDetailItem.findViewById(R.id.tv_audit);
            //审核时间
            TextView tvTime = (TextView) auditDetailItem.findViewById(R.id.tv_time);
            //布局中的审核对象
            TextView tvTitleName = (TextView) auditDetailItem.findViewById(R.id.tv_titleName);
            //审核意见
            TextView tvSuggest = (TextView) auditDetailItem.findViewById(R.id.tv_suggest);
            //帮助按钮
            ImageView iv_help = (ImageView) auditDetailItem.findViewById(R.id.iv_help);
            final YSQZBean.DataBean.ApproveDetailsBean approveDetailsBean = approveDetails.get(i);
            // A null entry adds no row but still uses up its index. If the last entry is null, no
            // row gets the END line mode.
            if (approveDetailsBean == null) {
                continue;
            }
            // The help icon appears only when both the node type text and the sequence text match
            // these exact strings.
            if ("进行中".equals(approveDetailsBean.getNodeTypeText())&& "EMS验收人员".equals(approveDetailsBean.getApproveSequenceText())) {
                iv_help.setVisibility(VISIBLE);
                iv_help.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onShowEMSApproveCallback != null) {
                            onShowEMSApproveCallback.onEmsApproveClick(approveDetailsBean);
                        }
                    }
                });
            } else {
                iv_help.setVisibility(GONE);
            }
            // 给审核结果字段一个默认值
            if(approveDetailsBean.getApproveResult()==null){
                // Writes "0" into the caller's bean so that the equals calls below never run on
                // null; the same bean then reads as "0" in later calls.
                approveDetailsBean.setApproveResult("0");
            }
            //是否是第一个起点，用于控制起点竖线的起点
            if (i == 0) {
                lineCircleView.setLandMode(HorztionLineCircleView.LineMode.START);
                lineCircleView.setCircleRadiusStartLine();
            } else if (i == approveDetails.size() -1) {
                //是否是最后一个起点，用于控制最后一个终点竖线的终点
                lineCircleView.setLandMode(HorztionLineCircleView.LineMode.END);
                lineCircleView.setStartLineAndEndLineIndex();
            } else {
                lineCircleView.setLandMode(HorztionLineCircleView.LineMode.NORMAL);
            }


            // 根据审核结果设置线和文字的颜色
            if (approveDetailsBean.getApproveResult().equals("1") || approveDetailsBean.getApproveResult().equals("2") || approveDetailsBean.getApproveResult().equals("3")||
                    approveDetailsBean.getApproveResult().equals("5") || approveDetailsBean.getApproveResult().equals("7") || approveDetailsBean.getApproveResult().equals("8")
                    || approveDetailsBean.getApproveResult().equals("9")) {
                lineCircleView.setNeedCanvasTargetBitmap(false);
                lineCircleView.setLienColor(getContext().getResources().getColor(R.color.red));
                tvTitleName.setTextColor(getContext().getResources().getColor(R.color.red));
                tvAudit.setTextColor(getContext().getResources().getColor(R.color.red));
                tvSuggest.setTextColor(getContext().getResources().getColor(R.color.red));
                tvTime.setTextColor(getContext().getResources().getColor(R.color.red));

            } else if (approveDetailsBean.getApproveResult().equals("4")) {//待处理
                lineCircleView.setNeedCanvasTargetBitmap(true);
                lineCircleView.setLienColor(getContext().getResources().getColor(R.color.gray_999999));//灰色线
                tvTitleName.setTextColor(getContext().getResources().getColor(R.color.bt_pass_color));
                tvAudit.setTextColor(getContext().getResources().getColor(R.color.bt_pass_color));
                tvSuggest.setTextColor(getContext().getResources().getColor(R.color.bt_pass_color));
                tvTime.setTextColor(getContext().getResources().getColor(R.color.bt_pass_color));
                // The first row never gets a target colour, even when it is the pending one.
                if (i > 0) {
                    lineCircleView.setTargetColor(R.color.red);
                }
            } else {
                lineCircleView.setNeedCanvasTargetBitmap(false);
                lineCircleView.setLienColor(getContext().getResources().getColor(R.color.gray_999999));//灰色线
                tvTitleName.setTextColor(getContext().getResources().getColor(R.color.gray_999999));
                tvAudit.setTextColor(getContext().getResources().getColor(R.color.gray_999999));
                tvSuggest.setTextColor(getContext().getResources().getColor(R.color.gray_999999));//灰色
                tvTime.setTextColor(getContext().getResources().getColor(R.color.gray_999999));//灰色
            }
            // Builds "sequence: user", with an empty user part when the user name is null.
            String titleNameText = approveDetailsBean.getApproveSequenceText() + ": " + (approveDetailsBean.getApproveUserName() == null ? "":approveDetailsBean.getApproveUserName());
            setTextView(tvTitleName,titleNameText);
            // The switch runs only on layoutType. setTextView skips null text, so a null node type
            // text leaves the layout's default in tvAudit.
            switch (layoutType) {
                case DEFACULT: {
                    // 审核结果
                    setTextView(tvAudit, getApproveStatusText(approveDetailsBean.getApproveResult()));
                    break;
                }
                case GCQZ:
                case JGYS: {
                    // 结点类型名称
                    setTextView(tvAudit, approveDetailsBean.getNodeTypeText());
                    break;
                }
                case JGYS_EMS: {
                    // 审核结果
                    setTextView(tvAudit, getApproveResultText(approveDetailsBean.getApproveResult()));
                    break;
                }
                default:break;
            }
            // 审核时间
            if (indexID > i) {
                setTextView(tvTime, approveDetailsBean.getApproveTime()==null?"":approveDetailsBean.getApproveTime());
                if (StringUtils.isEqual(approveDetailsBean.getApproveResult(),"3")) {
                    setTextView(tvSuggest, getApproveDescription(approveDetailsBean));
                } else {
                    if (i > 0 && i < indexID) {//取的起点和待处理之间的审核意见前面加 审核意见
                        String sSuggest = getApproveDescription(approveDetailsBean);
                        setTextView(tvSuggest, "审核意见: " + sSuggest);
                    } else {
                        setTextView(tvSuggest, getApproveDescription(approveDetailsBean));
                    }
                }
            } else if (indexID == -1) {//-1表示没有待处理的节点
                setTextView(tvTime, approveDetailsBean.getApproveTime()==null?"":approveDetailsBean.getApproveTime());
                if (StringUtils.isEqual(approveDetailsBean.getApproveResult(),"3")) {
                    setTextView(tvSuggest, getApproveDescription(approveDetailsBean));
                } else {
                    String sSuggest = getApproveDescription(approveDetailsBean);
                    setTextView(tvSuggest, "审核意见: " + sSuggest);
                }
            }
            // Result "5" always empties the opinion, whatever the branches above wrote.
            if(StringUtils.isEqual(approveDetailsBean.getApproveResult(), "5")){
                setTextView(tvSuggest, "");
            }
            addView(auditDetailItem);
        }
        // Asks for a redraw after all rows are added; this call is allowed from any thread.
        postInvalidate();
    }

    /**
     * 获取审核结果文字
     * @param approveResult
     * @return
     */
    private String getApproveResultText(String approveResult) {
        // Used only for JGYS_EMS. Only codes 1, 2 and 3 map to text; null, empty and any other
        // code give "", which still overwrites tvAudit.
        String strResult = "";
        if (!TextUtils.isEmpty(approveResult)) {
            switch (approveResult){
                case "1":
                    strResult = "同意";
                    break;
                case "2":
                    strResult = "不同意";
                    break;
                case "3":
                    strResult = "转办";
                    break;
                default:break;

            }
        }
        return strResult;
    }
    /**
     * A null text leaves the view's current text in place rather than clearing it.
     */
    public void setTextView(TextView textView, String text) {
        if (textView == null || text == null) {
            return;
        }
        textView.setText(text);

    }

    //设置流程状态
    private String getApproveStatusText(String approveResult) {
        // 0: 未开始 1:通过 2:驳回 3:提交 4:待处理 5:指定工程师 7:撤回 8:终止 9:转办
        if (approveResult == null || "0".equals(approveResult)) return "未开始";
        // A null result and any unlisted code, such as "6", fall through to "未开始".
        if ("1".equals(approveResult)) return "通过";
        if ("2".equals(approveResult)) {
            return "驳回";
        }
        if ("3".equals(approveResult)) {
            return "提交";
        }
        if ("4".equals(approveResult)) {
           return "待处理";
        }
        if ("5".equals(approveResult)) {
            return "指定工程师";
        }
        if ("7".equals(approveResult)) {
            return "撤回";
        }
        if ("8".equals(approveResult)) {
           return "终止";
        }
        if ("9".equals(approveResult)) {
            return "转办";
        }
        return "未开始";
    }
    private String getApproveDescription(YSQZBean.DataBean.ApproveDetailsBean approveDetailsBean) {
        // Returns "" wherever StringUtils.isEmpty accepts the description, so the "审核意见: " prefix
        // is never followed by a literal "null".
        String description = approveDetailsBean.getDescription();
        if (StringUtils.isEmpty(description)) {
            description = "";
        }

        return description;
    }
}
