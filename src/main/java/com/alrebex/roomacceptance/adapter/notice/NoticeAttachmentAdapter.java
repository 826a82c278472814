/*
 * Shows a list of attachment name strings, one row each, with a title label only above the first
 * row. BaseListAdapter inflates the row and creates an AttachmentViewHolder once per new view,
 * then calls getView here to bind it.
 */
package com.alrebex.roomacceptance.adapter.notice;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;

import java.util.List;

public class NoticeAttachmentAdapter extends BaseListAdapter<String> {

    public NoticeAttachmentAdapter(Context context, List<String> data) {
        super(context, data, R.layout.adapter_notice_attachment);
    }

    @Override
    public View getView(int position, View convertView, ViewHolder holder) {
        AttachmentViewHolder attachmentViewHolder = (AttachmentViewHolder) holder;
        // Rows are recycled, so every row other than index 0 must hide the title explicitly, or a
        // reused first-row view would carry its title further down.
        if (position == 0) {
            attachmentViewHolder.titleView.setVisibility(View.VISIBLE);
        } else {
            attachmentViewHolder.titleView.setVisibility(View.GONE);
        }
        attachmentViewHolder.nameView.setText(data.get(position));
        return convertView;
    }

    @Override
    public ViewHolder newViewHolderInstance(View convertView) {
        return new AttachmentViewHolder(convertView);
    }

    /**
     * Looks up the title and name views once, so recycled rows skip findViewById.
     */
    private static final class AttachmentViewHolder extends ViewHolder {

        TextView titleView;
        TextView nameView;

        public AttachmentViewHolder(View convertView) {
            super(convertView);
            titleView = (TextView) convertView.findViewById(R.id.activity_notice_attachment_title);
            nameView = (TextView) convertView.findViewById(R.id.activity_notice_attachment_name);
        }
    }
}
