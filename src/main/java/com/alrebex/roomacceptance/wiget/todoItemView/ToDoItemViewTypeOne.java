/*
 * Wraps the item_todo_base_content_document_lay layout in a FrameLayout, inflating it once during
 * construction and adding it as the only child, with no data binding.
 */
package com.alrebex.roomacceptance.wiget.todoItemView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alrebex.hdproject.r.R;

public class ToDoItemViewTypeOne extends FrameLayout{



    private View contentView;

    public ToDoItemViewTypeOne(@NonNull Context context) {
        this(context, null);
    }

    public ToDoItemViewTypeOne(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToDoItemViewTypeOne(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        initView();
    }


    private void initView() {
        // Inflated with no parent and then added, so the layout_ attributes on the XML root are
        // not applied and the FrameLayout's default child params are used.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_todo_base_content_document_lay,null,false);
        addView(contentView);
    }


}
