/*
 * Shows a list of departments, each with a check box, the department name and a comma-joined line
 * of role holders, and reports taps on those three parts to a RoleCheckListener. The host fills
 * the list through setOrgList or setFromApplyModel, and setOrgUsers, called with a department's
 * position, writes a chosen user list back into that department and redraws. The department
 * objects kept here are the caller's own instances, so selection flags and user lists changed here
 * show up in the caller's data. getCheckRoleList later collects the departments still flagged
 * selected.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.adapter.recycleAdapter.layoutManager.FullyLinearLayoutManager;
import com.alrebex.roomacceptance.model.CcEmsOrgInfo;
import com.alrebex.roomacceptance.model.CcEmsUploadUserInfo;
import com.alrebex.roomacceptance.model.CcEmsUserInfo;
import com.alrebex.roomacceptance.model.CcpApplyCompleteModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 多角色选择布局(单个部门对应多个角色人员)
 */

public class CcRoleMulitCheckViewGroup extends FrameLayout {

    private View rootView;
    private TextView tvCybm;
    private TextView tvCybmFlag;
    private RecyclerView recyclerView;

    private RoleCheckAdapter adapter;
    /**
     * Handed to the adapter at construction and only ever cleared and refilled in place, so both
     * keep referring to one list; positions passed to the listener and to setOrgUsers index into
     * it.
     */
    private List<CcEmsOrgInfo> orgList = new ArrayList<>();

    private boolean isClickAble = true;
    private RoleCheckListener listener;

    public CcRoleMulitCheckViewGroup(@NonNull Context context) {
        this(context, null);
    }

    public CcRoleMulitCheckViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        rootView = LayoutInflater.from(getContext()).inflate(R.layout.cc_mulit_role_select_lay, null, false);

        // initViews finds its views among this FrameLayout's children, so the inflated layout must
        // be attached first; initAdapter in turn needs the RecyclerView that initViews looks up.
        addView(rootView);

