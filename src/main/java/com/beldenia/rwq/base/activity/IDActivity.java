/*
 * Runs identity verification from ID card photos plus a face photo. Tapping a card side opens
 * CameraActivity, which writes to filePath. getIdInfo then posts the image as multipart to an OCR
 * endpoint on a worker thread, checks which side was read, and calls saveImages. saveImages gets
 * an upload token, stores the image, and fills the form and authApply from the OCR result. Tapping
 * next opens a PictureSelector camera; the compressed photo is base64-encoded and sent to
 * facePicCompare, and a match leads to apply. The static select stage (1 front, 2 back, 3 face)
 * and filePath are shared by these callbacks and are saved across recreation.
 */
package com.beldenia.rwq.base.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.gamerole.orcameralib.CameraActivity;
import com.luck.picture.lib.basic.IBridgePictureBehavior;
import com.luck.picture.lib.basic.PictureCommonFragment;
import com.luck.picture.lib.basic.PictureSelectionCameraModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.engine.UriToFileTransformEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnPreviewInterceptListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.interfaces.OnSelectLimitTipsListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.utils.DateUtils;
import com.luck.picture.lib.utils.MediaUtils;
import com.luck.picture.lib.utils.SandboxTransformUtils;
import com.luck.picture.lib.utils.ToastUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.utils.StringUtils;
import com.beldenia.rwq.R;
import com.beldenia.rwq.base.api.CommonHttpRequest;
import com.beldenia.rwq.base.api.ServiceHttpRequest;
import com.beldenia.rwq.base.application.ActivityStackManager;
import com.beldenia.rwq.base.application.Application;
import com.beldenia.rwq.base.constant.AppHandler;
import com.beldenia.rwq.base.constant.Constants;
import com.beldenia.rwq.base.model.AuthApply;
import com.beldenia.rwq.base.model.BaseInfo;
import com.beldenia.rwq.base.model.FRsign;
import com.beldenia.rwq.base.model.FaceInfo;
import com.beldenia.rwq.base.model.SignUseCase;
import com.beldenia.rwq.base.model.User;
import com.beldenia.rwq.base.util.IdentifyCardValidate;
import com.beldenia.rwq.library.base.BaseActivity;
import com.beldenia.rwq.library.interfaces.OnBottomDragListener;
import com.beldenia.rwq.library.interfaces.OnHttpResponseListener;
import com.beldenia.rwq.library.util.Log;
import com.beldenia.rwq.library.util.SettingUtil;
import com.beldenia.rwq.library.util.StringUtil;
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;
import com.tencent.cloud.huiyansdkface.wehttp2.WeOkHttp;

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
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.SSLException;

import org.json.JSONException;

import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;
import top.zibin.luban.OnRenameListener;

/**
 * Implements IBridgePictureBehavior so that PictureSelector results opened without a listener come
 * back through onSelectFinish. It also handles clicks on the three views, and a bottom drag closes
 * the screen.
 */
public class IDActivity extends BaseActivity implements IBridgePictureBehavior, View.OnClickListener, View.OnLongClickListener, OnBottomDragListener {

    private static final String TAG = "IDActivity";
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult: front
     * and back card captures, plus a code whose result carries a Bitmap in the "data" extra.
     */
    private static final int REQUEST_CODE_Front = 10;
    private static final int REQUEST_CODE_Reverse = 11;
    private static final int REQUEST_CODE_MY = 12;
    private AppHandler appHandler;
    /**
     * Delivery modes read by forOnlyCameraResult; resultMode below picks one of them.
     */
    private static final int ACTIVITY_RESULT = 1;
    private static final int CALLBACK_RESULT = 2;
    private static final int LAUNCHER_RESULT = 3;
    /**
     * Stage marker: 1 means front card, 2 back card, 3 face photo. getIdInfo's worker thread and
     * the upload callback read it to decide which side a result belongs to. Being static, it is
     * shared by every instance of this activity, and it is saved in onSaveInstanceState.
     */
    private static int select;
    private ImageView idFront;
    private ImageView idReverse;
    private EditText idNumber;
    private EditText realName;
    private TextView next;
    /**
     * Builds up the application: name, ID number and the two image URLs. getAccountAuditInfo
     * replaces it wholesale when the server returns an existing record. onClick's next branch
     * requires both URLs to be non-blank.
     */
    private AuthApply authApply = new AuthApply();
    /**
     * Output path for the current camera capture. It is regenerated on every click, read back in
     * onActivityResult, and saved in instance state so a recreated activity still knows which file
     * to read.
     */
    private String filePath;
    private UploadManager uploadManager;
    /**
     * From the "INTENT_FROM" extra; 100 switches the screen into a status display where the submit
     * button may be disabled.
     */
    private int from;
    private User user;
    private String type;
    private boolean isAbroad;
    private boolean isRecordVideo;
    private boolean isPlayVoice;
    private boolean isShowSuccess;
    private boolean isShowFail;
    private boolean isFaceVerifyInService;
    private String language;
    private String color;
    private String compareType;
    /**
     * Inputs for the cloud face SDK flow: checkOnId passes appId, userId and nonce to signUseCase,
     * and licence goes into the SDK InputData. userId is replaced after each finished
     * verification.
     */
    private String appId = "YOUR_APP_ID";
    private String userId = "WbFaceVerifyAll" + System.currentTimeMillis();
    private String nonce = "52014832029547845621032584562012";
    private String licence = "YOUR_LICENCE";
    private WeOkHttp myOkHttp = new WeOkHttp();
    private ActivityResultLauncher<Intent> launcherResult;
    /**
     * Sign response parsed in memberFRsign; openCloudFaceService reads its face id, order number,
     * app id, nonce and user id.
     */
    private FRsign fRsign;
    private String id;
    private ProgressDialog progressDlg;
    /**
     * OCR results parsed on the worker thread in getIdInfo. The upload callback in saveImages
     * later reads the first card again to fill the form and set its image URL.
     */
    private FaceInfo frontInfo;
    private FaceInfo backInfo;
    private SignUseCase signUseCase;
    private String faceId;
    private String orderNo;
    private String name;
    private PictureSelectorStyle selectorStyle;
    /**
     * Media type passed to openCamera when the face photo is taken.
     */
    private int chooseMode = SelectMimeType.ofAll();
    private final List<LocalMedia> mData = new ArrayList<>();
    private int maxSelectNum = 9;
    private int maxSelectVideoNum = 1;

