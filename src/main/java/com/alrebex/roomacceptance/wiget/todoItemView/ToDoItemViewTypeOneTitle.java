/*
 * The header row of a to-do item, showing its index, date, name, state and an expand icon,
 * inflated once from item_todo_base_content_document_title_lay. rootView is public, so callers can
 * reach the inflated row directly. setTitleContent fills all four texts and the icon in one call.
 */
package com.alrebex.roomacceptance.wiget.todoItemView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.util.StringUtils;

/**
 * 待办项的Title
 */
public class ToDoItemViewTypeOneTitle extends FrameLayout {

    private TextView indexView;   //  序号
    private TextView dateView;    // 日期
    private TextView nameView;    // 名称
    private TextView stateView;   // 状态

    private ImageView tagImage;         //  展开图片
    public View rootView;

    public ToDoItemViewTypeOneTitle(@NonNull Context context) {
        this(context, null);
    }

    public ToDoItemViewTypeOneTitle(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToDoItemViewTypeOneTitle(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        // Inflated with no parent and then added, so the root's layout_ attributes from the XML
        // are not applied.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_todo_base_content_document_title_lay, null, false);

        indexView = (TextView) rootView.findViewById(R.id.tvIndex);
        dateView = (TextView) rootView.findViewById(R.id.tvDate);
        nameView = (TextView) rootView.findViewById(R.id.tvName);
        stateView = (TextView) rootView.findViewById(R.id.tvState);

        tagImage = (ImageView) rootView.findViewById(R.id.ivTag);
        addView(rootView);
    }

    /**
     * The arguments map in order to index, date, name and state. isExpand true shows the down icon
     * and false the right icon.
     */
    public void setTitleContent(String s1, String s2, String s3, String s4, boolean isExpand) {
        setTextOrEmpty(indexView, s1);
        setTextOrEmpty(dateView, s2);
        setTextOrEmpty(nameView, s3);
        setTextOrEmpty(stateView, s4);
        if (isExpand) {
            tagImage.setImageResource(R.drawable.common_shrink_down);
        } else {
            tagImage.setImageResource(R.drawable.common_shrink_right);
        }

    }

    /**
     * Unlike the content view's setter, an empty value clears the text to "", so a reused row
     * never keeps text from an earlier item.
     */
    private void setTextOrEmpty(@NonNull TextView v, String content) {
        v.setText(StringUtils.isEmpty(content) ? "" : content);
    }


}
