package com.beldenia.rwq.base.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.gamerole.orcameralib.CameraActivity;
import com.luck.picture.lib.basic.IBridgePictureBehavior;
import com.luck.picture.lib.basic.PictureCommonFragment;
import com.luck.picture.lib.basic.PictureSelectionCameraModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.utils.DateUtils;
import com.luck.picture.lib.utils.MediaUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.utils.StringUtils;
import com.beldenia.rwq.R;
import com.beldenia.rwq.base.api.CommonHttpRequest;
import com.beldenia.rwq.base.api.ServiceHttpRequest;
import com.beldenia.rwq.base.application.ActivityStackManager;
import com.beldenia.rwq.base.application.Application;
import com.beldenia.rwq.base.constant.Constants;
import com.beldenia.rwq.base.model.AuthApply;
import com.beldenia.rwq.base.model.BaseInfo;
import com.beldenia.rwq.base.model.FaceBuinessInfo;
import com.beldenia.rwq.base.model.FaceInfo;
import com.beldenia.rwq.base.model.User;
import com.beldenia.rwq.library.base.BaseActivity;
import com.beldenia.rwq.library.interfaces.OnHttpResponseListener;
import com.beldenia.rwq.library.util.Log;
import com.beldenia.rwq.library.util.SettingUtil;
import com.beldenia.rwq.library.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.SSLException;

import org.json.JSONException;

import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;
import top.zibin.luban.OnRenameListener;

/**
 * Implements IBridgePictureBehavior, whose onSelectFinish receives PictureSelector results
 * delivered to the activity, and View.OnClickListener, which handles the three photo views and the
 * save button.
 */
public class ServiceProviderAuthActivity extends BaseActivity implements IBridgePictureBehavior, View.OnClickListener {

    /**
     * Request codes for the ID card camera; onActivityResult sends both to getIdInfo with the same
     * filePath, and select, not the code, decides front or back.
     */
    private static final int REQUEST_CODE_Front = 10;
    private static final int REQUEST_CODE_Reverse = 11;
    /**
     * ACTIVITY_RESULT, CALLBACK_RESULT and LAUNCHER_RESULT are the choices for resultMode, which
     * forOnlyCameraResult reads to pick how PictureSelector hands back its photo.
     */
    private static final int ACTIVITY_RESULT = 1;
    private static final int CALLBACK_RESULT = 2;
    private static final String TAG = "ServiceProviderAuthActivity";
    private static final int LAUNCHER_RESULT = 3;

    private ImageView idFront;
    private ImageView idReverse;
    private ImageView companyLicensePic;
    private EditText companyName;
    private EditText companyLicenseNumber;
    private Button save;
    private EditText idNumber;
    private EditText realName;
    private String type;
    /**
     * OCR results for the two ID sides; saveImages reads the first card of the matching one after
     * the upload, so getIdInfo must have stored it first.
     */
    private FaceInfo frontInfo;
    private FaceInfo backInfo;
    /**
     * Launch mode from the intent; 100 marks the display mode, in which photo taps only show a
     * toast and the button reflects the user's auth status.
     */
    private int from;
    /**
     * Current user, read once in initData; it may be null, which initData treats as not yet
     * authenticated.
     */
    private User user;
    /**
     * Application being built: it starts empty, is replaced by the server copy when one exists,
     * and then each upload sets its URL and recognized fields on it.
     */
    private AuthApply authApply = new AuthApply();
    /**
     * License OCR result, kept from getCompanyInfo until saveImages copies the company name and
     * credit code.
     */
    private FaceBuinessInfo faceBuinessInfo;
    /**
     * Slot of the capture in progress: 1 ID front, 2 ID reverse, 100 business license, 3 face; 0
     * until a tap. Saved across recreation together with filePath.
     */
    private int select = 0;
    /**
     * Output file for the ID card camera; renewed on every click and restored after recreation, so
     * onActivityResult reads the same path CameraActivity wrote to.
     */
    private String filePath;
    /**
     * One upload manager, reused for every saveImages upload made by this instance.
     */
    private UploadManager uploadManager;
    private PictureSelectorStyle selectorStyle;
    /**
     * Media type passed to openCamera; ofAll admits images and videos, which is why
     * analyticalSelectResults handles both kinds.
     */
    private int chooseMode = SelectMimeType.ofAll();
    private final List<LocalMedia> mData = new ArrayList<>();
    /**
     * Language code handed unchanged to PictureSelector's setLanguage.
     */
    private int selectorLanguage = -2;
    /**
     * Defaults to LAUNCHER_RESULT; with cb_attach_camera_mode false this leads to the plain
     * forResult() call.
     */
    private int resultMode = LAUNCHER_RESULT;
    private static final int REQUEST_CODE_MY = 12;
    /**
     * Both flags stay false in the shown code; only cb_attach_camera_mode is read, in
     * forOnlyCameraResult.
     */
    private boolean cb_attach_system_mode = false;
    private boolean cb_attach_camera_mode = false;
    /**
     * Used only in forOnlyCameraResult's attach-camera branch when resultMode is LAUNCHER_RESULT.
     */
    private ActivityResultLauncher<Intent> launcherResult;

