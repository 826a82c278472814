/*
 * Shows a PDF under a title bar by hosting DisplayPDFFragment and passing the intent's extras
 * through as the fragment's arguments.
 */
package com.alrebex.roomacceptance.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.wiget.Title2;

public class DisplayPDFActivity extends BaseActivity {
    /**
     * Stores the URL under the fragment's ARG_URL key, so onCreate can forward the extras
     * unchanged.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, DisplayPDFActivity.class);
        intent.putExtra("title", title);
        intent.putExtra(DisplayPDFFragment.ARG_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_pdf);

        // Falls back to a default title when the extra is missing.
        String title = getIntent().getExtras().getString("title", "文件预览");
        ((Title2) findView(android.support.v4.R.id.title)).setTitle(title);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        DisplayPDFFragment fragment = new DisplayPDFFragment();
        Bundle bundle = getIntent().getExtras();
        // The fragment reads ARG_URL, or ARG_PARAMS if a caller adds it, from these same extras.
        fragment.setArguments(bundle);
        transaction.replace(R.id.fragment, fragment);
        transaction.commit();
    }
}
