/*
 * Shows house-check problems in an expandable list, with each problem as a group that has exactly
 * one child. The group row summarises the problem's fields with "无" or "未分配" fallbacks, plus an
 * optional deadline block. The child row shows the problem's picture groups in a nested vertical
 * RecyclerView, followed by its remark. Both rows turn pink when wtfl is "01". The group position
 * is stored as a keyed tag on the row, which lets the "see position" tap find its problem and pass
 * it to ProblemClickListener.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.ExpandableListAdapter2;
import com.alrebex.roomacceptance.adapter.base.TaggedClickListener;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.QmHouseCheckProblem;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.ProblemPictureGroup;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class ProblemListAdapter2 extends ExpandableListAdapter2<QmHouseCheckProblem> {

    /**
     * Read on each group bind. The setter does not refresh the list, so set it before the rows are
     * drawn or refresh afterwards.
     */
    private boolean showCheckDate;

    public static interface ProblemClickListener {
        void onProblemClick(QmHouseCheckProblem problem);
    }

    /**
     * May be null, in which case "see position" taps are ignored.
     */
    private ProblemClickListener listener;

    public ProblemListAdapter2(Context context, List<QmHouseCheckProblem> items) {
        super(context, items);
    }

    public void setShowCheckDate(boolean showCheckDate) {
        this.showCheckDate = showCheckDate;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getProblem(groupPosition, childPosition);
    }

    /**
     * childPosition is ignored because each problem's single child shows that same problem.
     */
    public QmHouseCheckProblem getProblem(int groupPosition, int childPosition) {
        return items.get(groupPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ProblemGroupHolder holder;
        View view;
        if (convertView == null) {
            holder = new ProblemGroupHolder(context, parent);
            view = holder.getView();
            // Attached only once, when the row is created. It takes the row and its id, matching
            // the tag that ProblemGroupHolder.bind sets under that id to the group position.
            // ids[0] is used as that position, so the one listener stays correct as the row is
            // recycled.
            holder.seePositionView.setOnClickListener(new TaggedClickListener(view, view.getId()) {
                @Override
                public void onClickWithIds(View v, int... ids) {
                    int position = ids[0];
                    QmHouseCheckProblem problem = items.get(position);
                    if (listener != null) {
                        listener.onProblemClick(problem);
                    }
                }
            });
        } else {
            // The plain tag is the holder, set in its constructor. The keyed tag holding the
            // position is separate and does not overwrite it.
            holder = (ProblemGroupHolder) convertView.getTag();
            view = convertView;
        }

        holder.bind(items.get(groupPosition), groupPosition, isExpanded, showCheckDate);

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ProblemChildHolder holder;
        if (convertView == null) {
            holder = new ProblemChildHolder(context, parent);
            convertView = holder.getView();
        } else {
            holder = (ProblemChildHolder) convertView.getTag();
        }

        holder.bind(items.get(groupPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    public void setListener(ProblemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child per problem, which holds its pictures and remark.
        return 1;
    }

    static class ProblemChildHolder {
        View itemView;
        RecyclerView pictureList;
        TextView descView;

        ProblemPictureGroupAdapter pictureAdapter;

        public ProblemChildHolder(Context context, ViewGroup parentView) {
            itemView = LayoutInflater.from(context).inflate(R.layout.house_item_inventory_problem_child, parentView, false);
            pictureList = (RecyclerView) itemView.findViewById(R.id.rg_contents);
            descView = (TextView) itemView.findViewById(R.id.tv_desc2);

            itemView.setTag(this);
            AutoUtils.auto(itemView);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            pictureList.setLayoutManager(layoutManager);
            // Created with no items; each bind supplies the problem's picture groups.
            pictureAdapter = new ProblemPictureGroupAdapter(context, null);
            pictureList.setAdapter(pictureAdapter);
        }

        public void bind(QmHouseCheckProblem problem) {
            List<ProblemPictureGroup> list = problem.getPictureGroups();

            // A null list becomes an empty one, so a recycled row drops the previous problem's
            // pictures instead of keeping them.
            if (list == null) {
                list = new ArrayList<>();
            }

            pictureAdapter.setItems(list);

            // Both branches set the colour because a recycled row would otherwise keep the
            // previous problem's background.
            if (!TextUtils.isEmpty(problem.getWtfl()) && problem.getWtfl().equals("01")) {
                itemView.setBackgroundColor(UiUtils.getColor2(R.color.bg_pink));
            } else {
                itemView.setBackgroundColor(UiUtils.getColor2(R.color.white2));
            }

            descView.setText(problem.getRemark());
        }

        public View getView() {
            return itemView;
        }
    }

    static class ProblemGroupHolder {
        View itemView;

        TextView numberView;
        TextView constructionUnitView;
        TextView partView;
        TextView orientationView;
        TextView classifyView;
        TextView descView;
        TextView seePositionView;
        TextView pfView;
        TextView exceedView;
        ImageView arrowView;

        LinearLayout containerLayout;

        public ProblemGroupHolder(Context context, ViewGroup parentView) {
            itemView = LayoutInflater.from(context).inflate(R.layout.house_item_inventory_problem_group, parentView, false);
            numberView = (TextView) itemView.findViewById(R.id.tv_number);
            constructionUnitView = (TextView) itemView.findViewById(R.id.tv_construction_unit);
            partView = (TextView) itemView.findViewById(R.id.tv_problem_part);
            orientationView = (TextView) itemView.findViewById(R.id.tv_orientation);
            classifyView = (TextView) itemView.findViewById(R.id.tv_classify);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            seePositionView = (TextView) itemView.findViewById(R.id.tv_see_problem_position);

            containerLayout = (LinearLayout) itemView.findViewById(R.id.ll_container_5);
            pfView = (TextView) itemView.findViewById(R.id.tv_pf);
            exceedView = (TextView) itemView.findViewById(R.id.tv_exceed);

            arrowView = (ImageView) itemView.findViewById(R.id.iv_arrow);

            itemView.setTag(this);
            AutoUtils.auto(itemView);
        }

        public void bind(QmHouseCheckProblem problem, int groupPosition, boolean isExpanded, boolean showCheckDate) {
            // Stored under the row's own id so the "see position" listener can read which problem
            // this row now shows.
            itemView.setTag(itemView.getId(), groupPosition);
            // Numbering starts at 1, so group 0 is shown as "1".
            numberView.setText(String.valueOf(groupPosition + 1));
            String constructionUnit = TextUtils.isEmpty(problem.getSgdwName()) ? "未分配" : problem.getSgdwName();
            constructionUnitView.setText(constructionUnit);
            String partText = TextUtils.isEmpty(problem.getPosition()) ? "无" : problem.getPosition();
            partView.setText(partText);

            String orientationText = "无";

            // The direction code is looked up in C.REGION_DIRECTION_MAP only if it is non-empty,
            // not "0", not a single space and accepted by StringUtils.isValid. Otherwise the text
            // stays "无".
            if (!TextUtils.isEmpty(problem.getWtfw()) &&
                    !problem.getWtfw().equals("0") &&
                    !problem.getWtfw().equals(" ") &&
                    StringUtils.isValid(problem.getWtfw())
                    ) {
                orientationText = C.REGION_DIRECTION_MAP.get(problem.getWtfw());
            }

            orientationView.setText(orientationText);

            String classifyText = TextUtils.isEmpty(problem.getCheckitem()) ? "无" : problem.getCheckitem();
            classifyView.setText(classifyText);

            String descText = TextUtils.isEmpty(problem.getProblemDesc()) ? "无" : problem.getProblemDesc();
            descView.setText(descText);

            if (showCheckDate) {
                containerLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(problem.getCheckDate())) {
                    // A non-negative day count shows as "剩余" and a negative one as "逾期", using the
                    // absolute value. For example, -3 gives "逾期3天" and 0 gives "剩余0天".
                    int days = DateUtils3.daysBetween(DateUtils3.getToday(), problem.getCheckDate());
                    // Keeps only the text before the first space, so a "date time" value shows
                    // just its date part.
                    String date2 = problem.getCheckDate().split(" ")[0];
                    pfView.setText(date2);
                    String exceedStr = days >= 0 ? "剩余" : "逾期";
                    exceedStr += Math.abs(days) + "天";
                    exceedView.setText(exceedStr);
                } else {
                    pfView.setText("无");
                    // Clears the text so a recycled row does not show the previous problem's
                    // count.
                    exceedView.setText("");
                }
            } else {
                containerLayout.setVisibility(View.GONE);
            }

            arrowView.setImageResource(isExpanded ? R.drawable.list_dropdown_s : R.drawable.list_dropdown_n);

            if (!TextUtils.isEmpty(problem.getWtfl()) && problem.getWtfl().equals("01")) {
                itemView.setBackgroundColor(UiUtils.getColor2(R.color.bg_pink));
            } else {
                itemView.setBackgroundColor(UiUtils.getColor2(R.color.white2));
            }
        }

        public View getView() {
            return itemView;
        }
    }
}
