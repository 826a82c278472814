/*
 * Renders filterable project rows with a code, a name and a check button that toggles each
 * project's check flag in place. The base FilterableListAdapter supplies the holder, the row's
 * item and a selectedList, which the click handler counts to enforce a cap on how many projects
 * may be checked at once; unchecking is never capped. Only the tapped button's icon is swapped, so
 * the rest of the list is not rebound.
 */
package com.alrebex.roomacceptance.ui.development.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.FilterableListAdapter;
import com.alrebex.roomacceptance.adapter.base.ItemHolder;
import com.alrebex.roomacceptance.model.ZzProject;
import com.alrebex.roomacceptance.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ProjectCheckAdapter extends FilterableListAdapter<ZzProject> {

    /**
     * Upper bound on checked entries in selectedList; reaching it blocks further checks and shows
     * a toast naming the bound.
     */
    private static final int MAX_SELECT_COUNT = Integer.MAX_VALUE    ;


    public ProjectCheckAdapter(Context context, ArrayList<ZzProject> projects, int layoutId, int defaultSize) {
        super(context, projects, layoutId, defaultSize);
    }

    public ProjectCheckAdapter(Context context, ArrayList<ZzProject> projects, int layoutId) {
        super(context, projects, layoutId);
    }


    @Override
    public void convert(ItemHolder holder, final ZzProject project, final int position, final List<ZzProject> selectedList) {
        final TextView codeText = (TextView) holder.findView(R.id.item_code);
        final TextView nameText = (TextView) holder.findView(R.id.item_name);
        final ImageButton checkButton = (ImageButton) holder.findView(R.id.iv_check);
        nameText.setText(project.getZprojName());
        codeText.setText(project.getZprojNo());
        // getItem(position) is read for both the icon and the tag, so the state shown matches the
        // item the base class holds at that position.
        if (getItem(position).isCheck()) {
            checkButton.setImageResource(R.drawable.common_choice_s);
        } else {
            checkButton.setImageResource(R.drawable.common_choice_n);
        }
        checkButton.setTag(getItem(position));
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof ImageButton && v.getTag() != null && v.getTag() instanceof ZzProject) {
                    ZzProject projectDict = (ZzProject) v.getTag();
                    // The cap is tested only when turning a check on: with a bound of N and N
                    // entries of selectedList already checked, the tap shows the toast and returns
                    // before the flag changes.
                    if (!projectDict.isCheck()) {
                        int selectNumber = 0;
                        for(ZzProject temp : selectedList){
                            if(temp.isCheck()){
                                selectNumber ++;
                            }
                        }
                        if(selectNumber >= MAX_SELECT_COUNT){
                            ToastUtils.showLong(context, "最多选择" + MAX_SELECT_COUNT + "个常用项目");
                            return;
                        }
                    }
                    projectDict.setCheck(!projectDict.isCheck());
                    if (projectDict.isCheck()) {
                        ((ImageButton) v).setImageResource(R.drawable.common_choice_s);
                    } else {
                        ((ImageButton) v).setImageResource(R.drawable.common_choice_n);
                    }
                }
            }
        });
    }

}
