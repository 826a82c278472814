/*
 * Shows a two-level WBS checklist from a TreeMap of parent QmHtWbs to its children. Each row is a
 * parent checkbox with a collapsible panel of child checkboxes. Row positions follow the map's key
 * order, and bindWbs records the parent and child checkboxes per position for later bulk and
 * per-click updates. Children whose isCheckedEnable is false are shown disabled with an "(已验)"
 * suffix. setAllChecked skips them both in the model and in the recorded checkboxes.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.QmHtWbs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class WbsCheckAdapter extends BaseAdapter{
    private LayoutInflater inflater;//视图构造器
    /**
     * Parents by row position, filled once in the constructor in the map's key order.
     */
    private SparseArray<QmHtWbs> wbsList = new SparseArray<QmHtWbs>();
    private TreeMap<QmHtWbs, ArrayList<QmHtWbs>> wbsMap;
    /**
     * Parent checkbox last bound at each row position.
     */
    private SparseArray<CheckBox> checkBoxes = new SparseArray<CheckBox>();
    /**
     * Child checkboxes from the latest bind of each row position, in the same order as that
     * parent's child list.
     */
    private SparseArray<ArrayList<CheckBox>> banCheckBoxes = new SparseArray<ArrayList<CheckBox>>();


    public WbsCheckAdapter(Context context, TreeMap<QmHtWbs, ArrayList<QmHtWbs>> wbsMap) {
        inflater = LayoutInflater.from(context);
        this.wbsMap = wbsMap;
        // The map must not be null, and an empty map yields zero rows. Keys come out in ascending
        // order, and that order becomes the row order.
        Set<QmHtWbs> keySet = this.wbsMap.keySet();
        if (null != keySet && keySet.size() > 0) {
            Iterator<QmHtWbs> iterator = keySet.iterator();
            int i = 0;
            while (iterator.hasNext()) {
                wbsList.put(i++, iterator.next());
            }
        }
    }

    public TreeMap<QmHtWbs, ArrayList<QmHtWbs>> getWbsMap() {
        return wbsMap;
    }

    /**
     * 修改全选的checkbox
     */
    public void setAllChecked(boolean isChecked) {

        //将不可选中的index记录下来
        Map<Integer, List<Integer>> mapList = new HashMap<>();

        // Advances in map iteration order, the same order the constructor used for row positions,
        // so count equals each parent's row position.
        int count = 0;


        for (Map.Entry<QmHtWbs, ArrayList<QmHtWbs>> entry : wbsMap.entrySet()) {

            entry.getKey().setChecked(isChecked);


            // Indexes of the children that cannot be checked, counted in child-list order. The
            // row's child checkboxes were created in that same order, so index k names the k-th
            // box.
            List<Integer> innlist = new ArrayList<>();
            int inncount = 0;
            for (QmHtWbs qmBanInfo : entry.getValue()) {
                if (qmBanInfo.isCheckedEnable()) {
                    qmBanInfo.setChecked(isChecked);
                } else {
                    innlist.add(inncount);
                }
                inncount++;
            }

            // Every parent gets an entry, even with an empty list, so the lookup below finds a
            // list for each bound row.
            mapList.put(count, innlist);
            count++;
        }

        int checkBoxesSize = checkBoxes.size();
        for (int i = 0; i < checkBoxesSize; i++) {
            checkBoxes.valueAt(i).setChecked(isChecked);
        }

        int banCheckBoxesSize = banCheckBoxes.size();
        for (int i = 0; i < banCheckBoxesSize; i++) {
            int parentKey = banCheckBoxes.keyAt(i);
            ArrayList<CheckBox> listChildCheck = banCheckBoxes.get(parentKey);
            // The skip list is looked up by the stored parent row position.
            List<Integer> innlist = mapList.get(parentKey);
            int count2 = 0;
            for (CheckBox box : listChildCheck) {
                // For children [enabled, disabled, enabled] the skip list is [1], so box 1 keeps
                // its state while boxes 0 and 2 follow isChecked.
                if (!innlist.contains(count2)) {
                    box.setChecked(isChecked);
                }
                count2++;
            }
        }


    }

    @Override
    public int getCount() {
        return wbsList.size();
    }

    @Override
    public Object getItem(int position) {
        return wbsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final WbsHolder holder;
        // A new row view is inflated only when no convertView is passed in, and the holder rides
        // along as the view's tag.
        if (null == convertView) {
            holder = new WbsHolder();
            convertView = inflater.inflate(R.layout.item_choose_ban, parent, false);//不添加当前布局
            initHolder(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (WbsHolder) convertView.getTag();
        }
        QmHtWbs qmHtWbs = wbsList.get(position);
        bindWbs(position, qmHtWbs, holder);
        return convertView;
    }


    /**
     * Runs on every getView, including for recycled views, so the parent text, checked state,
     * arrow listener and child panel are all reset from the model.
     */
    private void bindWbs(final int position, final QmHtWbs htWbs, final WbsHolder holder) {
        holder.checkBox.setText(htWbs.getPost1());
        holder.checkBox.setChecked(htWbs.isChecked());
        checkBoxes.put(position, holder.checkBox);
        holder.arrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (holder.container.getVisibility() == View.VISIBLE) {
                    holder.container.setVisibility(View.GONE);
                    holder.arrow.setImageResource(R.drawable.ban_choose_up);
                } else if (holder.container.getVisibility() == View.GONE) {
                    holder.container.setVisibility(View.VISIBLE);
                    holder.arrow.setImageResource(R.drawable.ban_choose_down);
                }
            }
        });

        List<QmHtWbs> qmHtWbsInfos = wbsMap.get(htWbs);
        if (null != qmHtWbsInfos && qmHtWbsInfos.size() > 0) {
            if (holder.container.getChildCount() > 0) {
                holder.container.removeAllViews();
            }


            ArrayList<CheckBox> listChecks = new ArrayList<CheckBox>();

            for (final QmHtWbs wbs : qmHtWbsInfos) {
                Log.d("getwbsadapter",wbs.getPosid()+wbs.isCheckedEnable());
                final CheckBox box = (CheckBox) inflater.inflate(R.layout.item_choose_ban_banchk, holder.container, false);//不添加当前布局
                box.setChecked(wbs.isChecked());
                // A disabled box ignores taps and setAllChecked skips it, so it keeps whatever
                // checked state the model gave it.
                box.setEnabled(wbs.isCheckedEnable());


                // The child layout's root is used directly as the CheckBox and carries the label
                // itself. Only children that cannot be checked get the suffix.
                box.setText(wbs.isCheckedEnable() ? wbs.getPost1() : (wbs.getPost1() + "(已验)"));
                //begin 这块是搞.. 当二级菜单全部选中或未选中时改变一级菜单的状态..
                box.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //改变二级菜单的状态..
                        box.setChecked(box.isChecked());
                        // Copies the toggled state into the child QmHtWbs so a later rebind reads
                        // it.
                        wbs.setChecked(box.isChecked());
                        // Disabled children count too. An unchecked disabled child therefore keeps
                        // its parent unchecked however the enabled ones are clicked.
                        if (isWbsAllChecked(position)) {
                            checkBoxes.get(position).setChecked(true);
                            wbsList.get(position).setChecked(true);
                        } else {
                            checkBoxes.get(position).setChecked(false);
                            wbsList.get(position).setChecked(false);
                        }
                    }
                });
                //end
                holder.container.addView(box);
                listChecks.add(box);
            }
            // Replaces any earlier list for this position, so isWbsAllChecked and setAllChecked
            // see only the boxes from the latest bind.
            banCheckBoxes.put(position, listChecks);
        } else {
            // A parent with no children still clears the views a recycled row left behind, and
            // nothing is stored in banCheckBoxes for it.
            holder.container.removeAllViews();
        }
    }

    class WbsHolder {
        private CheckBox checkBox;
        private ImageView arrow;
        private LinearLayout container;
    }

    private void initHolder(View view, WbsHolder holder) {
        holder.checkBox = (CheckBox) view.findViewById(R.id.choose_ban_item_chk);
        holder.arrow = (ImageView) view.findViewById(R.id.choose_ban_item_img);
        holder.container = (LinearLayout) view.findViewById(R.id.choose_ban_bancontainer);
    }

    //判断子项是否都选中，如果全选中则返回true
    private boolean isWbsAllChecked(int position) {
        // Reached only from a child click, so a list has been stored for this position.
        ArrayList<CheckBox> listChecks = banCheckBoxes.get(position);
        for (CheckBox box : listChecks) {
            if (!box.isChecked()) {
                return false;
            }
        }

        return true;
    }
}