    /**
     * Builds the launch intent; the extra keys must match the ones initData reads, and a from of
     * 100 selects display mode.
     */
    public static Intent createIntent(Context context, String type, int from) {
        return new Intent(context, ServiceProviderAuthActivity.class)
                .putExtra("INTENT_TYPE", type)
                .putExtra("INTENT_FROM", from);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera's file path and the slot it was opened for come back after a recreation.
        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString("filePath");
            select = savedInstanceState.getInt("select");
        }
        // Registers this activity with ActivityStackManager, the same registry that apply uses to
        // find MainTabActivity and that removeActiviy uses to pop setup screens.
        ActivityStackManager.getInstance().pushActivity(this);
        // 将布局设置给当前Activity
        setContentView(R.layout.serviceproviderauth_activity);
        if (uploadManager == null) {
            uploadManager = new UploadManager();
        }
        intent = getIntent();

        // initView must run first, because initData changes the save button and initEvent attaches
        // listeners to the views it found.
        initView();
        initData();
        initEvent();

        // Asks for external storage write permission, with request code 8, on every creation.
        ActivityCompat.requestPermissions(this, new String[]{ android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera output path and the capture slot, so a result arriving after the
        // activity was recreated still reaches the right file and fields.
        outState.putString("filePath", filePath);
        outState.putInt("select", select);
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the exit animation with fade and hold once finishing has started.
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    @Override
    public void initView() {
        idFront = findView(R.id.idFront);
        idReverse = findView(R.id.idReverse);
        companyLicensePic = findView(R.id.companyLicensePic);
        companyName = findView(R.id.companyName);
        companyLicenseNumber = findView(R.id.companyLicenseNumber);
        save = findView(R.id.save);
        idNumber = findView(R.id.idNumber);
        realName = findView(R.id.realName);
    }

    @Override
    public void initData() {
        // Absent extras give from 0, the normal editing mode, and a null type.
        from = getIntent().getIntExtra("INTENT_FROM", 0);
        type = getIntent().getStringExtra("INTENT_TYPE");
        user = Application.getInstance().getCurrentUser();
        // In display mode the button label and state come from the pair (authStatus,
        // providerType): for example, 1 with 2 gives the disabled under-review label and 3 with 0
        // gives a disabled rejected label; any pair not listed keeps the layout's button.
        if (from == 100) {
            if (user != null) {
                if (user.getAuthStatus() == 1 && user.getProviderType() == 2) {
                    save.setText("审核中");
                    save.setEnabled(false);
                    save.setFocusable(false);
                    save.setBackground(getActivity().getDrawable(R.drawable.round_alpha));
                } else if (user.getAuthStatus() == 2 && user.getProviderType() == 2) {
                    save.setText("已审核");
                    save.setEnabled(false);
                    save.setFocusable(false);
                    save.setBackground(getActivity().getDrawable(R.drawable.round_alpha));
                } else if (user.getAuthStatus() == 0 && user.getProviderType() == 2) {
                    save.setText("没有认证");
                    save.setEnabled(false);
                    save.setFocusable(false);
                    save.setBackground(getActivity().getDrawable(R.drawable.round_alpha));
                } else if (user.getAuthStatus() == 0 && user.getProviderType() == 0) {
                    save.setText("没有认证");
                    save.setEnabled(false);
                    save.setFocusable(false);
                    save.setBackground(getActivity().getDrawable(R.drawable.round_alpha));
                } else if (user.getAuthStatus() == 3 && user.getProviderType() == 0) {
                    save.setText("审核不通过");
                    save.setEnabled(false);
                    save.setFocusable(false);
                    save.setBackground(getActivity().getDrawable(R.drawable.round_alpha));
                }
            } else {
                // With no current user the button is enabled and gets the green background.
                save.setText("立即认证");
                save.setEnabled(true);
                save.setFocusable(true);
                save.setBackground(getActivity().getDrawable(R.drawable.round_green));
            }
        }

        // Both branches show the loading dialog and fetch the saved application for auth type "2",
        // the same type facePicCompare sets before submitting.
        if (from == 100) {
            showProgressDialog("加载中");
            getAccountAuditInfo("2");
        } else {
            showProgressDialog("加载中");
            getAccountAuditInfo("2");
        }
    }

    /**
     * Loads any saved application. A null body shows the error's message; code "200" with data
     * fills authApply and the views; "200" without data disables the button in display mode; any
     * other code shows the server message. The dialog is dismissed on both the null-body and
     * parsed paths.
     */
    private void getAccountAuditInfo(String authType) {
        ServiceHttpRequest.getAccountAuditInfo(0, authType, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestId, String json, Exception error) {
                if (json == null) {
                    dismissProgressDialog();
                    showShortToast(error.getMessage());
                    return;
                }
                Log.d("获取认证信息", json);
                dismissProgressDialog();
                BaseInfo baseInfo = JSONObject.parseObject(json, BaseInfo.class);
                //非空数据判断方法
                if (baseInfo == null) {
                    return;
                }
                if (baseInfo.getCode().equals("200")) {
                    //非空数据处理业务逻辑
                    if (baseInfo.getData() != null) {
                        // Replaces authApply as a whole with the saved copy, so its URLs, names
                        // and numbers are what save checks and what a later submission sends,
                        // unless a new upload overwrites them.
                        authApply = JSONObject.parseObject(baseInfo.getData().toString(), AuthApply.class);
                        setAuditInfo();

                    } else {
                        if (from == 100) {
                            save.setText("没有认证");
                            save.setEnabled(false);
                            save.setFocusable(false);
                            save.setBackground(getActivity().getDrawable(R.drawable.round_alpha));
                        }

                    }
                } else {
                    showShortToast(baseInfo.getMsg());
                }
            }
        });
    }

