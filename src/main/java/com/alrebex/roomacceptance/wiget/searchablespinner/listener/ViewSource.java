/*
 * Interface for anything that supplies a view, either its default one or one chosen by position.
 */
package com.alrebex.roomacceptance.wiget.searchablespinner.listener;

import android.view.View;

public interface ViewSource {
    public abstract View getView();

    public abstract View getView(int position);
}
