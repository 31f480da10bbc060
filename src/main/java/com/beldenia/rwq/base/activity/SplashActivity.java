/*
 * Opens the app: compares today's date string with the date five months on, then either asks for
 * privacy consent or goes straight to MainTabActivity. The saved private flag decides whether the
 * consent dialog appears, and accepting clears it so the dialog is skipped next time.
 */
package com.beldenia.rwq.base.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.beldenia.rwq.R;
import com.beldenia.rwq.base.util.SaveUtil;
import com.beldenia.rwq.base.view.ServiceDialog;
import com.beldenia.rwq.library.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //当前日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String datePre = sdf.format(new Date());

        //当前日期加五个月后比较
        Date data = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(data);
        c.add(Calendar.MONTH, 5);
        String day = sdf.format(c.getTime());
        // Both dates use the same yyyy-MM-dd format; when they match, a toast is shown and the
        // screen stays open with no navigation.
        if (day.equals(datePre)) {
            Toast.makeText(context, "不能使用，请联系开发", Toast.LENGTH_SHORT).show();
            return;
        }
        checkServicePrivate();
    }

    private void checkServicePrivate() {
        boolean state = SaveUtil.INSTANCE.getPrivate();
        if(state) {
            new ServiceDialog(this).builder().setOnClickItemListener(new ServiceDialog.OnClickItemListener() {
                @Override
                public void onItemClick() {
                    // The flag is cleared before leaving, so later launches go straight to the
                    // main screen.
                    SaveUtil.INSTANCE.setPrivate(false);
                    startActivity(MainTabActivity.createIntent(SplashActivity.this));
                    finish();
                }
            }).setOnCancelListener(new ServiceDialog.OnCancelClickListener() {
                @Override
                public void onCancelClick() {
                    // Declining only closes this screen; the flag stays set.
                    finish();
                }
            }).show();
        } else {
            startActivity(MainTabActivity.createIntent(this));
            finish();
        }
    }

    @Override
    public void finish() {
        // Every finish, from either path, uses the fade and hold animations.
        super.finish();
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

}