    /**
     * Passed to setLanguage on the camera selector.
     */
    private int selectorLanguage = -2;
    private boolean cb_preview_full = true;
    private boolean cb_mode = true;
    private boolean cb_custom_sandbox = false;
    private boolean cb_attach_system_mode = false;
    /**
     * Read by forOnlyCameraResult: while false, the selector uses forResult instead of
     * forResultActivity.
     */
    private boolean cb_attach_camera_mode = false;
    private boolean cb_choose_mode = true;
    private boolean cb_custom_preview = true;

    private boolean cb_original = true;
    private boolean cb_system_album = false;
    private ImageEngine imageEngine;
    /**
     * With cb_attach_camera_mode false, any value other than CALLBACK_RESULT makes
     * forOnlyCameraResult call the no-argument forResult.
     */
    private int resultMode = LAUNCHER_RESULT;

    /**
     * Builds the launch intent; onCreate reads these two extras, and a missing "INTENT_FROM"
     * defaults to 0.
     */
    public static Intent createIntent(Context context, String type, int from) {
        return new Intent(context, IDActivity.class)
                .putExtra("INTENT_TYPE", type)
                .putExtra("INTENT_FROM", from);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restores the capture path and stage before the views are set up, so a capture result
        // that arrives after recreation still finds its file and side. The handler is built before
        // signUseCase, which takes it. initView runs before initData because initData relabels the
        // next button that initView looks up.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString("filePath");
            select = savedInstanceState.getInt("select");
        }
        // Registers this activity with ActivityStackManager, whose lookups apply and removeActiviy
        // use to find other screens.
        ActivityStackManager.getInstance().pushActivity(this);
        setContentView(R.layout.id_activity, this);
        from = getIntent().getIntExtra("INTENT_FROM", 0);
        type = getIntent().getStringExtra("INTENT_TYPE");
        appHandler = new AppHandler(this);
        signUseCase = new SignUseCase(appHandler);
        initView();
        initData();
        initEvent();
        setListeners();
        // Asks at runtime for storage write permission, with request code 8.
        ActivityCompat.requestPermissions(
                this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("filePath", filePath);
        outState.putInt("select", select);
    }

    @Override
    public void initView() {
        // Builds progressDlg first, then binds the views. The next label set here is later
        // replaced by initData or by the audit-info response.
        initProgress();
        next = findView(R.id.next);
        next.setText("人脸比对");
        idFront = findView(R.id.idFront);
        idReverse = findView(R.id.idReverse);
        idNumber = findView(R.id.idNumber);
        realName = findView(R.id.realName);
    }

    @Override
    public void initData() {
        // The current user can be null; the status branch below checks for that, but onClick's
        // auth checks read it directly.
        user = Application.getInstance().getCurrentUser();
        // The upload manager is created once and reused by every saveImages call.
        if (uploadManager == null) {
            uploadManager = new UploadManager();
        }
        if (from == 100) {
            // Either way a loading dialog is shown and audit record type "1" is requested. The
            // response listener dismisses the dialog and, when data comes back, prefills the form
            // through setAuditInfo.
            showProgressDialog("加载中");
            getAccountAuditInfo("1");
        } else {
            showProgressDialog("加载中");
            getAccountAuditInfo("1");
        }

        // Status mode: the pair (authStatus, providerType) picks a label, and the button is
        // disabled with the alpha background. For example, (1, 1) shows under review, (2, 1)
        // reviewed, (3, 0) rejected, and (0, 1) or (0, 0) not certified. Any other pair leaves the
        // button as initView set it.
        if (from == 100) {
            if (user != null) {
                if (user.getAuthStatus() == 1 && user.getProviderType() == 1) {
                    next.setText("审核中");
                    next.setEnabled(false);
                    next.setFocusable(false);
                    next.setBackground(getActivity().getDrawable(R.drawable.round_alpha));
                } else if (user.getAuthStatus() == 2 && user.getProviderType() == 1) {
                    next.setText("已审核");
                    next.setEnabled(false);
                    next.setFocusable(false);
                    next.setBackground(getActivity().getDrawable(R.drawable.round_alpha));
                } else if (user.getAuthStatus() == 3 && user.getProviderType() == 0) {
                    next.setText("审核不通过");
                    next.setEnabled(false);
                    next.setFocusable(false);
                    next.setBackground(getActivity().getDrawable(R.drawable.round_alpha));
                } else if (user.getAuthStatus() == 0 && user.getProviderType() == 1) {
                    next.setText("没有认证");
                    next.setEnabled(false);
                    next.setFocusable(false);
                    next.setBackground(getActivity().getDrawable(R.drawable.round_alpha));
                } else if (user.getAuthStatus() == 0 && user.getProviderType() == 0) {
                    next.setText("没有认证");
                    next.setEnabled(false);
                    next.setFocusable(false);
                    next.setBackground(getActivity().getDrawable(R.drawable.round_alpha));
                }
            }
        } else {
            // Outside status mode the button is always enabled as "certify now" with the green
            // background.
            next.setText("立即认证");
            next.setEnabled(true);
            next.setFocusable(true);
            next.setBackground(getActivity().getDrawable(R.drawable.round_green));
        }
    }