    /**
     * Shows the saved application's three images by URL and its text fields. With authStatus 3 the
     * button is re-enabled for a new application; its background keeps what initData set.
     */
    private void setAuditInfo() {
        Glide.with(getActivity()).load(authApply.getIdFront()).into(idFront);
        Glide.with(getActivity()).load(authApply.getIdReverse()).into(idReverse);
        Glide.with(getActivity()).load(authApply.getCompanyLicensePic()).into(companyLicensePic);
        companyName.setText(authApply.getCompanyName());
        companyLicenseNumber.setText(authApply.getCompanyLicenseNumber());
        idNumber.setText(authApply.getIdNumber());
        realName.setText(authApply.getName());
        if (user != null && user.getAuthStatus() == 3) {
            save.setText("审核不通过,再次申请");
            save.setEnabled(true);
            save.setFocusable(true);
        }
    }


    @Override
    public void initEvent() {
        // The three image views start a capture and the save button starts the checks and the face
        // capture; onClick handles all four.
        idFront.setOnClickListener(this);
        idReverse.setOnClickListener(this);
        companyLicensePic.setOnClickListener(this);
        save.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // A fresh path under the app's private files directory, such as files/<current
        // millis>.jpg, is made on every click, including the license and save taps, where only the
        // ID camera later uses it.
        filePath = getFilesDir() + File.separator + System.currentTimeMillis() + ".jpg";
        Intent intent;
        PictureSelectionCameraModel cameraModel;
        switch (v.getId()) {
            case R.id.idFront:
                // Display mode refuses new photos with a toast and leaves select and the camera
                // untouched.
                if (from == 100) {
                    showShortToast("请到首页认证");
                    return;
                }
                // select is set before launching so that getIdInfo and saveImages treat this photo
                // as the front; CameraActivity writes to filePath and returns with
                // REQUEST_CODE_Front.
                select = 1;
                intent = new Intent(this, CameraActivity.class);
                //将生成的图片放到这个路径
                intent.putExtra("outputFilePath", filePath);
                //通过类型的不同，判断用户拍的是什么类型的卡面
                intent.putExtra("contentType", "IDCardFront");
                startActivityForResult(intent, REQUEST_CODE_Front);

                break;
            case R.id.idReverse:
                if (from == 100) {
                    showShortToast("请到首页认证");
                    return;
                }
                // Same flow as the front, with select 2 and the back content type; getIdInfo then
                // requires the recognized side to be back.
                select = 2;
                intent = new Intent(this, CameraActivity.class);
                //将生成的图片放到这个路径
                intent.putExtra("outputFilePath", filePath);
                //通过类型的不同，判断用户拍的是什么类型的卡面
                intent.putExtra("contentType", "IDCardBack");
                startActivityForResult(intent, REQUEST_CODE_Reverse);

                break;
            case R.id.companyLicensePic:
                if (from == 100) {
                    showShortToast("请到首页认证");
                    return;
                }
                // select 100 makes analyticalSelectResults send the compressed photo to license
                // OCR; the result returns through the path chosen by forOnlyCameraResult.
                select = 100;
                // 支持图片+视频的选择，必传项
                // 自定义相机
                cameraModel = PictureSelector.create(this)
                        .openCamera(chooseMode)
                        .setLanguage(selectorLanguage)
                        .setCompressEngine(getCompressFileEngine())
                        .isOriginalControl(false);
                // setType1 gets 0 here and 100 for the face capture below; the value is passed on
                // to PictureSelector as is.
                cameraModel.setType1(0);
                forOnlyCameraResult(cameraModel);

                break;
            case R.id.save:
                // Submission needs the license part first (company name and number in the edit
                // texts, license image URL in authApply) and then the ID part (ID number and name
                // in the edit texts, both ID image URLs in authApply); the first part that is
                // absent decides the toast.
                if (!StringUtils.isBlank(companyName.getText().toString()) && !StringUtils.isBlank(authApply.getCompanyLicensePic())
                        && !StringUtils.isBlank(companyLicenseNumber.getText().toString())) {
                    if (!StringUtils.isBlank(idNumber.getText().toString()) && !StringUtils.isBlank(realName.getText().toString()) &&
                            !StringUtils.isBlank(authApply.getIdFront()) && !StringUtils.isBlank(authApply.getIdReverse())) {
                        // With every field present, select 3 routes the next photo to
                        // facePicCompare instead of to an upload.
                        select = 3;
                        cameraModel = PictureSelector.create(this)
                                .openCamera(chooseMode)
                                .setLanguage(selectorLanguage)
                                .setCompressEngine(getCompressFileEngine())
                                .isOriginalControl(false);
                        cameraModel.setType1(100);
                        forOnlyCameraResult(cameraModel);
                    } else {
                        showShortToast("请先上传身份证照片");
                    }
                } else {
                    showShortToast("请先上传营业执照");

                }

                break;
        }
    }

