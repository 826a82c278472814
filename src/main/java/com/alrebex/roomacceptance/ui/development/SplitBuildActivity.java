/*
 * Edits the split area of each ZzMansion passed in, with one numeric field per building, and
 * returns the updated list. initViews inflates a row per mansion, pre-fills positive areas through
 * formatter and records each mansion with its field in editTexts. A keyboard watcher clears focus
 * from the fields when the keyboard hides. saveSplitAreas checks the fields in order, writes the
 * values back into the same ZzMansion objects, and requires the sum to be positive before
 * returning the list.
 */
package com.alrebex.roomacceptance.ui.development;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.ZzMansion;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.development.utils.KeyboardHeightWatcher;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.DecimalEditText;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/***
 * 修改拆分面积
 */
public class SplitBuildActivity extends BaseActivity {

    private ArrayList<ZzMansion> mansions;
    private LinearLayout container;

    /**
     * Insertion order matches row order, so validation walks the buildings top to bottom and
     * reports the first invalid one.
     */
    LinkedHashMap<ZzMansion, DecimalEditText> editTexts = new LinkedHashMap<>();
    /**
     * Up to three decimals with no trailing zeros: 120.5 shows as "120.5", 100.0 as "100" and
     * 88.12345 as "88.123".
     */
    DecimalFormat formatter = new DecimalFormat("#.###");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_split_build);
        mansions = getIntent().getParcelableArrayListExtra(ZzMansion.class.getName());
        if (mansions == null) {
            ToastUtils.showShort(mContext, "未选择楼栋");
            finish();
            return;
        }
        initViews();
    }

    protected void initViews() {

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存时先把键盘隐藏了
                v.requestFocus();
                saveSplitAreas();
            }
        });

        container = (LinearLayout) findViewById(R.id.ll_list);
        for (ZzMansion mansion : mansions) {
            View item = View.inflate(this, R.layout.item_split_build, null);
            container.addView(item);
            ((TextView)item.findViewById(R.id.tv_name)).setText(mansion.getZmansionName());
            DecimalEditText et = (DecimalEditText)item.findViewById(R.id.et_area);

            // Zero or negative stored areas leave the field empty, so the user must type a value
            // before saving.
            if (mansion.getZjzmj() > 0) {
                et.setText(String.valueOf(formatter.format(mansion.getZjzmj())));
            }

            editTexts.put(mansion, et);
        }

        KeyboardHeightWatcher.listen(this, new KeyboardHeightWatcher.HeightChangeListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {

            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                // When the keyboard hides, every DecimalEditText under the container loses focus,
                // so no field keeps the cursor.
                List<View> subviews = UiUtils.getAllChildViews(container);
                for (View v : subviews) {
                    if (v != null && (v instanceof DecimalEditText)) {
                        v.clearFocus();
                    }
                }
            }
        });
    }

    private void saveSplitAreas() {
        //验证
        for (Map.Entry<ZzMansion, DecimalEditText> entry : editTexts.entrySet()) {
            // The first empty field stops the save and its building is named in the toast.
            if (TextUtils.isEmpty(entry.getValue().getText())) {
                ToastUtils.showShort(mContext, "请输入" + entry.getKey().getZmansionName() + "拆分面积");
                return;

            } else if (Double.parseDouble(entry.getValue().getText().toString()) < 0) {
                ToastUtils.showShort(mContext, entry.getKey().getZmansionName() + "拆分面积不能小于0");
                return;
            } else {
                // Values are written into the mansion objects as each one passes, so earlier rows
                // keep their new areas even if a later row fails.
                entry.getKey().setZjzmj(Double.parseDouble(entry.getValue().getText().toString()));
            }
        }

        // Only the sum must be positive: areas of 0 and 50.5 pass, while 0 and 0 give 0 and are
        // rejected.
        double total = 0;
        for (ZzMansion mansion : mansions) {
            total += mansion.getZjzmj();
        }
        if (total <= 0) {
            ToastUtils.showShort(mContext, "拆分面积总和必须大于0");
            return;
        }

        Intent intent = new Intent();
        // The same list, now holding the entered areas, goes back under the ZzMansion class name.
        intent.putParcelableArrayListExtra(ZzMansion.class.getName(), mansions);
        setResult(RESULT_OK, intent);
        finish();
    }


}
