/*
 * Base for the tabbed child fragments of the completion-acceptance screen. Subclasses supply only
 * a layout id. createFragment builds any subclass by reflection and attaches the arguments, and
 * onCreate reads the tab position from those arguments.
 */
package com.alrebex.roomacceptance.ui.completionAcceptance.completionAcceptanceChildFragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.alrebex.roomacceptance.ui.base.BaseFragment;

public abstract class AbsCCPFragment extends BaseFragment {

    /**
     * Bundle key under which createFragment callers store the tab position that onCreate reads
     * into tabIndex.
     */
    public static final String indexParamsKey = "indexParmas";
    /**
     * Defaults to 0 when there are no arguments or the key is missing, because getInt returns 0
     * for an absent key.
     */
    public int tabIndex;
    public Handler handler = new Handler();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with no parent and attachToRoot false, so the fragment manager adds the
        // returned view itself.
        return LayoutInflater.from(getActivity()).inflate(getLayoutId(), null, false);
    }

    public abstract int getLayoutId();

    /**
     * The class must be a subclass with a public no-arg constructor. Otherwise newInstance throws
     * and the method returns null, so callers must handle a null result.
     */
    public static AbsCCPFragment createFragment(Bundle params, Class crasss) {
        try {
            AbsCCPFragment fragment = (AbsCCPFragment) crasss.newInstance();
            fragment.setArguments(params);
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
        if (getArguments() != null)
            this.tabIndex = getArguments().getInt(indexParamsKey);
    }

    /**
     * Clears both the refresh and the load-more indicators. A null layout is ignored.
     */
    public void stopRefreshing(SwipeToLoadLayout swipeToLoadLayout) {
        if (swipeToLoadLayout == null)
            return;

        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);

    }

}
