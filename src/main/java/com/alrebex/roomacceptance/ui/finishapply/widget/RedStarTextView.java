/*
 * TextView that prefixes the text it has after inflation with a red asterisk, rendered through
 * HTML.
 */
package com.alrebex.roomacceptance.ui.finishapply.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class RedStarTextView extends TextView {
    public RedStarTextView(Context context) {
        super(context);
    }

    public RedStarTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once after XML inflation, so text set in the layout gets the star and text set
        // later through setText does not.
        showRedStar(true);
    }

    public void showRedStar(boolean showRedStar) {
        if (showRedStar) {
            String oriText = getText().toString();
            // Empty text stays unstarred. A second showRedStar(true) adds another star, because
            // the first one is now part of the text.
            if (!TextUtils.isEmpty(oriText)) {
                setText(Html.fromHtml("<font color=\"red\">*</font>" + oriText));
            }
        }
    }


}
