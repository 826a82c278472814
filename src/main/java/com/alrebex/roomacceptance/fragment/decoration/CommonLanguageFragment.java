/*
 * Shows the host ProblemPartActivity's list of common phrases in a grid and handles taps in one of
 * two ways. onCreateView inflates the layout, finds the GridView, then initData takes the
 * activity's own commonInfos list and attaches a click listener. When the activity's mType is 2, a
 * tap flips the item's select flag and passes the item to the activity's fillSelectedContent.
 * Otherwise the tapped text is saved to the history cache and returned as the activity's result,
 * along with the activity's point coordinates and selectIndex, and the activity finishes.
 */
package com.alrebex.roomacceptance.fragment.decoration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.CommonInfoAdapter;
import com.alrebex.roomacceptance.model.BaseCommonInfo;
import com.alrebex.roomacceptance.model.QmCommonConfigInfo;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.ProblemPartActivity;
import com.alrebex.roomacceptance.util.HistoryCacheUtil;
import com.alrebex.roomacceptance.util.ViewUtils2;

import java.util.List;

/**
 * 常用语列表：点击后选中条目或返回所选内容
 */
public class CommonLanguageFragment extends BaseFragment {

    /**
     * Same list object as the activity's commonInfos, so select flags toggled here are seen by the
     * activity too.
     */
    public List<BaseCommonInfo> commonInfos;
    private GridView gridView;
    private CommonInfoAdapter adapter;
    private QmCommonConfigInfo configInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_language, container, false);
        bindViews(view);
        // initData uses gridView, so bindViews must run first.
        initData();
        return view;
    }

    private void bindViews(View view) {
        gridView = (GridView) view.findViewById(R.id.gvc_view);
    }

    private void initData() {
        // Every access to the host casts getActivity(), so this fragment only works inside a
        // ProblemPartActivity.
        commonInfos = ((ProblemPartActivity) getActivity()).commonInfos;
        adapter = new CommonInfoAdapter(getActivity(), commonInfos);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps that ViewUtils2.isFastClick reports as too quick are dropped, so a double
                // tap cannot toggle an item back or finish twice.
                if (ViewUtils2.isFastClick()) {
                    return;
                }
                // A null or empty list makes the tap do nothing.
                if (commonInfos != null && !commonInfos.isEmpty()){
                    if (((ProblemPartActivity)getActivity()).mType ==2){
                        BaseCommonInfo baseCommonInfo = commonInfos.get(position);
                        // "1" becomes "0" and any other value becomes "1", e.g. "0" becomes "1".
                        baseCommonInfo.setSelect(baseCommonInfo.isSelect().equals("1") ? "0" : "1");
                        // Redraws the grid so the new selected state shows.
                        adapter.notifyDataSetChanged();
                        ((ProblemPartActivity)getActivity()).fillSelectedContent(baseCommonInfo);
                    } else{
                        Intent intent = new Intent();
                        BaseCommonInfo baseCommonInfo = commonInfos.get(position);
                        // The cache key combines zxlId, or the literal "commontent" when zxlId is
                        // empty, with zjcjgKey, so history is kept separately per zxlId when one
                        // is set.
                        String key = HistoryCacheUtil.buildKey(TextUtils.isEmpty(((ProblemPartActivity)getActivity()).zxlId) ? "commontent" : ((ProblemPartActivity)getActivity()).zxlId,
                                ((ProblemPartActivity)getActivity()).zjcjgKey);
                        // Saved before finishing so the chosen text appears in the history list
                        // next time.
                        HistoryCacheUtil.saveCache(getActivity(), key, baseCommonInfo.getCommontent());
                        intent.putExtra("qmCommonOptionInfo", baseCommonInfo.getCommontent());
                        intent.putExtra("PointFX", ((ProblemPartActivity)getActivity()).pointX);
                        intent.putExtra("PointFY", ((ProblemPartActivity)getActivity()).pointY);
                        intent.putExtra("selectIndex", ((ProblemPartActivity)getActivity()).selectIndex);
                        // The caller reads qmCommonOptionInfo, PointFX, PointFY and selectIndex
                        // from this intent in its onActivityResult.
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                }
            }
        });
    }
}
