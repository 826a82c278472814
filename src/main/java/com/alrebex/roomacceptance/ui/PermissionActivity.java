/*
 * Shows a fixed help screen about permission problems whose HTML body text carries a support phone
 * number, and places a call to that number when the text is tapped. The tap runs callPhone, which
 * first checks CALL_PHONE through PermissionUtil. Without that permission it only requests it and
 * returns, so nothing is dialled and the user has to tap again after granting it.
 */
package com.alrebex.roomacceptance.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.PermissionUtil;
import com.alrebex.roomacceptance.util.ToastUtils;

public class PermissionActivity extends BaseActivity implements View.OnClickListener {
    TextView titleView;
    TextView contentView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        titleView=(TextView)findView(R.id.tv_title);
        contentView=(TextView)findView(R.id.tv_content);
        titleView.setText("权限问题");
        // Html.fromHtml turns the font, bold and underline tags into spans, so the number shows
        // red, bold and underlined. The whole TextView is the tap target, not just the number.
        contentView.setText(Html.fromHtml("<div>如无法选择需检查的公司或项目，请联系系统运营统一平台客服人员</div>"+"联系电话："+"<font color='#f2473d'"+"><b><u>"+"020-00000000"+"</u></b></font>"));
        contentView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv_content){
            // 调用系统拨号器
            callPhone("");
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void callPhone(String telNum) {
        boolean permission= PermissionUtil.checkPermission(Manifest.permission.CALL_PHONE);
        if(!permission){
            //需要申请权限
            this.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
            return;
        }else{
            // ACTION_CALL places the call directly instead of opening the dialer, which is why
            // CALL_PHONE is checked first. An exception from startActivity is caught and reported
            // with a short toast.
            try {
                Intent localIntent = new Intent(Intent.ACTION_CALL);
                localIntent.setData(Uri.parse("tel:" +"020-00000000"));
                startActivity(localIntent);
            } catch (Exception e) {
                e.getStackTrace();
                ToastUtils.showToast(this, "电话功能不可使用", Toast.LENGTH_SHORT);
            }

        }
    }

}
