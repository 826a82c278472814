/*
 * Base for the material-acceptance tab fragments: it inflates the layout id each subclass
 * supplies, reads a tab index from the arguments under INDEX_PARAMS, and offers a factory that
 * builds any subclass by reflection with given arguments. finishLoading stops both the refresh and
 * the load-more indicators of a swipe layout.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.alrebex.roomacceptance.ui.base.BaseFragment;

public abstract class AbsAcceptFragment extends BaseFragment {
    public static final String INDEX_PARAMS = "indexParmas";

    public Handler handler = new Handler();
    private int index;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params are generated from a container for the
        // root view.
        return LayoutInflater.from(getActivity()).inflate(getLayoutId(), null, false);
    }

    abstract int getLayoutId();

    /**
     * clazz needs an accessible no-argument constructor; if creation fails the stack trace is
     * printed and null is returned, so callers must handle null.
     */
    public static AbsAcceptFragment createFragment(Bundle param,Class clazz) {
            try {
                AbsAcceptFragment fragment = (AbsAcceptFragment)clazz.newInstance();
                fragment.setArguments(param);
                return fragment;
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the index keeps its default of 0.
        if(getArguments()!=null){
            index = getArguments().getInt(INDEX_PARAMS);
        }
    }

    public void finishLoading(SwipeToLoadLayout swipeLayout) {
        // A null layout is simply ignored.
        if(swipeLayout==null)
            return;
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }
}
