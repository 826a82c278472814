/*
 * Shows the chosen company and project and lets the user pick a phase from a list dialog,
 * buildings from a multi-choice dialog, and a building and unit from two single-choice lists. Each
 * pick updates the matching label and is reported, as the whole list plus the chosen index,
 * through the Callback2 listener. Clicks on the phase, building and unit rows and on the two sync
 * buttons are passed straight to the same listener, so the host supplies the data and decides what
 * happens next. Non-empty picks are ignored while no listener is set. Empty input clears the level
 * concerned and every level below it.
 */
package com.alrebex.roomacceptance.wiget.selectview;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.SingleChoiceAdapter;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 选择分期、楼栋、单元
 **/
public class PhaseBuildingUnitSelectView extends LinearLayout implements View.OnClickListener {

    /**
     * The company and project rows are hidden while their text is null; the phase, building and
     * unit rows forward clicks to the listener.
     */
    private LinearLayout companyLayout,projectLayout,phasesLayout,banLayout,unitLayout;
    private TextView companyText,projectText,phasesText,banText,unitText;
    private ListView banListView,unitListView;

    /**
     * banItems is the list handed to banAdapter, and every change to it in this class is followed
     * by notifyDataSetChanged.
     */
    private List<SelectItem2> banItems = new ArrayList<>();
    private SingleChoiceAdapter banAdapter;

    private List<SelectItem2> unitItems = new ArrayList<>();
    private SingleChoiceAdapter unitAdapter;

    private Context context;
    /**
     * Stays null until setOnPhaseBanUnitSelectViewListener is called; dialog confirms, list taps
     * and applyUnitSelection then change nothing.
     */
    private Callback2 listener;

    public PhaseBuildingUnitSelectView(Context context){
        super(context);
        this.context = context;
        initViews();
    }

    public PhaseBuildingUnitSelectView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public PhaseBuildingUnitSelectView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context,attrs,defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews(){
        // Inflating with this as the root attaches the layout's children to this LinearLayout,
        // which is what lets the findViewById calls below find them.
        View.inflate(context, R.layout.layout_house_hold_work_base_left_item, this);

        //选中的公司
        companyLayout = (LinearLayout) findViewById(R.id.r_company);
        //选中的项目
        projectLayout = (LinearLayout) findViewById(R.id.r_project);
        //选中的分期
        phasesLayout = (LinearLayout) findViewById(R.id.r_phases);
        phasesLayout.setOnClickListener(this);
        //选中的楼栋
        banLayout = (LinearLayout) findViewById(R.id.r_ban);
        banLayout.setOnClickListener(this);
        //选中的单元
        unitLayout = (LinearLayout) findViewById(R.id.r_unit);
        unitLayout.setOnClickListener(this);

        companyText = (TextView) findViewById(R.id.tv_company);
        projectText = (TextView) findViewById(R.id.tv_project);
        phasesText = (TextView) findViewById(R.id.tv_phases);
        banText = (TextView) findViewById(R.id.tv_ban);
        banText.setVisibility(View.GONE);
        unitText = (TextView) findViewById(R.id.tv_unit);
        unitText.setVisibility(View.GONE);

        banListView = (ListView)findViewById(R.id.lv_ban_list);
        unitListView = (ListView)findViewById(R.id.lv_unit_list);

        findViewById(R.id.tv_asycn_room).setOnClickListener(this);
        findViewById(R.id.tv_asycn_detail).setOnClickListener(this);

        banAdapter = new SingleChoiceAdapter(context,banItems,R.layout.item_text);
        banListView.setAdapter(banAdapter);
        // Both lists share one listener, which tells them apart by the parent's id.
        banListView.setOnItemClickListener(itemClickListener);

        unitAdapter = new SingleChoiceAdapter(context,unitItems,R.layout.item_text);
        unitListView.setAdapter(unitAdapter);
        unitListView.setOnItemClickListener(itemClickListener);

        // Passing null hides the company and project rows until a caller supplies text.
        setCompanyText(null);
        setProjectText(null);
    }

