/*
 * Shows weekly-report photo attachments as rows with a thumbnail, an editable description, a
 * delete icon and a check mark, and writes edits through MWeeklyAccessoryMgr. bindViewHolder loads
 * each image from its local path and opens ShowImageActivity on tap. It saves the trimmed
 * description when the field loses focus. It also toggles an "X" flag stored in ext4, with a cap
 * of three checked items across the whole list. Deletion is not performed here: the delete icon
 * carries its position as a tag, and onClick forwards that position to the DeleteCallback given
 * through setListener.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.listener.DeleteCallback;
import com.alrebex.roomacceptance.mgr.MWeeklyAccessoryMgr;
import com.alrebex.roomacceptance.model.MWeeklyAccessory;
import com.alrebex.roomacceptance.ui.ShowImageActivity;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.InvalidCharUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;

import java.util.List;

/**
 * 周报照片附件
 */
public class PhotoAccessoryAdapter extends CachedHolderAdapter<MWeeklyAccessory> implements View.OnClickListener {
    private Context context;
    /**
     * Created in the constructor. Every description or check change is persisted through
     * addWithEditRecord.
     */
    private MWeeklyAccessoryMgr accessoryMgr;
    /**
     * Receives the row position on delete. It stays null until setListener is called, and until
     * then delete taps do nothing.
     */
    private DeleteCallback listener;

    public PhotoAccessoryAdapter(Context context, List<MWeeklyAccessory> accessories) {
        super(accessories);
        this.context = context;

        accessoryMgr = new MWeeklyAccessoryMgr(context);
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_elv_image_photo, parent, false);
        PhotoAccessoryHolder holder = new PhotoAccessoryHolder(view);
        return holder;
    }

    @Override
    public void bindViewHolder(SparseHolder baseHolder, int position) {
        final PhotoAccessoryHolder holder = (PhotoAccessoryHolder) baseHolder;
        final MWeeklyAccessory accessory = items.get(position);
        final String localPath = accessory.getLocalPath();
        // The same placeholder drawable is passed for both image resource arguments.
        ImageLoader.loadImageNoCache(context, localPath, R.drawable.placeholderfigure_small,
                R.drawable.placeholderfigure_small, holder.photoImg);
        holder.photoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No viewer opens when the accessory has no local path.
                if (!StringUtils.isEmpty(localPath)) {
                    Intent intent = new Intent(context, ShowImageActivity.class);
                    intent.putExtra("icon", localPath);
                    intent.putExtra("key_is_force_portrait", true);
                    context.startActivity(intent);
                }
            }
        });
        holder.descEdit.setText(accessory.getAccessoryDesc());
        // The adapter itself is the one listener shared by every delete icon. The tag tells it
        // which position was tapped, and it is reset on each bind, so a recycled row reports its
        // current position.
        holder.deleteImg.setOnClickListener(this);
        holder.deleteImg.setTag(position);

        holder.descEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Writes only when focus leaves the field, and skips the write when items is
                // empty.
                if (!hasFocus) {
                    if (items.size() > 0) {
                        accessory.setAccessoryDesc(holder.descEdit.getText().toString().trim());
                        accessoryMgr.addWithEditRecord(accessory);
                    }
                }
            }
        });

        updateCheckState(accessory.getExt4(), holder.checkedImg);

        holder.checkedImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checked item is always unchecked on tap. An unchecked item is checked only
                // while fewer than three are checked. With three already checked, tapping a fourth
                // shows a toast and leaves it unchecked, but the save and icon refresh below still
                // run.
                if ("X".equalsIgnoreCase(accessory.getExt4())) {
                    accessory.setExt4("");
                } else {
                    if (countChecked() >= 3) {
                        ViewUtils2.showToastMessage(context, Gravity.CENTER, "最多选中3张照片");
                    } else {
                        accessory.setExt4("X");
                    }
                }
                accessoryMgr.addWithEditRecord(accessory);
                updateCheckState(accessory.getExt4(), holder.checkedImg);
            }
        });

    }

    public class PhotoAccessoryHolder extends SparseHolder {
        public ImageView photoImg;
        public EditText descEdit;
        public ImageView deleteImg;
        public ImageView checkedImg;

        public PhotoAccessoryHolder(View convertView) {
            super(convertView);
            photoImg = (ImageView) convertView.findViewById(R.id.photoimg);
            descEdit = (EditText) convertView.findViewById(R.id.photo_descedit);
            deleteImg = (ImageView) convertView.findViewById(R.id.deleteimg);
            checkedImg = (ImageView) convertView.findViewById(R.id.checkedimg);
            // Every description field filters typed input through the filter built by
            // InvalidCharUtil.
            descEdit.setFilters(new InputFilter[] { InvalidCharUtil.createInvalidCharFilter() });
        }
    }

    public void setListener(DeleteCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only ImageView clicks are handled. The tag is cast to Integer, so it must already be
        // set, which bindViewHolder does before any click can occur.
        if (v instanceof ImageView) {
            int position = (Integer) v.getTag();
            if (listener != null) {
                listener.onDelete(position);
            }
        }
    }

    /**
     * A case-insensitive match on "X" shows the selected icon. Null, empty or any other value
     * shows the unselected one.
     */
    private void updateCheckState(String checked, ImageView imageView) {
        if ("X".equalsIgnoreCase(checked)) {
            imageView.setImageResource(R.drawable.list_choice_s);
        } else {
            imageView.setImageResource(R.drawable.list_choice_n);
        }
    }

    /** 计算选中个数 */
    private int countChecked() {
        // Counts over all of items, not only the visible rows.
        int count = 0;
        for (MWeeklyAccessory accessory : items) {
            if ("X".equalsIgnoreCase(accessory.getExt4())) {
                count++;
            }
        }
        return count;
    }
}