        initViews();
        initAdapter();
    }

    public void setClickAble(boolean isClickAble) {
        this.isClickAble = isClickAble;
    }

    /***
     * 列表选择角色后调用给列表赋值
     */
    public void setOrgUsers(List<CcEmsUserInfo> ccEmsUserInfos, int groupIndex) {
        // groupIndex is a position in the list as currently shown, which after a filtered
        // setOrgList need not match the caller's full list; an index out of range throws.
        CcEmsOrgInfo info = orgList.get(groupIndex);

        // A null list resets the department: no names, not selected, no users.
        if (ccEmsUserInfos == null) {
            info.setNameTexts("");
            info.setIsSelect(false);
            info.setUserList(null);
        } else {
            List<CcEmsUploadUserInfo> uploadUserInfos = new ArrayList<>();

            StringBuilder sb = new StringBuilder();
            for (CcEmsUserInfo ccEmsUserInfo : ccEmsUserInfos) {
                sb.append(ccEmsUserInfo.getName() + ",");
                uploadUserInfos.add(ccEmsUserInfo.parseEmsUploadUserModel());
            }
            String names = sb.toString();
            // Every name is followed by a comma, so the last one is cut off: users A and B give
            // "A,B," and then "A,B". An empty but non-null list leaves names empty, so the
            // department ends up unselected with an empty user list.
            if (names.endsWith(",")) {
                names = names.substring(0, names.lastIndexOf(","));
            }
            info.setNameTexts(names);
            info.setNameText(names);
            info.setIsSelect(!names.isEmpty());

            // A supplied user list always blanks any previous zuser value.
            info.setZuser("");
            info.setUserList(uploadUserInfos);
        }

        adapter.notifyDataSetChanged();
    }

    public void setFromApplyModel(CcpApplyCompleteModel applyCompleteModel, boolean isShowSelectedOrg) {
        List<CcEmsOrgInfo> ccEmsOrgInfos = applyCompleteModel.getEmsOrgUserInfo();
        setOrgList(ccEmsOrgInfos, isShowSelectedOrg);
    }

    /**
     * @param isShowSelectedOrg 是否只展示被选中的部门
     */
    public void setOrgList(List<CcEmsOrgInfo> orgList, boolean isShowSelectedOrg) {
        this.orgList.clear();

        // Keeps only departments already flagged selected, in their original order, or else takes
        // all of them; either way the entries are the argument's own objects.
        if (isShowSelectedOrg) {
            for (CcEmsOrgInfo org : orgList) {
                if (org.isIsSelect()) {
                    this.orgList.add(org);
                }
            }
        } else {
            this.orgList.addAll(orgList);
        }

        adapter.notifyDataSetChanged();
    }

    private void initAdapter() {
        adapter = new RoleCheckAdapter(orgList, getContext());
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        tvCybmFlag = (TextView) findViewById(R.id.tvCybmFlag);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tvCybm = (TextView) findViewById(R.id.tvCybm);

        tvCybm.setText(Html.fromHtml("参与部门"));

        recyclerView.setLayoutManager(new FullyLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    public void setTvCybmFlagVisible(boolean visible) {
        if (tvCybmFlag != null) {
            tvCybmFlag.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public CcEmsOrgInfo getOrgInfo(int position) {
        return orgList.get(position);
    }

    /**
     * Builds a new list on each call from the shown departments whose select flag is set; it is
     * empty when none are.
     */
    public List<CcEmsOrgInfo> getCheckRoleList() {
        List<CcEmsOrgInfo> checkList = new ArrayList<>();

        for (int i = 0; i < orgList.size(); i++) {
            if (orgList.get(i).isIsSelect()) {
                checkList.add(orgList.get(i));
            }
        }

        return checkList;
    }

    public void setCallbackSelectRoleLstener(RoleCheckListener listener) {
        this.listener = listener;
    }

    public class RoleCheckAdapter extends BaseRecyclerAdapter {

        public RoleCheckAdapter(List<CcEmsOrgInfo> list, Context context) {
            super(list, context);
        }

        @Override
        public int getItemLayout(int position) {
            return R.layout.item_cc_department_role_list;
        }

        @Override
        public void bindHolder(CommonViewHolder holder, Object obj, int position) {
            bindItem(holder, (CcEmsOrgInfo) obj, position);
        }

        public void bindItem(CommonViewHolder holder, CcEmsOrgInfo groupInfo, final int position) {
            // The check box can be toggled only when groupInfo.isEmpty() is false, and the role
            // line shows the joined names written by setOrgUsers.
            holder.setCheckedById(R.id.cbStatus, groupInfo.isIsSelect())
                    .setTextById(R.id.tvCcDpName, groupInfo.getDepName())
                    .setTextById(R.id.tvDpRoleName, groupInfo.getNameTexts())
                    .setEnabledById(R.id.cbStatus, !groupInfo.isEmpty());

            //角色列表
            holder.findView(R.id.tvDpRoleName).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes the stored department for this row, so the host can later call
                    // setOrgUsers with the same position.
                    if (listener != null) {
                        listener.onRoleClick(position, orgList.get(position));
                    }
                }
            });

            //选框
            final CheckBox checkBox = (CheckBox) holder.findView(R.id.cbStatus);
            checkBox.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Without a listener nothing is recorded. With one, the host hears the new
                    // state first, then the department's flag is updated and every row is rebound
                    // so the check box matches the model.
                    if (listener != null) {
                        listener.onRoleChecked(position, checkBox.isChecked());
                        orgList.get(position).setIsSelect(checkBox.isChecked());
                        RoleCheckAdapter.this.notifyDataSetChanged();
                    }
                }
            });

            //部门名称用来弹窗显示完整
            final TextView nameView = (TextView) holder.findView(R.id.tvCcDpName);
            nameView.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A press reports the full department name with isShow true and a release with
                    // false. Returning true claims the whole gesture, which is what lets the
                    // release reach this listener.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (listener != null) {
                                listener.onRoleTouch(v, nameView.getText().toString(), true);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            if (listener != null) {
                                listener.onRoleTouch(v, nameView.getText().toString(), false);
                            }
                            break;
                        default:
                    }
                    return true;
                }
            });
        }
    }


    public interface RoleCheckListener {

        void onRoleClick(int position, CcEmsOrgInfo groupInfo);

        void onRoleChecked(int position, boolean isChecked);

        void onRoleTouch(View v, String content, boolean isShow);
    }

    public TextView getTvCybm() {
        return tvCybm;
    }
}