    public void setOnPhaseBanUnitSelectViewListener(Callback2 listener){
        this.listener = listener;
    }

    //显示分期选择框
    public void showPhasesDialog(final List<PhasesInfo> phases){
        // A null or empty list clears the phase label and everything under it (building and unit
        // labels and both lists), and no dialog is shown.
        if(phases == null || phases.size() == 0){
            phasesText.setText("");
            banText.setText("");
            banItems.clear();
            banAdapter.notifyDataSetChanged();
            unitText.setText("");
            unitItems.clear();
            unitAdapter.notifyDataSetChanged();
            return ;
        }
        List<String> items = new ArrayList<>();
        for(PhasesInfo phase : phases){
            items.add(phase.getPhasesDesc());
        }
        // which is an index into items, which was built in the same order as phases, so
        // phases.get(which) is the tapped entry; with phases [A, B], tapping the second row gives
        // which = 1 and shows B's description.
        DialogHelper.showItemsDialog(context, items.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(listener != null){
                    phasesText.setText(phases.get(which).getPhasesDesc());
                    listener.onPhaseSelected(phases,which);
                }
            }
        });
    }

    //设置分期和楼栋单元是否可见
    public void setPhasesBansUnitsVisibility(int visibility){
        // Shows or hides the whole phase/building/unit block at once; visibility takes a View
        // constant such as View.GONE.
        findViewById(R.id.phases_bans_units).setVisibility(visibility);
    }

    public String getCompanyText(){
        return companyText.getText().toString();
    }

    /**
     * A non-null text is shown and the row made visible; null only hides the row and leaves the
     * old text in place.
     */
    public void setCompanyText(String text){
        if(text != null){
            companyText.setText(text);
            companyLayout.setVisibility(View.VISIBLE);
        }else{
            companyLayout.setVisibility(View.GONE);
        }
    }

    public String getProjectText(){
        return projectText.getText().toString();
    }

    public void setProjectText(String text){
        if(text != null){
            projectText.setText(text);
            projectLayout.setVisibility(View.VISIBLE);
        }else{
            projectLayout.setVisibility(View.GONE);
        }
    }

    public String getPhasesText(){
        return phasesText.getText().toString();
    }

    public void setrPhasesText(String text){
        phasesText.setText(text);
    }

    public String getBansText(){
        return banText.getText().toString();
    }

    public void setBansText(String str){
        banText.setText(str);
    }

    public String getUnitText(){
        return unitText.getText().toString();
    }

    public void setUnitText(String str){
        unitText.setText(str);
    }

    /**
     * Replaces the list contents and marks the first row as selected, without calling the listener
     * or changing the building label.
     */
    public void setBanItems(List<SelectItem2> items){
        banItems.clear();
        banItems.addAll(items);
        banAdapter.setSelectedPosition(0);
        banAdapter.notifyDataSetChanged();
    }

    public void setUnitItems(List<SelectItem2> items){
        unitItems.clear();
        unitItems.addAll(items);
        unitAdapter.setSelectedPosition(0);
        unitAdapter.notifyDataSetChanged();
    }

    //显示楼栋选择框
    public void showBanMultiChoiceDialog(final List<SelectItem2> banList){
        // As in the phase case, the building adapter is refreshed here.
        if(banList == null || banList.size() == 0){
            phasesText.setText("");
            banText.setText("");
            banItems.clear();
            banAdapter.notifyDataSetChanged();
            unitText.setText("");
            unitItems.clear();
            unitAdapter.notifyDataSetChanged();
            return ;
        }
        List<String> items = new ArrayList<>();
        for(SelectItem2 ban : banList){
            items.add(ban.getText());
        }
        // All entries start unchecked, and the per-item listener below does nothing, so the
        // confirm handler learns the checks only from this array, which is passed to DialogHelper.
        final boolean[] selected = new boolean[items.size()];

        DialogHelper.showMultiChoiceDialog(context, items.toArray(new String[0]), selected,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i, boolean b) {

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if(listener != null){
                            // On confirm the building list is rebuilt from the checked entries in
                            // dialog order: with [A, B, C] and entries 0 and 2 checked it becomes
                            // [A, C], A fills the label and onBanSelected(banItems, 0) is called.
                            // If nothing is checked the list is emptied and the listener is not
                            // called.
                            banItems.clear();
                            for(int j=0;j<selected.length;j++){
                                if(selected[j]){
                                    banItems.add(banList.get(j));
                                }
                            }
                            banAdapter.notifyDataSetChanged();
                            if(banItems.size() > 0){
                                banAdapter.setSelectedPosition(0);
                                banText.setText(banItems.get(0).getText());
                                listener.onBanSelected(banItems, 0);
                            }
                        }
                    }
                }, "选择楼栋", null);
    }

    //设置单元列表,默认选中第一项并回调
    public void applyUnitSelection(List<SelectItem2> unitList){
        // Null or empty input clears the unit label and list without calling the listener.
        if(unitList == null || unitList.size() == 0){
            unitText.setText("");
            unitItems.clear();
            unitAdapter.notifyDataSetChanged();
            return ;
        }
        // Unlike setUnitItems, this also puts the first unit's text in the label and reports
        // position 0 through onUnitSelected.
        if(listener != null){
            unitItems.clear();
            unitItems.addAll(unitList);
            unitAdapter.setSelectedPosition(0);
            unitText.setText(unitList.get(0).getText());
            listener.onUnitSelected(unitItems, 0);
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The parent's id decides which list was tapped; position indexes the matching item
            // list directly, since each adapter displays that list.
            int viewId = parent.getId();
            switch (viewId){
                case R.id.lv_ban_list:
                    if(listener != null){
                        banAdapter.setSelectedPosition(position);
                        banText.setText(banItems.get(position).getText());
                        listener.onBanSelected(banItems,position);
                    }
                    break;
                case R.id.lv_unit_list:
                    if(listener != null){
                        unitAdapter.setSelectedPosition(position);
                        unitText.setText(unitItems.get(position).getText());
                        listener.onUnitSelected(unitItems,position);
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Only these five views get this class as their click listener in initViews, and each
        // click is forwarded unchanged so the host can act on v.getId().
        switch (v.getId()){
            case R.id.r_ban:
            case R.id.r_unit:
            case R.id.r_phases:
            case R.id.tv_asycn_room:
            case R.id.tv_asycn_detail:
                if(listener != null){
                    listener.onClick(v);
                }
                break;
        }
    }

    //重置(全部)
    public void resetAll(){
        // Clears every label and both lists, but leaves the company and project rows at their
        // current visibility.
        companyText.setText("");
        projectText.setText("");
        phasesText.setText("");
        banText.setText("");
        unitText.setText("");
        banItems.clear();
        banAdapter.notifyDataSetChanged();
        unitItems.clear();
        unitAdapter.notifyDataSetChanged();
    }

    //重置分期Item
    public void resetPhases(){
        // Clears the phase level and everything below it, while keeping the company and project
        // text.
        phasesText.setText("");
        banText.setText("");
        unitText.setText("");
        banItems.clear();
        banAdapter.notifyDataSetChanged();
        unitItems.clear();
        unitAdapter.notifyDataSetChanged();
    }

    /**
     * The selection methods receive the full list and the chosen index rather than the item
     * itself; onClick receives the row or button that was tapped.
     */
    public interface Callback2 {
        void onPhaseSelected(List<PhasesInfo> phases, int position);
        void onBanSelected(List<SelectItem2> bans, int position);
        void onUnitSelected(List<SelectItem2> units, int position);
        void onClick(View v);
    }
}
