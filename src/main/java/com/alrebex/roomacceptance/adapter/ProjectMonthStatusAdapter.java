/*
 * Shows one row per half-month progress record: project name, which half of which month, submit
 * date and a status label. Edit and sync icons appear only for the half-month that contains today.
 * The label comes from the record's status code, refined by comparing the record's period with the
 * current calendar. For code "000" in the current period, it also checks the project's last upload
 * date, looked up through IPProjectUploadDateMgr. Taps on either icon go through onClick to the
 * IndexCallback from setListener, identified by the row position stored as the view's tag.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.listener.IndexCallback;
import com.alrebex.roomacceptance.mgr.IPProjectUploadDateMgr;
import com.alrebex.roomacceptance.model.IPMonthStatusInfo;
import com.alrebex.roomacceptance.model.IPProjectUploadDate;
import com.alrebex.roomacceptance.util.StringUtils;

import java.util.Calendar;
import java.util.List;

/**
 * 月进度提交
 */
public class ProjectMonthStatusAdapter extends CachedHolderAdapter<IPMonthStatusInfo> implements View.OnClickListener {

    private Context context;
    private IndexCallback listener;
    /**
     * Created once with the adapter's context and queried on each bind of a current-period row
     * whose status is "000".
     */
    private IPProjectUploadDateMgr uploadDateMgr;

