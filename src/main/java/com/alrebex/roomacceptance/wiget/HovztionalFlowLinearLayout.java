/*
 * Renders a row of approval steps, one inflated item_audit_total view per bean, each holding a
 * HorztionLineCircleView node and the step's sequence text. Both public setters rebuild the row
 * from scratch. setApproves colours each node from that bean's own approve result code, and
 * statusType decides which codes count as red. setApproveStatus colours all nodes from one role
 * position and one result. Both choose START, NORMAL or END by index so the nodes join into one
 * line, and both put the marker bitmap on nodes drawn in bt_pass_color.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.YSQZBean;

import java.util.List;

public class HovztionalFlowLinearLayout extends FrameLayout {

    private View contentView;
    private LinearLayout container;

    /**
     * Read only by setApproves, so set it before that call; changing it afterwards does not
     * rebuild the row.
     */
    private StatusType statusType = StatusType.ONE;

    public HovztionalFlowLinearLayout(Context context) {
        this(context,null);
    }

    public HovztionalFlowLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HovztionalFlowLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated without attaching; the LinearLayout with id group receives the node views.
        contentView = LayoutInflater.from(context).inflate(R.layout.horztional_flow_lay,null,false);
        container = (LinearLayout) contentView.findViewById(R.id.group);
        addView(contentView);
    }

    public void setStatusType(StatusType type){
        statusType = type;
    }

    /**
     * The list must be non-null. The beans are modified: a null approve result is replaced by "0"
     * in the bean itself.
     */
    public void setApproves(List<YSQZBean.DataBean.ApprovesBean> list){

        container.removeAllViews();
        for (int i = 0; i < list.size(); i++) {

            //加载显示的view
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_audit_total,null);
            HorztionLineCircleView lcv_state = (HorztionLineCircleView) contentView.findViewById(R.id.lcv_state);
            TextView tv_managerName = (TextView) contentView.findViewById(R.id.tv_managerName);

            YSQZBean.DataBean.ApprovesBean approvesBean = list.get(i);

            // After this, the equals calls below never see null, and "0" matches no red or marker
            // code, so such a step is drawn gray.
            if(approvesBean.getApproveResult() == null){
                approvesBean.setApproveResult("0");
            }

            // ONE and the default branch use the same rules: "1" or "3" gives red, "4" gives
            // bt_pass_color with the marker, and anything else gives gray. TWO also counts "2" as
            // red.
            switch (statusType){
                case ONE:

                    if(approvesBean != null && (approvesBean.getApproveResult().equals("1") || approvesBean.getApproveResult().equals("3"))){

                        lcv_state.setLienColor(getContext().getResources().getColor(R.color.red));
                        tv_managerName.setTextColor(getContext().getResources().getColor(R.color.red));
                    }else if(approvesBean != null && approvesBean.getApproveResult().equals("4")){

                        lcv_state.setNeedCanvasTargetBitmap(true);
                        lcv_state.setLienColor(getContext().getResources().getColor(R.color.bt_pass_color));
                        tv_managerName.setTextColor(getContext().getResources().getColor(R.color.bt_pass_color));
                    }else {

                        lcv_state.setLienColor(getContext().getResources().getColor(R.color.gray_999999));
                        tv_managerName.setTextColor(getContext().getResources().getColor(R.color.gray_999999));
                    }
                    break;
                case TWO:
                    if(approvesBean != null && (approvesBean.getApproveResult().equals("1") || approvesBean.getApproveResult().equals("2") || approvesBean.getApproveResult().equals("3"))){

                        lcv_state.setLienColor(getContext().getResources().getColor(R.color.red));
                        tv_managerName.setTextColor(getContext().getResources().getColor(R.color.red));
                    }else if(approvesBean != null && approvesBean.getApproveResult().equals("4")){

                        lcv_state.setNeedCanvasTargetBitmap(true);
                        lcv_state.setLienColor(getContext().getResources().getColor(R.color.bt_pass_color));
                        tv_managerName.setTextColor(getContext().getResources().getColor(R.color.bt_pass_color));
                    }else {

                        lcv_state.setLienColor(getContext().getResources().getColor(R.color.gray_999999));
                        tv_managerName.setTextColor(getContext().getResources().getColor(R.color.gray_999999));
                    }
                    break;
                default:

                    if(approvesBean != null && (approvesBean.getApproveResult().equals("1")|| approvesBean.getApproveResult().equals("3"))){

                        lcv_state.setLienColor(getContext().getResources().getColor(R.color.red));
                        tv_managerName.setTextColor(getContext().getResources().getColor(R.color.red));
                    }else if(approvesBean != null && approvesBean.getApproveResult().equals("4")){

                        lcv_state.setNeedCanvasTargetBitmap(true);
                        lcv_state.setLienColor(getContext().getResources().getColor(R.color.bt_pass_color));
                        tv_managerName.setTextColor(getContext().getResources().getColor(R.color.bt_pass_color));
                    }else {

                        lcv_state.setLienColor(getContext().getResources().getColor(R.color.gray_999999));
                        tv_managerName.setTextColor(getContext().getResources().getColor(R.color.gray_999999));
                    }
            }

            // The first item gets START, middle items NORMAL and the last END; for three items
            // that is START, NORMAL, END. A single item is both first and last, and since the
            // first test wins it gets START.
            if(i == 0){

                lcv_state.setLineMode(HorztionLineCircleView.LineMode.START);
            }else if (i > 0 && i < list.size() - 1){

                lcv_state.setLineMode(HorztionLineCircleView.LineMode.NORMAL);
            }else if (i == list.size() - 1){

                lcv_state.setLineMode(HorztionLineCircleView.LineMode.END);
            }

            setTextView(tv_managerName,list.get(i).getApproveSequenceText());
            container.addView(contentView);
        }
        // The node views already requested their own redraw through setLineMode; this repaints the
        // container.
        postInvalidate();
    }

    /**
     * A null content becomes an empty string, so an old label never stays.
     */
    public void setTextView(TextView textView, String content){

        if(textView == null){
            return;
        }

        if(content == null){
            content = "";
        }

        textView.setText(content);
    }

    /**
     * approveRole must parse as an integer, otherwise parseInt throws. Roles 0 and 1 both map to
     * index 0, and a role n above 0 maps to n - 1. For example, role 3 with five steps gives red
     * for indexes 0 and 1, the marker in bt_pass_color at 2, and gray for 3 and 4. A negative role
     * matches no index, so every step is gray.
     */
    public void setApproveStatus(String approveRole,String approveResult,List<YSQZBean.DataBean.ApprovesBean> list){

        container.removeAllViews();
        int index;
        int position = Integer.parseInt(approveRole);
        if(position == 0){
            index = 0;
        }else {
            index = position - 1;
        }

        for (int i = 0; i < list.size(); i++) {

            //加载显示的view
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_audit_total,null);
            HorztionLineCircleView lcv_state = (HorztionLineCircleView) contentView.findViewById(R.id.lcv_state);
            TextView tv_managerName = (TextView) contentView.findViewById(R.id.tv_managerName);

            // TextUtils.equals accepts a null approveResult without throwing. A result of "4"
            // makes every node red with no marker, whatever the role.
            if(TextUtils.equals("4",approveResult)){

                lcv_state.setLienColor(getContext().getResources().getColor(R.color.red));
                tv_managerName.setTextColor(getContext().getResources().getColor(R.color.red));
            }else if(i < index){

                lcv_state.setLienColor(getContext().getResources().getColor(R.color.red));
                tv_managerName.setTextColor(getContext().getResources().getColor(R.color.red));
            }else if(i == index){

                lcv_state.setNeedCanvasTargetBitmap(true);
                lcv_state.setLienColor(getContext().getResources().getColor(R.color.bt_pass_color));
                tv_managerName.setTextColor(getContext().getResources().getColor(R.color.bt_pass_color));
            }else {

                lcv_state.setLienColor(getContext().getResources().getColor(R.color.gray_999999));
                tv_managerName.setTextColor(getContext().getResources().getColor(R.color.gray_999999));
            }

            if(i == 0){

                lcv_state.setLineMode(HorztionLineCircleView.LineMode.START);
            }else if (i > 0 && i < list.size() - 1){

                lcv_state.setLineMode(HorztionLineCircleView.LineMode.NORMAL);
            }else if (i == list.size() - 1){

                lcv_state.setLineMode(HorztionLineCircleView.LineMode.END);
            }

            setTextView(tv_managerName,list.get(i).getApproveSequenceText());
            container.addView(contentView);
        }
        postInvalidate();
    }

    public enum StatusType{

        ONE,TWO;
    }
}
