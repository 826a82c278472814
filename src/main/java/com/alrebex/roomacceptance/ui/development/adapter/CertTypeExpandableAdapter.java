/*
 * Feeds an expandable list with cert types grouped into sections, taking section titles and child
 * lists as two parallel lists indexed by group position. Group rows show a title and an up or down
 * arrow by expansion state. Child rows show the type's text and report a tap through
 * CertTypeSelectListener.
 */
package com.alrebex.roomacceptance.ui.development.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.ZzCertType;
import com.alrebex.roomacceptance.util.UiUtils;

import java.util.List;

/**
 * 证书类型选择列表适配器
 */
public class CertTypeExpandableAdapter extends BaseExpandableListAdapter {
    Context context;
    /**
     * One inner list per group; its size sets the group count, so groupTitles must have at least
     * as many entries or getGroupView throws.
     */
    List<List<ZzCertType>> certTypeGroups;
    List<String> groupTitles;
    /**
     * Null until setCertTypeSelectListener is called; taps before that are dropped.
     */
    CertTypeSelectListener selectListener;

    public interface CertTypeSelectListener {
        void onCertTypeSelected(ZzCertType zzCertType);
    }

    public CertTypeExpandableAdapter(Context context, List<String> groupTitles, List<List<ZzCertType>> certTypeGroups) {
        super();
        this.context = context;
        this.certTypeGroups = certTypeGroups;
        this.groupTitles = groupTitles;
    }

    @Override
    public int getGroupCount() {
        return certTypeGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return certTypeGroups.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the group's child list, not its title; titles are read only in getGroupView.
        return certTypeGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return certTypeGroups.get(groupPosition).get(childPosition);
    }

    /**
     * Ids are plain positions, which is why hasStableIds reports false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CertTypeViewHolder holder;
        if (convertView == null) {
            holder = new CertTypeViewHolder();
            // Group and child rows use different layouts; the shared holder class fills only the
            // fields that each layout has.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_cert_type_parent, null);
            convertView.setBackgroundColor(UiUtils.getColor2(R.color.white));
            holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.groupNameView = (TextView) convertView.findViewById(R.id.name_parent);
            convertView.setTag(holder);
        } else {
            holder = (CertTypeViewHolder) convertView.getTag();
        }
        holder.groupNameView.setText(groupTitles.get(groupPosition));
        if (isExpanded) { // ture is Expanded or false is not isExpanded
            holder.arrowView.setImageResource(R.drawable.icon_up_gray);
        } else {
            holder.arrowView.setImageResource(R.drawable.icon_down_gray);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CertTypeViewHolder holder;
        if (convertView == null) {
            holder = new CertTypeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_cert_type_child, null);
            convertView.setBackgroundColor(UiUtils.getColor2(R.color.white));
            holder.childNameView = (TextView) convertView.findViewById(R.id.name_child);
            convertView.setTag(holder);
        } else {
            holder = (CertTypeViewHolder) convertView.getTag();
        }
        final ZzCertType certType = (ZzCertType) getChild(groupPosition, childPosition);
        // A new click listener is set on each bind and captures the item for this position, so a
        // recycled row never reports its previous item.
        holder.childNameView.setTag(certType);
        holder.childNameView.setText(certType.getZzlxhzTxt());
        holder.childNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at click time, so a listener set after the rows were drawn
                // still receives taps.
                if (selectListener != null) {
                    selectListener.onCertTypeSelected(certType);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setCertTypeSelectListener(CertTypeSelectListener certTypeSelectListener) {
        this.selectListener = certTypeSelectListener;
    }

    /**
     * One holder type serves both row kinds: group holders use arrowView and groupNameView, child
     * holders only childNameView.
     */
    class CertTypeViewHolder {
        ImageView arrowView;
        TextView groupNameView;
        TextView childNameView;
    }
}