    /**
     * Chooses how PictureSelector returns the photo. With the defaults (cb_attach_camera_mode
     * false, resultMode LAUNCHER_RESULT) this is forResult() with no listener; CALLBACK_RESULT
     * gives MeOnResultCallbackListener, and the attach-camera branch uses request code 909, the
     * listener or launcherResult.
     */
    private void forOnlyCameraResult(PictureSelectionCameraModel cameraModel) {
        if (cb_attach_camera_mode) {
            switch (resultMode) {
                case ACTIVITY_RESULT:
                    cameraModel.forResultActivity(909);
                    break;
                case CALLBACK_RESULT:
                    cameraModel.forResultActivity(new MeOnResultCallbackListener());
                    break;
                default:
                    // 注意这里仅是针对PictureSelector的Activity方式
                    // 获取ActivityResult.launch回调 -> 等同于Activity #onActivityResult回调
                    cameraModel.forResultActivity(launcherResult);
                    break;
            }
        } else {
            if (resultMode == CALLBACK_RESULT) {
                cameraModel.forResult(new MeOnResultCallbackListener());
            } else {
                cameraModel.forResult();
            }
        }
    }

    /**
     * Receives PictureSelector results for this activity; a null result or a code other than
     * RESULT_OK does nothing, and otherwise the media list goes to analyticalSelectResults.
     */
    @Override
    public void onSelectFinish(PictureCommonFragment.SelectorResult result) {
        if (result == null) {
            return;
        }
        if (result.mResultCode == RESULT_OK) {
            ArrayList<LocalMedia> selectList = PictureSelector.obtainSelectorList(result.mResultData);
            analyticalSelectResults(selectList);
        }
    }

