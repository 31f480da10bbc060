/*
 * Signs a user in with a phone number and an SMS code. Tapping the code button starts a 60-second
 * countdown driven by the shared TimeRefresher and requests a code. Tapping login checks the
 * agreement mark and both fields before posting them. A successful response is turned into a
 * UserToken cached under "token" and a User saved through the Application, then the screen
 * finishes with RESULT_OK for its caller. clear() resets the code button and unregisters the timer
 * listener; it runs when the countdown reaches zero or the code request fails, and onDestroy also
 * unregisters the listener.
 */
package com.beldenia.rwq.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.beldenia.rwq.R;
import com.beldenia.rwq.base.api.UserHttpRequest;
import com.beldenia.rwq.base.application.Application;
import com.beldenia.rwq.base.model.User;
import com.beldenia.rwq.base.model.UserToken;
import com.beldenia.rwq.library.base.BaseActivity;
import com.beldenia.rwq.library.interfaces.OnHttpResponseListener;
import com.beldenia.rwq.library.manager.CacheManager;
import com.beldenia.rwq.library.manager.TimeRefresher;
import com.beldenia.rwq.library.util.StringUtil;

/**
 * The activity registers itself with TimeRefresher under TAG, so every add and remove call must
 * use that same key.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, TimeRefresher.OnTimeRefreshListener {
    private static final String TAG = "LoginActivity";

    private TextView tvPrivate;
    private TextView tvUserRegister;
    private TextView tvCode;
    private EditText etEditphone;
    private EditText etEditCode;
    private Button login;
    private RelativeLayout selectLayout;
    private ImageView ivSelect;

    /**
     * Seconds left in the code countdown; each tvCode click sets it to 60 and each timer tick
     * lowers it by one.
     */
    private int count;

    /**
     * Builds an explicit intent for this screen with no extras.
     */
    public static Intent createIntent(Context context, int index) {
        Intent intent = new Intent(context, LoginActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        intent = getIntent();
        // Views must be bound in initView before initEvent attaches the remaining click listeners,
        // because onClick reads those fields.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the countdown listener so the shared TimeRefresher stops calling back into
        // this activity if a countdown is still running.
        TimeRefresher.getInstance().removeTimeRefreshListener(TAG);
    }

    @Override
    public void initView() {
        autoSetTitle();
        tvCode = findView(R.id.tvCode);
        tvCode.setOnClickListener(this);
        etEditphone = findView(R.id.etEditphone);
        etEditCode = findView(R.id.etEditCode);
        login = findView(R.id.login);
        login.setOnClickListener(this);
        selectLayout = findView(R.id.selectLayout);
        ivSelect = findView(R.id.ivSelect);
    }

    @Override
    public void initEvent() {
        // All of these ids, plus tvCode and login from initView, are dispatched by the single
        // switch in onClick.
        findView(R.id.back).setOnClickListener(this);
        findView(R.id.selectLayout).setOnClickListener(this);
        findView(R.id.tvUserRegister).setOnClickListener(this);
        findView(R.id.tvPrivate).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    /**
     * The agreement counts as accepted only while the check mark image is visible; that visibility
     * is the only state kept for it.
     */
    private boolean checkSelect() {
        return ivSelect.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.selectLayout:
                // Toggles the check mark that checkSelect reads when login is tapped.
                if (ivSelect.getVisibility() == View.VISIBLE) {
                    ivSelect.setVisibility(View.GONE);
                } else {
                    ivSelect.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tvCode:
                // The button is made unclickable before the 1000 ms listener is registered, so a
                // second tap cannot restart the countdown while it runs.
                count = 60;
                tvCode.setClickable(false);
                TimeRefresher.getInstance().addTimeRefreshListener(TAG, 1000, this);
                // The code is requested after the timer starts; if the request fails, clear() ends
                // the countdown early.
                sendCode();
                break;
            case R.id.login:
                // Checks run in the order agreement, code, phone, and only the first failure is
                // shown; with both fields empty the user sees the code message.
                if (!checkSelect()) {
                    showShortToast("请勾选协议");
                    return;
                }
                String imgCode = etEditCode.getText().toString();
                String phone = etEditphone.getText().toString();
                if (StringUtil.isEmpty(imgCode)) {
                    showShortToast("手机验证码不能为空");
                    return;
                }
                if (StringUtil.isEmpty(phone)) {
                    showShortToast("手机号不能为空");
                    return;
                }
                //登录
                phoneLogin(phone, imgCode);

                break;
            case R.id.tvPrivate:
                startActivity(new Intent(context, PrivateActivity.class));
                break;
            case R.id.tvUserRegister:
                startActivity(new Intent(context, ClauseActivity.class));
                break;
        }
    }

    /**
     * Posts the phone and code, then reads the JSON envelope {code, msg, data}. Any code other
     * than 200 dismisses the progress dialog and shows msg.
     */
    private void phoneLogin(String phone, String imgCode) {
        showProgressDialog("登录中...");
        UserHttpRequest.phoneLogin("", phone, imgCode, 0, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestCode, String content, Exception error) {
                // A null body means the request itself failed, so the exception's message is shown
                // instead.
                if (content == null) {
                    dismissProgressDialog();
                    showShortToast(error.getMessage());
                    return;
                }
                JSONObject jsonObject = JSONObject.parseObject(content);
                Integer code = (Integer) jsonObject.get("code");
                String msg = (String) jsonObject.get("msg");
                if (code == 200) {
                    JSONObject data = (JSONObject) jsonObject.get("data");
                    String accessToken = (String) data.get("access_token");
                    Integer expiresIn = (Integer) data.get("expires_in");

                    //保存用户凭证
                    UserToken userToken = new UserToken();
                    userToken.setAccessToken(accessToken);
                    userToken.setExpiresIn(expiresIn);
                    // The token is cached under the key "token", separately from the user saved
                    // further down.
                    CacheManager.getInstance().save(UserToken.class, userToken, "token");
                    //保存用户信息
                    User currentUser = new User();
                    // This local phone comes from the response and shadows the method argument; it
                    // is what gets stored and used as the push alias.
                    String phone = (String) data.get("phone");
                    Integer userId = (Integer) data.get("userId");
                    currentUser.setId(userId);
                    // userId is kept both as the number and as its decimal string, for example 42
                    // and "42".
                    currentUser.setUserId(String.valueOf(userId));
                    currentUser.setNickName((String) data.get("nickName"));
                    currentUser.setBirthDay((String) data.get("birthDay"));
                    currentUser.setPhone(phone);
                    // Registers the returned phone as the JPush alias, with 1 as the sequence
                    // argument.
                    JPushInterface.setAlias(getApplicationContext(), 1, phone);
                    // authStatus and providerType are parsed only when non-empty, so missing
                    // values leave the User's defaults in place.
                    String authStatus = data.getString("authStatus");
                    if (!StringUtil.isEmpty(authStatus)) {
                        currentUser.setAuthStatus(Integer.parseInt(authStatus));
                    }
                    String providerType = data.getString("providerType");
                    if (!StringUtil.isEmpty(providerType)) {
                        currentUser.setProviderType(Integer.parseInt(providerType));
                    }
                    currentUser.setAvatar((String) data.get("avatar"));
                    currentUser.setAccountGuarantee(Integer.parseInt(data.getString("guarantee")));
                    String gender = (String) data.get("gender");
                    // An empty or missing gender is stored as "2".
                    if (StringUtil.isEmpty(gender)) {
                        currentUser.setGender("2");
                    } else {
                        currentUser.setGender(gender);
                    }

                    showShortToast("登录成功");
                    dismissProgressDialog();
                    // The user is saved before setResult and finish, so it is available when the
                    // caller handles RESULT_OK.
                    Application.getInstance().saveCurrentUser(currentUser);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    dismissProgressDialog();
                    showShortToast(msg);
                }

            }
        });
    }

    private void sendCode() {
        // Requests a code for the current phone field text. A 200 response changes nothing here;
        // any other code or a failed request shows a message and resets the button through
        // clear().
        UserHttpRequest.phoneCode(etEditphone.getText().toString(), 0, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestCode, String content, Exception error) {
                if (content != null) {
                    JSONObject jsonObject = JSONObject.parseObject(content);
                    Integer code = (Integer) jsonObject.get("code");
                    String msg = (String) jsonObject.get("msg");
                    if (code != 200) {
                        showShortToast(msg);
                        clear();
                    }
                } else {
                    showShortToast(error.getMessage());
                    clear();
                }
            }
        });

    }

    @Override
    public void onTimerStart() {

    }

    @Override
    public void onTimerRefresh() {
        // Runs once per 1000 ms tick: after 60 the label shows 59s, 58s and so on. On the tick
        // that reaches 0, clear() immediately replaces the "0s" label.
        count--;
        tvCode.setText(String.valueOf(count) + "s");
        if (count == 0) {
            clear();
        }
    }

    /**
     * Restores the button's label and clickability and unregisters the timer, which ends the
     * countdown.
     */
    private void clear() {
        tvCode.setText("获取验证码");
        tvCode.setClickable(true);
        TimeRefresher.getInstance().removeTimeRefreshListener(TAG);
    }

    @Override
    public void onTimerStop() {

    }
}
