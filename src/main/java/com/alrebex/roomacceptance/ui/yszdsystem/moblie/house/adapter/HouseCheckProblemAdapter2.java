/*
 * Maps the generic BaseViewHolderAdapter callbacks to typed ones. Creation is routed to
 * createProblemHolder, and binding is routed to bindProblemHolder with a ProblemHolder and a
 * QmHouseCheckProblem.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alrebex.roomacceptance.adapter.base.BaseHolder;
import com.alrebex.roomacceptance.adapter.base.BaseViewHolderAdapter;
import com.alrebex.roomacceptance.model.QmHouseCheckProblem;

import java.util.List;

public class HouseCheckProblemAdapter2 extends BaseViewHolderAdapter {

    public HouseCheckProblemAdapter2(Context context, List items) {
        super(context, items);
    }

    @Override
    public BaseHolder createViewHolder(ViewGroup parent) {
        return createProblemHolder(parent);
    }

    @Override
    public void bindViewHolder(BaseHolder holder, Object model, int position) {
        // Both casts throw ClassCastException unless every item is a QmHouseCheckProblem and the
        // holder came from createProblemHolder.
        bindProblemHolder((ProblemHolder) holder, (QmHouseCheckProblem) model, position);
    }

    public ProblemHolder createProblemHolder(final ViewGroup parent) {
        return null;
    }

    public void bindProblemHolder(final ProblemHolder holder, final QmHouseCheckProblem issue, final int position) {

    }

    public static class ProblemHolder extends BaseHolder {
        public ProblemHolder(View itemView) {
            super(itemView);
        }
    }

}