    /**
     * 自定义相机和系统相机拍照之后的结果处理
     * 特殊情况下：调用单独拍照功能或者单独录像功能也会执行到这里进行处理
     */
    private void analyticalSelectResults(ArrayList<LocalMedia> result) {
        // Each returned item is handled in turn; a Base64 failure on one item returns and skips
        // the rest.
        for (LocalMedia media : result) {
            // Dimensions reported as zero are read from the file, images through getImageSize and
            // videos through getVideoSize; other types keep 0x0.
            if (media.getWidth() == 0 || media.getHeight() == 0) {
                if (PictureMimeType.isHasImage(media.getMimeType())) {
                    MediaExtraInfo imageExtraInfo = MediaUtils.getImageSize(getActivity(), media.getPath());
                    media.setWidth(imageExtraInfo.getWidth());
                    media.setHeight(imageExtraInfo.getHeight());
                } else if (PictureMimeType.isHasVideo(media.getMimeType())) {
                    MediaExtraInfo videoExtraInfo = MediaUtils.getVideoSize(getActivity(), media.getPath());
                    media.setWidth(videoExtraInfo.getWidth());
                    media.setHeight(videoExtraInfo.getHeight());
                }
            }
            // Logs the item's name, paths, flags, sizes and file size as PictureSelector recorded
            // them.
            android.util.Log.i(TAG, "文件名: " + media.getFileName());
            android.util.Log.i(TAG, "是否压缩:" + media.isCompressed());
            android.util.Log.i(TAG, "压缩:" + media.getCompressPath());
            android.util.Log.i(TAG, "初始路径:" + media.getPath());
            android.util.Log.i(TAG, "绝对路径:" + media.getRealPath());
            android.util.Log.i(TAG, "是否裁剪:" + media.isCut());
            android.util.Log.i(TAG, "裁剪:" + media.getCutPath());
            android.util.Log.i(TAG, "是否开启原图:" + media.isOriginal());
            android.util.Log.i(TAG, "原图路径:" + media.getOriginalPath());
            android.util.Log.i(TAG, "沙盒路径:" + media.getSandboxPath());
            android.util.Log.i(TAG, "水印路径:" + media.getWatermarkPath());
            android.util.Log.i(TAG, "视频缩略图:" + media.getVideoThumbnailPath());
            android.util.Log.i(TAG, "原始宽高: " + media.getWidth() + "x" + media.getHeight());
            android.util.Log.i(TAG, "裁剪宽高: " + media.getCropImageWidth() + "x" + media.getCropImageHeight());
            android.util.Log.i(TAG, "文件大小: " + media.getSize());

            // The slot set by the last tap decides the step: 100 sends the compressed file to
            // license OCR, 3 encodes it for the face compare, and any other value only logs.
            if (select == 100) {
                showProgressDialog("营业执照识别中");
                getCompanyInfo(media.getCompressPath());
            } else if (select == 3) {
                // base64File stays null if encoding throws, and the check below turns that into an
                // error toast and an early return.
                String base64File = null;
                try {
                    base64File = StringUtil.encodeBase64File(media.getCompressPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (base64File == null) {
                    showShortToast("图片出错");
                    return;
                }
                // The face service receives a data URI: the fixed prefix followed by the Base64
                // text of the compressed file.
                base64File = "data:image/png;base64," + base64File;
                Log.i("base64File", base64File);
                facePicCompare(base64File);
            }
        }
    }


    /**
     * A new engine is made for each camera launch; it holds no state.
     */
    private CompressFileEngine getCompressFileEngine() {

        return new ImageFileCompressEngine();
    }


    /**
     * Compresses the chosen images with Luban before PictureSelector returns them; for each source
     * the listener reports the compressed file's absolute path, or null when compression failed,
     * through the key-value callback.
     */
    private static class ImageFileCompressEngine implements CompressFileEngine {

        @Override
        public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
            // ignoreBy(30) leaves files under 30 KB uncompressed; the rename listener sets the
            // output file name.
            Luban.with(context).load(source).ignoreBy(30).setRenameListener(new OnRenameListener() {
                @Override
                public String rename(String filePath) {
                    // Keeps the source's extension: "/a/b.png" gives ".png", and a path with no
                    // dot falls back to ".jpg". The name before it comes from
                    // DateUtils.getCreateFileName with the "CMP_" prefix.
                    int indexOf = filePath.lastIndexOf(".");
                    String postfix = indexOf != -1 ? filePath.substring(indexOf) : ".jpg";
                    return DateUtils.getCreateFileName("CMP_") + postfix;
                }
            }).setCompressListener(new OnNewCompressListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String source, File compressFile) {
                    // The null check lets the engine run even when the selector passes no
                    // callback.
                    if (call != null) {
                        call.onCallback(source, compressFile.getAbsolutePath());
                    }
                }

                @Override
                public void onError(String source, Throwable e) {
                    // A failed source is reported with a null path instead of being dropped.
                    if (call != null) {
                        call.onCallback(source, null);
                    }
                }
            }).launch();
        }
    }


    /**
     * 拍照结果回调监听
     */
    private class MeOnResultCallbackListener implements OnResultCallbackListener<LocalMedia> {

        /**
         * Used when resultMode is CALLBACK_RESULT; results take the same analyticalSelectResults
         * path as onSelectFinish, and a cancel is only logged.
         */
        @Override
        public void onResult(ArrayList<LocalMedia> result) {
            analyticalSelectResults(result);
        }

        @Override
        public void onCancel() {
            android.util.Log.i(TAG, "PictureSelector Cancel");
        }
    }

    /**
     * Only RESULT_OK is handled. Both ID codes run OCR on filePath, which CameraActivity wrote and
     * onCreate restores after recreation; REQUEST_CODE_MY expects a Bitmap in the "data" extra and
     * sends it to the face compare as a data URI.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_Front:
                    showProgressDialog("身份识别中");
                    getIdInfo(filePath);
                    break;
                case REQUEST_CODE_Reverse:
                    showProgressDialog("身份识别中");
                    getIdInfo(filePath);
                    break;
                case REQUEST_CODE_MY:
                    // 自定义拍照回调结果
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    if (bitmap == null) {
                        return;
                    }
                    String base64File = StringUtil.bitmapToBase64(bitmap);
                    base64File = "data:image/png;base64," + base64File;
                    Log.i("base64File", base64File);
                    if (base64File == null) {
                        showShortToast("图片出错");
                        return;
                    }
                    facePicCompare(base64File);

                    break;
            }
        }
    }

    /**
     * Reads the file on the calling thread, then posts it to the OCR server's business license
     * endpoint on a new thread. An is_business_license of 0 shows a toast and ends; 1 passes the
     * same file to saveImages, which keeps the dialog until the token reply. Any exception,
     * whether from the network, parsing or a null result, dismisses the dialog and shows a failure
     * toast.
     */
    private void getCompanyInfo(String filePath) {
        byte[] data = getBytesFromFile(new File(filePath));

        HashMap<String, String> map = new HashMap<String, String>();
        HashMap<String, byte[]> byteMap = new HashMap<String, byte[]>();
        // Credentials go as plain form fields and the image as a file part named image_file; post
        // writes the text fields before the files.
        map.put("api_key", "YOUR_API_KEY");
        map.put("api_secret", "YOUR_API_SECRET");
        byteMap.put("image_file", data);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] responseBytes = post(SettingUtil.getOcrServerAddress() + "/cardpp/v1/business_license", map, byteMap);
                    JSONObject jsonObject = JSONObject.parseObject(new String(responseBytes));
                    // Kept in the field because saveImages reads its license content once the
                    // upload completes.
                    faceBuinessInfo = JSONObject.toJavaObject(jsonObject, FaceBuinessInfo.class);
                    if (faceBuinessInfo.getIs_business_license() == 0) {
                        showShortToast("识别失败,请上传正确的营业执照");
                        dismissProgressDialog();
                    }
                    if (faceBuinessInfo.getIs_business_license() == 1) {
                        saveImages(filePath);
                    }
                } catch (Exception e) {
                    dismissProgressDialog();
                    showShortToast("识别失败");
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Same request as getCompanyInfo, against the ID card endpoint. select decides which field
     * stores the result and which side is required: an empty card list or a first card on the
     * wrong side shows a toast and stops, so nothing is uploaded; a match passes the file to
     * saveImages. The dialog is dismissed as soon as the reply parses.
     */
    private void getIdInfo(String filePath) {
        byte[] data = getBytesFromFile(new File(filePath));

        HashMap<String, String> map = new HashMap<String, String>();
        HashMap<String, byte[]> byteMap = new HashMap<String, byte[]>();
        map.put("api_key", "YOUR_API_KEY");
        map.put("api_secret", "YOUR_API_SECRET");
        byteMap.put("image_file", data);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] responseBytes = post(SettingUtil.getOcrServerAddress() + "/cardpp/v1/ocridcard", map, byteMap);
                    JSONObject jsonObject = JSONObject.parseObject(new String(responseBytes));
                    dismissProgressDialog();
                    // For select 1 the first card must report side "front"; for example, a back
                    // photo taken in the front slot gives "back" and the toast asking for the
                    // front.
                    if (select == 1) {
                        frontInfo = JSONObject.toJavaObject(jsonObject, FaceInfo.class);
                        System.out.println(frontInfo);
                        if (frontInfo.getCards().size() == 0) {
                            showShortToast("请上传身份证图片");
                            return;
                        } else {
                            if (frontInfo.getCards().size() > 0 && !frontInfo.getCards().get(0).getSide().equals("front")) {
                                showShortToast("请上传身份证正面");
                                return;
                            }
                        }
                    } else if (select == 2) {
                        backInfo = JSONObject.toJavaObject(jsonObject, FaceInfo.class);
                        System.out.println(frontInfo);
                        if (backInfo.getCards().size() == 0) {
                            showShortToast("请上传身份证图片");
                            return;
                        } else {
                            if (backInfo.getCards().size() > 0 && !backInfo.getCards().get(0).getSide().equals("back")) {
                                showShortToast("请上传身份证反面");
                                return;
                            }
                        }
                    }
                    // Reached for select 1 or 2 once the side check passed; the uploaded URL is
                    // then paired with the card stored here.
                    saveImages(filePath);
                } catch (Exception e) {
                    dismissProgressDialog();
                    showShortToast("识别失败");
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Reads the whole file into memory in 1000-byte chunks. Returns null for a null file or any
     * IOException, such as a file that does not exist; try-with-resources closes the stream on
     * both paths.
     */
    public byte[] getBytesFromFile(File f) {
        if (f == null) {
            return null;
        }
        try (FileInputStream stream = new FileInputStream(f)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            while ((n = stream.read(b)) != -1)
                out.write(b, 0, n);
            out.close();
            return out.toByteArray();
        } catch (IOException e) {
        }
        return null;
    }


    private boolean verification() {
        boolean success = true;
        if (authApply.getIdFront().isEmpty()) {
            showShortToast("请上传身份证正面");
            success = false;
        }
        if (authApply.getIdReverse().isEmpty()) {
            showShortToast("请上传身份证反面");
            success = false;
        }
        return success;
    }


    /**
     * Builds a multipart/form-data body by hand. Each part opens with "--BOUNDARY\r\n", headers
     * and a blank line, and the body ends with "--BOUNDARY--". Text fields are written before
     * files. The response body is returned for any status code, and the error stream is used when
     * the code is not 200; a status without a body gives an empty result.
     */
    private byte[] post(String url, HashMap<String, String> params, HashMap<String, byte[]> bytes) throws Exception {
        String BOUNDARY = getBoundary();
        HttpURLConnection httpUrlConnection = (HttpURLConnection) new URL(url).openConnection();
        httpUrlConnection.setDoOutput(true);
        httpUrlConnection.setUseCaches(false);
        httpUrlConnection.setRequestMethod("POST");
        httpUrlConnection.setConnectTimeout(30000); // 30 seconds
        httpUrlConnection.setReadTimeout(50000); // 50 seconds
        httpUrlConnection.setRequestProperty("accept", "*/*");
        httpUrlConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        httpUrlConnection.setRequestProperty("connection", "Keep-Alive");
        // writeBytes writes one byte per char, its low eight bits, which fits the ASCII boundary
        // and headers.
        DataOutputStream dos = new DataOutputStream(httpUrlConnection.getOutputStream());
        // Each text field becomes a part with a name header, a blank line and its value.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String v = entry.getValue();
            String k = entry.getKey();
            dos.writeBytes("--" + BOUNDARY + "\r\n");
            dos.writeBytes("Content-Disposition: form-data; name=\"" + k + "\"\r\n");
            dos.writeBytes("\r\n");
            dos.writeBytes(v + "\r\n");
        }
        // Each byte array becomes a file part; its filename is URLEncoder's form of a single
        // space, "+".
        if (bytes != null && bytes.size() > 0) {
            Iterator<Map.Entry<String, byte[]>> iterator = bytes.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, byte[]> entry = iterator.next();
                byte[] value = entry.getValue();
                String k = entry.getKey();
                dos.writeBytes("--" + BOUNDARY + "\r\n");
                dos.writeBytes("Content-Disposition: form-data; name=\"" + k
                        + "\"; filename=\"" + encode(" ") + "\"\r\n");
                dos.writeBytes("\r\n");
                // Raw bytes are written with write, not writeBytes, so the image data passes
                // unchanged.
                dos.write(value);
                dos.writeBytes("\r\n");
            }
        }
        // The closing delimiter adds "--" after the boundary; no part may follow it.
        dos.writeBytes("--" + BOUNDARY + "--\r\n");
        dos.writeBytes("\r\n");
        dos.flush();
        dos.close();
        InputStream is;
        // getResponseCode sends the request and waits for the status, bounded by the read timeout.
        int code = httpUrlConnection.getResponseCode();
        try {
            if (code == HttpURLConnection.HTTP_OK) {
                is = httpUrlConnection.getInputStream();
            } else {
                is = httpUrlConnection.getErrorStream();
            }
        } catch (SSLException e) {
            e.printStackTrace();
            // An SSL failure while opening the stream gives an empty result, just as a status with
            // no error body does.
            return new byte[0];
        }
        if (is == null) {
            return new byte[0];
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buff = new byte[4096];
        int len;
        // Reads until end of stream; the whole body is returned at once.
        while ((len = is.read(buff)) != -1) {
            byteArrayOutputStream.write(buff, 0, len);
        }
        byte[] result = byteArrayOutputStream.toByteArray();
        is.close();
        return result;
    }

    /**
     * Makes a 32-character boundary from characters of the pattern string (letters, digits and
     * punctuation), so it is unlikely to occur inside the image bytes.
     */
    private String getBoundary() {
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        String pattern = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_-";
        for (int i = 0; i < 32; i++) {
            sb.append(pattern.charAt(random.nextInt(pattern.length() - 1)));
        }
        return sb.toString();
    }

    /**
     * URL-encodes in UTF-8; post uses it only for the file name.
     */
    private String encode(String value) throws Exception {
        return URLEncoder.encode(value, "UTF-8");
    }

    /**
     * The compare uses the name and ID number as they stand in the edit texts. On success, the
     * application is sent as authApply holds it: from the saved application (setAuditInfo) and
     * the uploads made in this activity.
     */
    private void facePicCompare(String base64File) {
        // Name and number are trimmed before sending, so surrounding spaces in the edit texts do
        // not affect the compare.
        String trueName = realName.getText().toString().trim();
        String idCard = idNumber.getText().toString().trim();
        showProgressDialog("开始人脸比对");
        ServiceHttpRequest.facePicCompare(0, trueName, idCard, base64File, "1", new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestId, String json, Exception error) {
                // The dialog is dismissed before parsing, so it closes whether or not the reply is
                // usable.
                dismissProgressDialog();
                BaseInfo baseInfo = JSONObject.parseObject(json, BaseInfo.class);
                //非空数据判断方法
                if (baseInfo == null) return;
                if (baseInfo.getCode().equals("200")) {
                    // Auth type "2" matches the type initData loads, and apply submits authApply
                    // as it stands.
                    authApply.setAuthType("2");
                    apply(authApply);
                } else {
                    showShortToast("比对失败");
                }
            }
        });
    }

    /**
     * Submits the application. A null body shows the error message; a parsed reply with code "200"
     * shows success and finishes, first refreshing MainTabActivity and popping the setup
     * activities when from is not 100; any other code shows the server message, and a null code
     * ends silently.
     */
    private void apply(AuthApply authApply) {
        ServiceHttpRequest.apply(0, authApply, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestId, String json, Exception error) {
                if (json == null) {
                    showShortToast(error.getMessage());
                    return;
                }
                Log.d("提交认证信息", json);
                BaseInfo baseInfo = JSONObject.parseObject(json, BaseInfo.class);
                //非空数据判断方法
                if (baseInfo == null) {
                    showShortToast(error.getMessage());
                    return;
                }
                if (baseInfo.getCode() == null) return;
                if (baseInfo.getCode().equals("200")) {
                    // The lookup finds MainTabActivity only when it has been pushed to
                    // ActivityStackManager; without it no auth state is refreshed.
                    MainTabActivity mainTabActivity = (MainTabActivity) ActivityStackManager.getActivity(MainTabActivity.class);
                    showShortToast("认证完成");
                    // In display mode the activity only finishes; the main tab and the setup
                    // screens are left as they are.
                    if (from != 100) {
                        if (mainTabActivity != null) {
                            mainTabActivity.updateAuth();
                        }
                        removeActiviy();
                    }
                    finish();
                } else {
                    showShortToast(baseInfo.getMsg());
                }
            }
        });
    }

    /**
     * Uploads filePath to Qiniu under "pic/auth/" followed by the current millis. A token is
     * fetched first; on code 200 the file is put with it, and the completion handler writes the
     * URL and recognized text into the views and authApply for the slot in select.
     */
    private void saveImages(String filePath) {
        String picName = "pic/auth/" + System.currentTimeMillis();
        CommonHttpRequest.qiniuToken(0, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestId, String json, Exception error) {
                Handler handler = new Handler();
                // The dialog closes one second after the token reply, whatever it holds, so it may
                // close before the upload ends.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                    }
                }, 1000);
                if (json != null) {
                    JSONObject jsonObject = JSONObject.parseObject(json);
                    // code is read as an Integer and unboxed in the comparison; msg is shown when
                    // the code is not 200.
                    Integer code = (Integer) jsonObject.get("code");
                    String msg = (String) jsonObject.get("msg");
                    if (code == 200) {
                        JSONObject dataObject = (JSONObject) jsonObject.get("data");
                        String token = (String) dataObject.get("token");
                        File file = null;
                        try {
                            file = new File(filePath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Uploads under key picName with the fetched token; the final null means
                        // no extra upload options.
                        uploadManager.put(file, picName,
                                token, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, org.json.JSONObject res) {
                                        // Only a successful upload changes authApply; a failure
                                        // shows a toast and keeps the previous URL.
                                        if (info.isOK()) {
                                            Log.i("qiniu", "Upload Success");
                                            try {
                                                String fileKey = res.getString("key");
                                                // The public URL is Constants.qiniuUrl followed by
                                                // the key the storage returned.
                                                String imageUrl = Constants.qiniuUrl + fileKey;
                                                // select is read when the upload completes, so the
                                                // slot set by the latest tap decides the fields.
                                                // Front fills name and ID number from the first
                                                // card; reverse only stores the URL; license fills
                                                // the company name and credit code.
                                                if (select == 1) {
                                                    Glide.with(getActivity()).load(imageUrl).into(idFront);
                                                    frontInfo.getCards().get(0).setImageUrl(imageUrl);
                                                    realName.setText(frontInfo.getCards().get(0).getName());
                                                    idNumber.setText(frontInfo.getCards().get(0).getId_card_number());
                                                    authApply.setName(frontInfo.getCards().get(0).getName());
                                                    authApply.setIdNumber(frontInfo.getCards().get(0).getId_card_number());
                                                    // idFront gets the URL through the card, where it
                                                    // was set a few lines above.
                                                    authApply.setIdFront(frontInfo.getCards().get(0).getImageUrl());
                                                } else if (select == 2) {
                                                    Glide.with(getActivity()).load(imageUrl).into(idReverse);
                                                    backInfo.getCards().get(0).setImageUrl(imageUrl);
                                                    authApply.setIdReverse(backInfo.getCards().get(0).getImageUrl());
                                                } else if (select == 100) {
                                                    Glide.with(getActivity()).load(imageUrl).into(companyLicensePic);
                                                    authApply.setCompanyLicensePic(imageUrl);
                                                    companyName.setText(faceBuinessInfo.getBusiness_license_content().getEnterpriseName());
                                                    companyLicenseNumber.setText(faceBuinessInfo.getBusiness_license_content().getCreditCode());
                                                    authApply.setCompanyName(faceBuinessInfo.getBusiness_license_content().getEnterpriseName());
                                                    authApply.setCompanyLicenseNumber(faceBuinessInfo.getBusiness_license_content().getCreditCode());
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Log.i("qiniu", "Upload Fail");
                                            showShortToast("上传失败");
                                        }
                                        Log.i("qiniu", key + ",\r\n " + info + ",\r\n "
                                                + res);
                                    }
                                }, null);

                    } else {
                        showShortToast(msg);
                    }
                } else {
                    showShortToast(error.getMessage());

                }
            }
        });
    }

    /**
     * Pops the registered setup screens after a successful submission; each is looked up by class
     * in ActivityStackManager.
     */
    private void removeActiviy() {
        ActivityStackManager.getInstance().popActivity(ActivityStackManager.getActivity(RegionActivity.class));
        ActivityStackManager.getInstance().popActivity(ActivityStackManager.getActivity(ServiceTypeActivity.class));
        ActivityStackManager.getInstance().popActivity(ActivityStackManager.getActivity(SkillCenterNewActivity.class));
        ActivityStackManager.getInstance().popActivity(ActivityStackManager.getActivity(SkillCenterSelectedActivity.class));
        ActivityStackManager.getInstance().popActivity(ActivityStackManager.getActivity(SkillCenterTabActivity.class));

    }
}