    @Override
    public void initEvent() {
        // All three views send clicks to onClick, which tells them apart by id.
        findView(R.id.idFront).setOnClickListener(this);
        findView(R.id.idReverse).setOnClickListener(this);
        findView(R.id.next).setOnClickListener(this);
    }

    private void setListeners() {
        // Options that openCloudFaceService copies into the SDK bundle. compareType "idCard" also
        // makes checkOnId validate the typed name and ID number instead of taking the "none"
        // shortcut.
        language = "WBFaceVerifyLanguage_zh_cn";
        color = "white";
        isShowSuccess = false;
        isShowFail = false;
        isAbroad = false;
        isRecordVideo = false;
        isPlayVoice = false;
        compareType = "idCard";
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        // A new timestamped file under the internal files directory is chosen before the switch,
        // so each capture writes its own file, and getIdInfo reads exactly the one just taken.
        filePath = getFilesDir() + File.separator + System.currentTimeMillis() + ".jpg";
        switch (v.getId()) {
            case R.id.idFront:
                // Stage 1 tells getIdInfo to expect a "front" card and saveImages to fill the
                // front image, the name and the number.
                select = 1;
                // In status mode an uncertified user (authStatus 0) is sent back to the home page
                // with a toast, and no camera opens.
                if (from == 100 && user.getAuthStatus() == 0) {
                    showShortToast("请到首页认证");
                    return;
                }
                // CameraActivity gets the output path and the card side as extras. The result
                // handler reads the image from filePath, not from the returned intent.
                Intent intent = new Intent(this, CameraActivity.class);
                intent.putExtra("outputFilePath", filePath);
                intent.putExtra("contentType", "IDCardFront");
                this.startActivityForResult(intent, REQUEST_CODE_Front);
                break;
            case R.id.idReverse:
                if (from == 100 && user.getAuthStatus() == 0) {
                    showShortToast("请到首页认证");
                    return;
                }
                select = 2;
                Intent reverseIntent = new Intent(this, CameraActivity.class);
                reverseIntent.putExtra("outputFilePath", filePath);
                reverseIntent.putExtra("contentType", "IDCardBack");
                this.startActivityForResult(reverseIntent, REQUEST_CODE_Reverse);
                break;
            case R.id.next:
                // Submission needs both text fields filled and both card images uploaded. The URLs
                // are only set by a successful saveImages or by a prefilled audit record.
                if (StringUtils.isBlank(idNumber.getText().toString())
                        || StringUtils.isBlank(realName.getText().toString())
                        || StringUtils.isBlank(authApply.getIdFront())
                        || StringUtils.isBlank(authApply.getIdReverse())
                ) {
                    showShortToast("请先上传身份证照片");
                    return;
                }
                select = 3;
                // Opens a camera-only PictureSelector with Luban compression and no original-image
                // toggle. The captured file reaches analyticalSelectResults through whichever
                // delivery path forOnlyCameraResult picks.
                PictureSelectionCameraModel cameraModel = PictureSelector.create(this)
                        .openCamera(chooseMode)
                        .setLanguage(selectorLanguage)
                        .setCompressEngine(getCompressFileEngine())
                        .isOriginalControl(false);
                cameraModel.setType1(100);
                forOnlyCameraResult(cameraModel);
                break;
            default:
                break;
        }
    }

    /**
     * A new stateless engine is made for each selector launch.
     */
    private ImageFileCompressEngine getCompressFileEngine() {
        return new ImageFileCompressEngine();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed captures are ignored. The front and back codes share one path
        // because the static select already records which side was shot.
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
                    // This branch expects a Bitmap in the "data" extra, returns if it is missing,
                    // and sends it as a PNG data URI to facePicCompare.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    if (bitmap == null) {
                        return;
                    }
                    String base64File = "data:image/png;base64," + StringUtil.bitmapToBase64(bitmap);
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

    @Override
    public void onSelectFinish(PictureCommonFragment.SelectorResult result) {
        // Result from PictureSelector when forResult runs without a listener. A null result is
        // ignored and a cancel is only logged.
        if (result == null) {
            return;
        }
        if (result.mResultCode == RESULT_OK) {
            ArrayList<LocalMedia> selectList = PictureSelector.obtainSelectorList(result.mResultData);
            analyticalSelectResults(selectList);
        } else if (result.mResultCode == RESULT_CANCELED) {
            android.util.Log.i(TAG, "onSelectFinish PictureSelector Cancel");
        }
    }