    public ProjectMonthStatusAdapter(Context context, List<IPMonthStatusInfo> projectMonthStatusInfoList) {
        super(projectMonthStatusInfoList);
        this.context = context;
        uploadDateMgr = new IPProjectUploadDateMgr(context);
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_elv_image_progress_project, parent, false);
        return new ProjectMonthViewHolder(itemView);
    }

    @Override
    public void bindViewHolder(SparseHolder baseHolder, int position) {
        ProjectMonthViewHolder holder = (ProjectMonthViewHolder) baseHolder;

        IPMonthStatusInfo monthStatusInfo = items.get(position);
        holder.projectNameText.setText(monthStatusInfo.getProjectDesc());
        // Version 1 is labelled as the first half of the month and every other value as the second
        // half; e.g. month 3 with version 2 gives "3月下半月".
        if(monthStatusInfo.getVersion() == 1) holder.versionText.setText(monthStatusInfo.getMonth() + "月上半月");
        else holder.versionText.setText(monthStatusInfo.getMonth() + "月下半月");
        holder.commitDateText.setText(monthStatusInfo.getSubmitDate());

        // "002" shows 已提交 and "001" shows 待提交. Any other code is labelled from the period: 未提交
        // when the record's half lies later in the current month than today, otherwise 逾期未提交,
        // which covers every other month or year.
        if("002".equals(monthStatusInfo.getStatus())) holder.stateText.setText("已提交");
        else if("001".equals(monthStatusInfo.getStatus())) holder.stateText.setText("待提交");
        else{
            if(isPeriodOverdue(monthStatusInfo.getYear(),monthStatusInfo.getMonth(),monthStatusInfo.getVersion()))
                holder.stateText.setText("未提交");
            else holder.stateText.setText("逾期未提交");
        }

        // Only a record for today's year, month and half gets the edit icon and possibly the sync
        // icon.
        if(isCurrentPeriod(monthStatusInfo.getYear(),monthStatusInfo.getMonth(),monthStatusInfo.getVersion())){
            holder.editImg.setVisibility(View.VISIBLE);

            // 是否可以同步
            if("X".equals(monthStatusInfo.getSynchrobtnflag())) holder.syncImg.setVisibility(View.VISIBLE);
            else holder.syncImg.setVisibility(View.INVISIBLE);

            // For a "000" record in the current period, the label chosen above is replaced. It
            // becomes 待提交 if the project's last upload date falls in this same half-month,
            // otherwise 未提交, including when no upload record exists.
            if("000".equals(monthStatusInfo.getStatus())){
                IPProjectUploadDate uploadDate = uploadDateMgr.findByProjectCode(monthStatusInfo.getProjectCode());
                if(uploadDate != null && isDateInCurrentPeriod(uploadDate.getLastUpdataDate()))
                    holder.stateText.setText("待提交");
                else holder.stateText.setText("未提交");
            }

        }else{
            // INVISIBLE rather than GONE keeps the icons' space, so rows line up across periods.
            holder.editImg.setVisibility(View.INVISIBLE);
            holder.syncImg.setVisibility(View.INVISIBLE);
        }

        // This adapter is the one click handler for all rows; the position tag is rewritten on
        // every bind so a recycled icon reports the row it now shows.
        holder.editImg.setOnClickListener(this);
        holder.syncImg.setOnClickListener(this);
        holder.editImg.setTag(position);
        holder.syncImg.setTag(position);
    }

    public void setListener(IndexCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if(v instanceof ImageView){
            int id = v.getId();
            // The tag is the Integer boxed in bindViewHolder, unboxed by the cast.
            int position = (int) v.getTag();
            if(listener != null){
                // The edit icon maps to onIndexSelected and the sync icon to onIndexRemoved; taps
                // before setListener is called are ignored.
                if(id == R.id.can_editImg){
                    listener.onIndexSelected(position);
                }else if(id == R.id.syn_lastText){
                    listener.onIndexRemoved(position);
                }
            }
        }
    }

    /**
     * 判断是否是当前上下半月
     */
    public static boolean isCurrentPeriod(int year, int month, int version) {
        // Calendar.MONTH is zero-based, hence the +1. Days 1–15 count as half 1 and day 16 onward
        // as half 2. Example: on day 20 of month 6, (thatYear, 6, 2) returns true and (thatYear,
        // 6, 1) returns false.
        Calendar cal = Calendar.getInstance();
        if(cal.get(Calendar.YEAR) == year && cal.get(Calendar.MONTH)+1 == month
                && ((cal.get(Calendar.DAY_OF_MONTH) <= 15) ? 1 : 2) == version){
            return true;
        }
        return false;
    }

    /** 判断日期属于当前上下半月 **/
    public static boolean isDateInCurrentPeriod(String dateString){
        // Expects a 10-character value shaped like yyyy-MM-dd and reads the digits at offsets 0–3,
        // 5–6 and 8–9. Empty input or any other length returns false; non-digits at those offsets
        // make parseInt throw NumberFormatException.
        if(StringUtils.isEmpty(dateString) || dateString.length() != 10) return false;
        int year = Integer.parseInt(dateString.substring(0, 4));
        int month = Integer.parseInt(dateString.substring(5, 7));
        int day = Integer.parseInt(dateString.substring(8));
        return isCurrentPeriod(year,month,(day <= 15) ? 1 : 2);
    }

    /**
     * 同年同月内，当前半月是否早于给定的上下半月
     */
    public static boolean isPeriodOverdue(int year, int month, int version){
        // True only when year and month match today and the given half is later than today's half,
        // i.e. version 2 while today is day 1–15; any other year or month gives false.
        int nowVersion;
        Calendar cal = Calendar.getInstance();
        if(cal.get(Calendar.YEAR) == year && cal.get(Calendar.MONTH)+1 == month){
            nowVersion = (cal.get(Calendar.DAY_OF_MONTH) <= 15) ? 1 : 2;
            return nowVersion < version;
        }
        return false;
    }

    public class ProjectMonthViewHolder extends SparseHolder{

        public TextView projectNameText;
        public TextView versionText;
        public TextView commitDateText;
        public TextView stateText;
        public ImageView editImg;
        public ImageView syncImg;

        public ProjectMonthViewHolder(View itemView) {
            // Views are looked up once here, so bindViewHolder only casts the base holder and
            // reuses them.
            super(itemView);
            projectNameText = (TextView) itemView.findViewById(R.id.project_nametext);
            versionText = (TextView) itemView.findViewById(R.id.versiontext);
            commitDateText = (TextView) itemView.findViewById(R.id.commit_datetext);
            editImg = (ImageView) itemView.findViewById(R.id.can_editImg);
            stateText = (TextView) itemView.findViewById(R.id.project_statetext);
            syncImg = (ImageView) itemView.findViewById(R.id.syn_lastText);
        }
    }
}
