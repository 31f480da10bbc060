/*
 * Edits the current user's nickname, gender and birthday. initData copies the user into the form.
 * The birthday text is filled only from a date dialog. On save, the form values are written back
 * into the same User object, which is then sent as a profile update. A "200" reply stores that
 * user locally and closes the screen with RESULT_OK; any other code shows the server's message.
 */
package com.beldenia.rwq.base.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beldenia.rwq.R;
import com.beldenia.rwq.base.api.UserHttpRequest;
import com.beldenia.rwq.base.application.Application;
import com.beldenia.rwq.base.model.BaseInfo;
import com.beldenia.rwq.base.model.User;
import com.beldenia.rwq.library.base.BaseActivity;
import com.beldenia.rwq.library.interfaces.OnHttpResponseListener;
import com.beldenia.rwq.library.util.StringUtil;

import java.util.Calendar;

/**
 * 编辑个人资料：昵称、性别、生日
 */
public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "EditUserInfoActivity";

    private EditText etNickName;
    private RadioButton rbMale;
    private RadioButton rbFemale;
    private TextView tvBirthDay;
    /**
     * The object returned by getCurrentUser; the save handler changes its fields before the
     * request is sent.
     */
    private User user;

    public static Intent createIntent(Context context) {
        return new Intent(context, EditUserInfoActivity.class);
    }

    /**
     * 是否挂载了SD卡
     */
    public static boolean hasSdcard() {
        // True only for the MEDIA_MOUNTED state, so storage mounted read-only reports false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_user_info_activity);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        etNickName = findView(R.id.etNickName);
        rbMale = findView(R.id.rbMale);
        rbFemale = findView(R.id.rbFemale);
        tvBirthDay = findView(R.id.tvBirthDay);
    }

    @Override
    public void initData() {
        // 只从已登录的个人中心进入，当前用户不为空
        user = Application.getInstance().getCurrentUser();
        etNickName.setText(user.getNickName());
        // gender: "0" 男, "1" 女, 其他（登录时空值记为 "2"）两个都不选
        if ("0".equals(user.getGender())) {
            rbMale.setChecked(true);
        } else if ("1".equals(user.getGender())) {
            // Any other value, such as "2", leaves both buttons unchecked.
            rbFemale.setChecked(true);
        }
        tvBirthDay.setText(user.getBirthDay());
    }

    @Override
    public void initEvent() {
        findView(R.id.back).setOnClickListener(this);
        findView(R.id.tvBirthDay).setOnClickListener(this);
        findView(R.id.saveUserInfo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tvBirthDay:
                selectBirthDay();
                break;
            case R.id.saveUserInfo:
                String nickName = etNickName.getText().toString().trim();
                if (StringUtil.isEmpty(nickName)) {
                    showShortToast("昵称不能为空");
                    return;
                }
                // These fields change on user before the request. saveCurrentUser runs only after
                // a "200" reply, so a failed save changes this object but not the stored copy.
                user.setNickName(nickName);
                // If neither button is checked, the loaded gender is kept; for example "2" is sent
                // back as "2".
                if (rbMale.isChecked()) {
                    user.setGender("0");
                } else if (rbFemale.isChecked()) {
                    user.setGender("1");
                }
                // Sends whatever the text view shows: the loaded birthday, or the last date
                // picked.
                user.setBirthDay(tvBirthDay.getText().toString());
                updateUserProfile();
                break;
            default:
                break;
        }
    }

    /**
     * 选择生日，格式 yyyy-MM-dd
     */
    private void selectBirthDay() {
        // The dialog opens on today's date, not on the birthday already shown.
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker gives a 0-based month, so month 0 prints as "01". %02d pads
                // single-digit months and days to two digits.
                tvBirthDay.setText(String.format("%d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * 保存用户信息，成功后保存到本地
     */
    private void updateUserProfile() {
        showProgressDialog("保存中..");
        UserHttpRequest.updateUserProfile(user, 0, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestCode, String json, Exception e) {
                dismissProgressDialog();
                BaseInfo baseInfo = JSONObject.parseObject(json, BaseInfo.class);
                if (baseInfo == null) {
                    return;
                }
                if (baseInfo.getCode().equals("200")) {
                    // The user is saved locally only after the server accepts it.
                    Application.getInstance().saveCurrentUser(user);
                    showShortToast("保存成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showShortToast(baseInfo.getMsg());
                }
            }
        });
    }
}
