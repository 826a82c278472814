/*
 * Lists app update history in a RecyclerView: each AppUpdateVersionInfo row shows a title built
 * around the version's apk name and a date trimmed to its first ten characters. The base adapter
 * supplies inflate and the click listener and calls bindItem for each position. ViewHolder hands
 * the listener to RecyclerHolder, and its annotated view fields are filled by the generated
 * binding class.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.adapter.base.OnItemClickListener;
import com.alrebex.roomacceptance.adapter.base.RecyclerHolder;
import com.alrebex.roomacceptance.model.AppUpdateVersionInfo;

import java.util.List;

public class UpdateVersionsAdapter extends BaseRecyclerAdapter<AppUpdateVersionInfo, UpdateVersionsAdapter.ViewHolder> {

    public UpdateVersionsAdapter(Context context, List mList, OnItemClickListener listener) {
        super(context, mList, listener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflate(R.layout.item_update_version_history, parent, false);
        return new ViewHolder(itemView, listener);
    }

    @Override
    protected void bindItem(ViewHolder holder, AppUpdateVersionInfo info, int position) {
        String versionName = info.getApkName();
		// The apk name is placed inside a fixed phrase naming the platform and its main updates.
		String title = "工程管理信息化平台"+versionName+"主要更新";
        holder.tvText.setText(title);

        String createDate = info.getCreateDate();
        // Keeps only the first 10 characters, so a 19-character timestamp shows just its leading
        // part; shorter values are kept whole and null becomes an empty string.
        if (createDate != null){
            if (createDate.length() > 10){
                createDate = createDate.substring(0, 10);
            }
        }else{
            createDate = "";
        }
        holder.tvUpdateDate.setText(createDate);
    }

    public static class ViewHolder extends RecyclerHolder{
        @BindView(R.id.v_right_arrow)
        View vRightArrow;

        @BindView(R.id.tv_update_date)
        TextView tvUpdateDate;

        @BindView(R.id.tv_text)
        TextView tvText;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
        }
    }
}