    /**
     * When cb_custom_sandbox is set, makes sure a "Sound" folder exists under the app's external
     * files directory and returns its path with a trailing separator. Otherwise it returns an
     * empty string.
     */
    private String getSandboxAudioOutputPath() {
        if (cb_custom_sandbox) {
            File externalFilesDir = getActivity().getExternalFilesDir("");
            File customFile = new File(externalFilesDir.getAbsolutePath(), "Sound");
            if (!customFile.exists()) {
                customFile.mkdirs();
            }
            return customFile.getAbsolutePath() + File.separator;
        }
        return "";
    }

    /**
     * 注册处理结果
     */
    private ActivityResultLauncher<Intent> createActivityResultLauncher() {
        // Registers a StartActivityForResult launcher whose callback handles the result the same
        // way onSelectFinish does. AndroidX requires registerForActivityResult to be called before
        // the activity reaches the started state.
        ActivityResultLauncher<Intent> launcher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        int resultCode = result.getResultCode();
                        if (resultCode == RESULT_OK) {
                            ArrayList<LocalMedia> selectList = PictureSelector.obtainSelectorList(result.getData());
                            analyticalSelectResults(selectList);
                        } else if (resultCode == RESULT_CANCELED) {
                            android.util.Log.i(TAG, "onActivityResult PictureSelector Cancel");
                        }
                    }
                });
        return launcher;
    }

    /**
     * Replaces the library's limit tip only for limit type 13: it shows its own toast and returns
     * true to mark the tip as handled. Every other type returns false.
     */
    private static class MeOnSelectLimitTipsListener implements OnSelectLimitTipsListener {
        @Override
        public boolean onSelectLimitTips(Context context, PictureSelectionConfig config, int limitType) {
            if (limitType == 13) {
                ToastUtils.showToast(context, "暂不支持的选择类型");
                return true;
            }
            return false;
        }
    }

    private OnPreviewInterceptListener getPreviewInterceptListener() {
        return null;
    }

    /**
     * Picks how the camera result is delivered. With the current settings (attach mode false,
     * resultMode LAUNCHER_RESULT = 3, which is not CALLBACK_RESULT = 2), the no-argument forResult
     * runs and the result reaches onSelectFinish. Attach mode would instead use request code 909,
     * a callback listener, or launcherResult.
     */
    private void forOnlyCameraResult(PictureSelectionCameraModel selectionModel) {
        if (cb_attach_camera_mode) {
            if (resultMode == ACTIVITY_RESULT) {
                selectionModel.forResultActivity(909);
            } else if (resultMode == CALLBACK_RESULT) {
                selectionModel.forResultActivity(new MeOnResultCallbackListener());
            } else {
                selectionModel.forResultActivity(launcherResult);
            }
        } else {
            if (resultMode == CALLBACK_RESULT) {
                selectionModel.forResult(new MeOnResultCallbackListener());
            } else {
                selectionModel.forResult();
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves long presses unconsumed.
        return false;
    }

    /**
     * Compresses the selected images with Luban, skipping files under 30 KB (Luban's ignoreBy
     * threshold). Each outcome is reported to the selector keyed by the source path.
     */
    private static class ImageFileCompressEngine implements CompressFileEngine {
        @Override
        public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
            Luban.with(context).load(source).ignoreBy(30)
                    .setRenameListener(new OnRenameListener() {
                        @Override
                        public String rename(String filePath) {
                            // Keeps the source extension on the compressed file and falls back to
                            // ".jpg" without a dot. For example, "face.jpeg" has its last dot at
                            // index 4, so it keeps ".jpeg", while "face" gives -1 and gets ".jpg".
                            // The base name comes from DateUtils with prefix "CMP_".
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
                            if (call != null) {
                                // On success the compressed file's absolute path is reported
                                // against the original source.
                                call.onCallback(source, compressFile.getAbsolutePath());
                            }
                        }

                        @Override
                        public void onError(String source, Throwable e) {
                            if (call != null) {
                                // On error the source is reported with a null path instead of a
                                // compressed one.
                                call.onCallback(source, null);
                            }
                        }
                    }).launch();
        }
    }

    /**
     * Callback-mode delivery: results go to analyticalSelectResults, and cancel is only logged.
     */
    private class MeOnResultCallbackListener implements OnResultCallbackListener<LocalMedia> {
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
     * Copies the source into the app sandbox through SandboxTransformUtils and reports the
     * resulting path keyed by the source path.
     */
    private static class MeSandboxFileEngine implements UriToFileTransformEngine {

        @Override
        public void onUriToFileAsyncTransform(Context context, String srcPath, String mineType, OnKeyValueResultCallbackListener call) {
            if (call != null) {
                call.onCallback(srcPath, SandboxTransformUtils.copyPathToSandbox(context, srcPath, mineType));
            }
        }
    }

    /**
     * For each returned media item: fills in a missing width or height by reading the file (image
     * or video), logs its paths and sizes, base64-encodes the compressed file and sends it to
     * facePicCompare. A failed encoding shows a toast and returns, so any later items are not
     * processed.
     */
    private void analyticalSelectResults(ArrayList<LocalMedia> result) {
        for (LocalMedia media : result) {
            // The selector can report 0 x 0 for a freshly captured file; the size is then read
            // from the file on disk according to its MIME type.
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
            String base64File = null;
            try {
                // Reads the compressed copy, so this depends on the Luban engine having produced
                // one. Any exception leaves base64File null, which the check below turns into the
                // "image error" toast.
                base64File = StringUtil.encodeBase64File(media.getCompressPath());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The payload sent to the compare service is always labelled as a PNG data URI,
            // whatever the file's real type.
            String dataUri = "data:image/png;base64," + base64File;
            Log.i("base64File", dataUri);
            if (base64File == null) {
                showShortToast("图片出错");
                return;
            }
            facePicCompare(dataUri);
        }
    }

    private void getIdInfo(String path) {
        // The file is read on the calling thread. The API key and secret are text fields and the
        // image is the "image_file" part of the multipart body built by post.
        byte[] img = getBytesFromFile(new File(path));
        final HashMap<String, String> map = new HashMap<>();
        HashMap<String, byte[]> byteMap = new HashMap<String, byte[]>();
        map.put("api_key", "YOUR_API_KEY");
        map.put("api_secret", "YOUR_API_SECRET");
        byteMap.put("image_file", img);
        // The network call runs on a new thread. Every exit path dismisses the dialog, either
        // directly or after the upload in saveImages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] responseBytes = post(SettingUtil.getOcrServerAddress() + "/cardpp/v1/ocridcard", map, byteMap);
                    JSONObject jsonObject = JSONObject.parseObject(new String(responseBytes));
                    // The stage is read when the thread runs, so it reflects the last card tapped.
                    // An empty card list asks the user to upload an ID card image. A first card
                    // whose side is not "front" (or "back" for stage 2) asks for the right side,
                    // and nothing is uploaded.
                    if (select == 1) {
                        frontInfo = JSONObject.toJavaObject(jsonObject, FaceInfo.class);//让json格式变成p对象格式
                        System.out.println(frontInfo);
                        if (frontInfo.getCards().size() == 0) {
                            dismissProgressDialog();
                            showShortToast("请上传身份证图片");
                            return;
                        } else if (frontInfo.getCards().size() > 0) {
                            if (!frontInfo.getCards().get(0).getSide().equals("front")) {
                                dismissProgressDialog();
                                showShortToast("请上传身份证正面");
                                return;
                            }
                        }
                    } else if (select == 2) {
                        backInfo = JSONObject.toJavaObject(jsonObject, FaceInfo.class);//让json格式变成p对象格式
                        System.out.println(backInfo);
                        if (backInfo.getCards().size() == 0) {
                            dismissProgressDialog();
                            showShortToast("请上传身份证图片");
                            return;
                        } else if (backInfo.getCards().size() > 0) {
                            if (!backInfo.getCards().get(0).getSide().equals("back")) {
                                dismissProgressDialog();
                                showShortToast("请上传身份证反面");
                                return;
                            }
                        }
                    }
                    // Reached only after the side check passes. The upload then sets the form
                    // values from frontInfo or backInfo.
                    saveImages(path);
                } catch (Exception e) {
                    dismissProgressDialog();
                    showShortToast("识别失败");
                    e.printStackTrace();
                }
            }
        }).start();


    }

    /**
     * Builds the multipart/form-data body by hand. Each text field becomes
     * "--B\r\nContent-Disposition: form-data; name=\"key\"\r\n\r\nvalue\r\n". Each file part uses
     * the map key as the field name and encode(" ") as the filename. Connect timeout is 30 s and
     * read timeout 50 s.
     */
    private byte[] post(String url, HashMap<String, String> params,
                        HashMap<String, byte[]> files) throws Exception{
        String BOUNDARY = getBoundary();
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
        urlConnection.setDoOutput(true);
        urlConnection.setUseCaches(false);
        urlConnection.setRequestMethod("POST");
        urlConnection.setConnectTimeout(30000);
        urlConnection.setReadTimeout(50000);
        urlConnection.setRequestProperty("accept", "*/*");
        urlConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary="
                + BOUNDARY);
        urlConnection.setRequestProperty("connection", "Keep-Alive");

        DataOutputStream outputStream = new DataOutputStream(urlConnection.getOutputStream());

        for (Map.Entry<String, String> param : params.entrySet()) {
            String key = param.getKey();
            String value = param.getValue();
            outputStream.writeBytes("--" + BOUNDARY + "\r\n");
            outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"\r\n");
            outputStream.writeBytes("\r\n");
            outputStream.writeBytes(value + "\r\n");
        }
        if (files != null && files.size() > 0) {
            for (Map.Entry<String, byte[]> entry : files.entrySet()) {
                String key = entry.getKey();
                byte[] bytes = entry.getValue();
                outputStream.writeBytes("--" + BOUNDARY + "\r\n");
                outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key
                        + "\"; filename=\"" + encode(" ") + "\"" + "\r\n");
                outputStream.writeBytes("\r\n");
                outputStream.write(bytes);
                outputStream.writeBytes("\r\n");
            }
        }
        // The closing delimiter adds "--" after the boundary to end the body; the stream is closed
        // before the response is read.
        outputStream.writeBytes("--" + BOUNDARY + "--" + "\r\n");
        outputStream.writeBytes("\r\n");

        outputStream.flush();
        outputStream.close();

        // Reading the response code completes the request. HTTP 200 returns the body; any other
        // status returns the error stream's bytes. An SSLException or a missing stream yields an
        // empty array, which the caller cannot parse and so reaches its catch branch.
        int respCode = urlConnection.getResponseCode();
        InputStream inputStream;
        try {
            if (respCode == HttpURLConnection.HTTP_OK) {
                inputStream = urlConnection.getInputStream();
            } else {
                inputStream = urlConnection.getErrorStream();
            }
        } catch (SSLException e) {
            e.printStackTrace();
            return new byte[0];
        }
        if (inputStream == null) {
            return new byte[0];
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        // Copies the response in 4096-byte chunks until end of stream.
        while ((len = inputStream.read(buf)) != -1) {
            byteArrayOutputStream.write(buf, 0, len);
        }

        byte[] result = byteArrayOutputStream.toByteArray();
        inputStream.close();
        return result;
    }

    /**
     * Creates a new 32-character random boundary for each request, drawn from the alphabet string,
     * so it is unlikely to occur inside the image bytes.
     */
    private String getBoundary(){
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_-";
        for(int i = 0; i < 32; i++){
            sb.append(chars.charAt(random.nextInt(chars.length() - 1)));
        }
        return sb.toString();
    }

    /**
     * UTF-8 form URL encoding, where a space becomes "+".
     */
    private String encode(String value) throws Exception{
        return URLEncoder.encode(value, "UTF-8");
    }

    /**
     * Reads the whole file in 1000-byte chunks. A null file or any IOException, such as a missing
     * capture, returns null instead of throwing. The try-with-resources closes the input stream on
     * every path.
     */
    public byte[] getBytesFromFile(File file) {
        byte[] ret = null;
        try {
            if (file == null) {
                return null;
            }
            try (FileInputStream in = new FileInputStream(file)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream(1000);
                byte[] b = new byte[1000];
                int n;
                while ((n = in.read(b)) != -1) {
                    out.write(b, 0, n);
                }
                out.close();
                ret = out.toByteArray();
            }
        } catch (IOException e) {
            // 读取失败时返回null
        }
        return ret;
    }

    private void saveImages(String filePath) {
        // Object key is "pic/auth/" plus the current milliseconds, so each upload gets a distinct
        // key under that prefix.
        final String picName = "pic/auth/" + System.currentTimeMillis();
        // Needs a fresh upload token first. The token is read from data.token when the response
        // code is 200. A non-200 code shows the server's msg, and a null response shows the
        // error's message; both dismiss the dialog.
        CommonHttpRequest.qiniuToken(0, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestId, String json, Exception error) {
                if (json != null) {
                    JSONObject jsonObject = JSONObject.parseObject(json);
                    Integer code = (Integer) jsonObject.get("code");
                    String message = (String) jsonObject.get("msg");
                    if (code == 200) {
                        String qiniuToken = (String) ((JSONObject) jsonObject.get("data")).get("token");
                        File file = null;
                        try {
                            file = new File(filePath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        uploadManager.put(file, picName, qiniuToken, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, org.json.JSONObject res) {
                                // After a successful upload the public URL is Constants.qiniuUrl
                                // plus the returned key. Stage 1 shows the image, copies the first
                                // front card's name and number into the fields and authApply, and
                                // stores the front URL. Stage 2 stores only the back URL.
                                if (info.isOK()) {
                                    Log.i("qiniu", "Upload Success");
                                    try {
                                        String fileKey = res.getString("key");
                                        String imageUrl = Constants.qiniuUrl + fileKey;
                                        if (select == 1) {
                                            Glide.with(getActivity()).load(imageUrl).into(idFront);
                                            frontInfo.getCards().get(0).setImageUrl(imageUrl);
                                            realName.setText(frontInfo.getCards().get(0).getName());
                                            idNumber.setText(frontInfo.getCards().get(0).getId_card_number());
                                            authApply.setName(frontInfo.getCards().get(0).getName());
                                            authApply.setIdNumber(frontInfo.getCards().get(0).getId_card_number());
                                            authApply.setIdFront(frontInfo.getCards().get(0).getImageUrl());
                                        } else if (select == 2) {
                                            Glide.with(getActivity()).load(imageUrl).into(idReverse);
                                            backInfo.getCards().get(0).setImageUrl(imageUrl);
                                            authApply.setIdReverse(backInfo.getCards().get(0).getImageUrl());
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Log.i("qiniu", "Upload Fail");
                                    showShortToast("上传失败");
                                    //如果失败，这里可以把info信息上报
                                }
                                Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                                // Dismisses the dialog 1000 ms after the upload finishes, whether
                                // it succeeded or failed.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        dismissProgressDialog();
                                    }
                                }, 1000);
                            }
                        }, null);
                    } else {
                        dismissProgressDialog();
                        showShortToast(message);
                    }
                } else {
                    dismissProgressDialog();
                    showShortToast(error.getMessage());
                }
            }
        });
    }

    /**
     * Submits the assembled application. A code "200" shows success and always finishes this
     * screen. Outside status mode (from != 100) it first asks MainTabActivity, if it is on the
     * stack, to refresh its auth state, and then pops the flow's other screens.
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
                if (baseInfo.getCode().equals("200")) {
                    showShortToast("认证成功");
                    MainTabActivity mainTabActivity = (MainTabActivity) ActivityStackManager.getActivity(MainTabActivity.class);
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
     * Fetches a face-verification sign. On code "200" with data it parses FRsign into the field
     * and launches the cloud face SDK with its sign; other codes show the server message.
     */
    private void memberFRsign() {
        ServiceHttpRequest.memberFRsign(0, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestId, String json, Exception error) {
                BaseInfo baseInfo = JSONObject.parseObject(json, BaseInfo.class);
                if (json == null) {
                    return;
                }
                if (baseInfo.getCode().equals("200")) {
                    if (baseInfo.getData() != null) {
                        fRsign = JSONObject.parseObject(baseInfo.getData().toString(), FRsign.class);
                        openCloudFaceService(fRsign.getSign());
                    }
                } else {
                    showShortToast(baseInfo.getMsg());
                }
            }
        });
    }

    /**
     * Loads any existing application of the given type. The dialog is dismissed before anything
     * else is handled. With data, authApply is replaced and shown through setAuditInfo. Without
     * data in status mode, the button becomes a disabled "not certified".
     */
    private void getAccountAuditInfo(String type) {
        ServiceHttpRequest.getAccountAuditInfo(0, type, new OnHttpResponseListener() {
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
                if (baseInfo.getCode().equals("200")) {
                    if (baseInfo.getData() != null) {
                        authApply = JSONObject.parseObject(baseInfo.getData().toString(), AuthApply.class);
                        setAuditInfo();
                    } else {
                        if (from == 100) {
                            next.setText("没有认证");
                            next.setEnabled(false);
                            next.setFocusable(false);
                            next.setBackground(getActivity().getDrawable(R.drawable.round_alpha));
                        }
                    }
                } else {
                    showShortToast(baseInfo.getMsg());
                }
            }
        });
    }

    /**
     * Sends the trimmed name, ID number and photo data URI, plus "1", to the face compare service.
     * Only a code "200" sets auth type "1" and submits through apply. When parsing gives null,
     * nothing further happens; any other code shows "comparison failed".
     */
    private void facePicCompare(String base64File) {
        String trueName = realName.getText().toString().trim();
        String idCard = idNumber.getText().toString().trim();
        showProgressDialog("开始人脸比对");
        ServiceHttpRequest.facePicCompare(0, trueName, idCard, base64File, "1", new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestId, String json, Exception error) {
                dismissProgressDialog();
                BaseInfo baseInfo = JSONObject.parseObject(json, BaseInfo.class);
                if (baseInfo == null) {
                    return;
                }
                if (baseInfo.getCode().equals("200")) {
                    authApply.setAuthType("1");
                    apply(authApply);
                } else {
                    showShortToast("比对失败");
                }
            }
        });
    }

    /**
     * Fills the images and fields from the stored application. For a rejected user (authStatus 3)
     * the button becomes an enabled "rejected, apply again", which reopens the capture flow. Its
     * background is not changed here.
     */
    private void setAuditInfo() {
        Glide.with(getActivity()).load(authApply.getIdFront()).into(idFront);
        Glide.with(getActivity()).load(authApply.getIdReverse()).into(idReverse);
        idNumber.setText(authApply.getIdNumber());
        realName.setText(authApply.getName());
        if (user != null && user.getAuthStatus() == 3) {
            next.setText("审核不通过,再次申请");
            next.setEnabled(true);
            next.setFocusable(true);
        }
    }

    /**
     * Dismisses progressDlg, the dialog built in initProgress, when it exists.
     */
    public void hideLoading() {
        if (progressDlg != null) {
            progressDlg.dismiss();
        }
    }

    /**
     * Any earlier dialog is dismissed before it is replaced. The new one is an indeterminate,
     * non-cancelable spinner, and on old API levels it also gets an inverse background.
     */
    private void initProgress() {
        if (progressDlg != null) {
            progressDlg.dismiss();
        }

        // Both branches create the dialog; only the pre-14 branch also forces the inverse
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { // SDK>=14时调用的代码
            progressDlg = new ProgressDialog(IDActivity.this);
        } else { // 如果在2.3.3系统上运行时，将会调用另一些代码
            progressDlg = new ProgressDialog(IDActivity.this);
            progressDlg.setInverseBackgroundForced(true);
        }

        progressDlg.setMessage("加载中...");
        progressDlg.setIndeterminate(true);
        progressDlg.setCancelable(false);
        progressDlg.setCanceledOnTouchOutside(false);
        progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);

    }

    /**
     * Packs the FRsign values, the given sign, GRADE mode and the licence into InputData, along
     * with the options from setListeners. initSdk logs in first; on success startWbFaceVerifySdk
     * runs the face check. isFaceVerifyInService stays true until onFinish or onLoginFailed clears
     * it.
     */
    public void openCloudFaceService(final String sign) {
        android.util.Log.d(TAG, "openCloudFaceService");
        Bundle data = new Bundle();
        data.putSerializable("inputData", new WbCloudFaceVerifySdk.InputData(
                        fRsign.getFaceid(),
                        fRsign.getOrderno(),
                        fRsign.getAppid(),
                        "1.0.0",//用户自定义的版本信息
                        fRsign.getNonce(),
                        fRsign.getUserid(),
                        sign,
                        FaceVerifyStatus.Mode.GRADE, licence)
        );
        data.putString("WBFaceVerifyLanguage", language);
        data.putBoolean("showSuccessPage", isShowSuccess);
        data.putBoolean("showFailPage", isShowFail);
        data.putBoolean("isAbroad", isAbroad);
        data.putString("colorMode", color);
        data.putBoolean("videoUpload", isRecordVideo);
        data.putBoolean("playVoice", isPlayVoice);
        data.putString("compareType", compareType);
        data.putBoolean("isEnableLog", true);


        android.util.Log.d(TAG, "WbCloudFaceVerifySdk initSdk");

        isFaceVerifyInService = true;
        WbCloudFaceVerifySdk.getInstance().initSdk(this, data, new WbCloudFaceVerifyLoginListener() {
            @Override
            public void onLoginSuccess() {
                android.util.Log.i(TAG, "onLoginSuccess");
                hideLoading();
                //登录成功，拉起刷脸页面 ,开始刷脸流程
                WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(IDActivity.this, new WbCloudFaceVerifyResultListener() {
                    @Override
                    public void onFinish(WbFaceVerifyResult result) {
                        isFaceVerifyInService = false;
                        dismissProgressDialog();
                        if (result != null) {
                            if (result.isSuccess()) {
                                android.util.Log.d(TAG, "刷脸成功! Sign=" + result.getSign() +
                                        "; liveRate=" + result.getLiveRate() + "; similarity="
                                        + result.getSimilarity() +
                                        "userImageString=" + result.getUserImageString());

                                // The toast appears only when the SDK is not showing its own
                                // success page; the failure toast below follows the same rule with
                                // isShowFail.
                                if (!isShowSuccess) {
                                    Toast.makeText(IDActivity.this, "刷脸成功", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                WbFaceError error = result.getError();
                                if (error != null) {
                                    android.util.Log.d(TAG, "刷脸失败！domain=" + error.getDomain()
                                            + " ;code= " + error.getCode()
                                            + " ;desc=" + error.getDesc()
                                            + ";reason=" + error.getReason());
                                    // Errors from the compare server domain also log the live rate
                                    // and similarity for diagnosis.
                                    if (error.getDomain().equals("WBFaceErrorDomainCompareServer")) {
                                        android.util.Log.d(TAG, "对比失败，liveRate=" + result.getLiveRate()
                                                + "; similarity=" + result.getSimilarity());
                                    }
                                    if (!isShowFail) {
                                        Toast.makeText(IDActivity.this, "刷脸失败!" + error.getDesc(), Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    android.util.Log.e(TAG, "sdk返回error为空！");
                                }
                            }
                        } else {
                            android.util.Log.e(TAG, "sdk返回结果为空！");
                        }
                        //刷脸完成后更新userId
                        android.util.Log.d(TAG, "更新userId");
                        // A new user id is made after each verification so the next sign request
                        // does not reuse it, and the SDK is released after every finished session.
                        userId = "WbFaceVerifyREF" + System.currentTimeMillis();
                        WbCloudFaceVerifySdk.getInstance().release();
                    }
                });
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                android.util.Log.i(TAG, "onLoginFailed!");
                isFaceVerifyInService = false;
                hideLoading();
                if (error != null) {
                    android.util.Log.d(TAG, "登录失败！domain=" + error.getDomain() + " ;code= " + error.getCode() + " ;desc=" + error.getDesc() + ";reason=" + error.getReason());
                    if (error.getDomain().equals("WBFaceErrorDomainParams")) {
                        Toast.makeText(IDActivity.this, "传入参数有误！" + error.getDesc(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(IDActivity.this, "登录刷脸sdk失败！" + error.getDesc(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    android.util.Log.e(TAG, "sdk返回error为空！");
                }
            }
        });

    }

    /**
     * Starts a sign request with a new order number. compareType "none" skips the checks and uses
     * empty name and id with mode "data_mode_grade". Otherwise the name and number must be
     * non-empty and the number must pass validate_effective before "data_mode_grade_faceId" is
     * used.
     */
    private void checkOnId() {
        faceId = "";
        orderNo = "testReflect" + System.currentTimeMillis();
        if (compareType.equals("none")) {
            android.util.Log.i(TAG, "No need check Param!");
            name = "";
            id = "";
            signUseCase.execute("data_mode_grade", appId, userId, nonce);
        } else {
            name = realName.getText().toString().trim();
            id = idNumber.getText().toString().trim();
            if (name == null || name.length() == 0) {
                hideLoading();
                Toast.makeText(IDActivity.this, "用户姓名不能为空", Toast.LENGTH_SHORT).show();
                return;
            }

            if (id == null || id.length() == 0) {
                hideLoading();
                Toast.makeText(IDActivity.this, "用户证件号不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // A trailing check character typed as lowercase x is turned into uppercase X before
            // validation, so a number ending in "x" is compared in its "X" form.
            if (id.contains("x")) {
                id = id.replace('x', 'X');
            }

            // validate_effective must return the number unchanged; any other returned text counts
            // as an invalid ID and stops with a toast.
            String res = IdentifyCardValidate.validate_effective(id);
            if (!res.equals(id)) {
                hideLoading();
                Toast.makeText(IDActivity.this, "用户证件号错误", Toast.LENGTH_SHORT).show();
                return;
            }
            android.util.Log.i(TAG, "Param right!Called Face Verify Sdk!");

            signUseCase.execute("data_mode_grade_faceId", appId, userId, nonce);
        }
    }

    /**
     * After a successful application, asks ActivityStackManager to pop the region, service type
     * and skill center screens that came before this one in the flow.
     */
    private void removeActiviy() {
        ActivityStackManager.getInstance().popActivity(ActivityStackManager.getActivity(RegionActivity.class));
        ActivityStackManager.getInstance().popActivity(ActivityStackManager.getActivity(ServiceTypeActivity.class));
        ActivityStackManager.getInstance().popActivity(ActivityStackManager.getActivity(SkillCenterNewActivity.class));
        ActivityStackManager.getInstance().popActivity(ActivityStackManager.getActivity(SkillCenterSelectedActivity.class));
        ActivityStackManager.getInstance().popActivity(ActivityStackManager.getActivity(SkillCenterTabActivity.class));
    }

}
