/*
 * Collects identity-verification material: three photos (ID front, ID back, a photo holding the
 * ID), a real name and an ID number, and submits them as one AuthApply. Tapping one of the three
 * image views records the target slot in selectPic and opens a bottom popup offering camera,
 * gallery or cancel, each behind a runtime permission request. onActivityResult turns the returned
 * image into a Bitmap and a file Uri and hands both to saveImages, which first fetches an upload
 * token and then uploads the file through the Qiniu UploadManager. On a successful upload the
 * bitmap is shown in the slot and the resulting URL is stored in authApply. The save button runs
 * verification, which needs all three URLs and both text fields before authApply posts the request
 * and finishes on code 200.
 */
package com.beldenia.rwq.base.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.beldenia.rwq.R;
import com.beldenia.rwq.base.api.CommonHttpRequest;
import com.beldenia.rwq.base.api.UserHttpRequest;
import com.beldenia.rwq.base.constant.Constants;
import com.beldenia.rwq.base.model.AuthApply;
import com.beldenia.rwq.base.util.PhotoUtils;
import com.beldenia.rwq.library.base.BaseActivity;
import com.beldenia.rwq.library.interfaces.OnHttpResponseListener;
import com.beldenia.rwq.library.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONException;

public class RealNameAuthActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Carries no extras; the activity reads nothing from the intent it is started with.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, RealNameAuthActivity.class);
    }

    /**
     * 从相册选择图片
     */
    private static final int CODE_GALLERY_REQUEST = 160;
    /**
     * 拍照
     */
    private static final int CODE_CAMERA_REQUEST = 161;
    /**
     * Built once in initView and reused for every slot; selectHeadImage shows it, and each of its
     * three buttons dismisses it.
     */
    private PopupWindow popupWindow;

    private TextView btnCarema;
    private TextView btnPhoto;
    private TextView btnCancel;
    private ImageView idFront;
    private ImageView idReverse;
    private ImageView idPic;
    private EditText idNumber;
    private EditText name;

    /**
     * 选择图片
     */
    private static int selectPic;
    /**
     * Camera target set just before PhotoUtils.takePicture; onActivityResult reads it back for
     * CODE_CAMERA_REQUEST because the camera result intent is not consulted.
     */
    private Uri imageUri;
    private Button save;

    private TextView realNameTip;

    /**
     * Gathers the three image URLs as uploads succeed and the name, ID number and auth type at
     * submit time; verification checks its URL fields.
     */
    private AuthApply authApply = new AuthApply();

    private UploadManager uploadManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.realnameauth_activity);
        intent = getIntent();
        initView();
        initData();
        initEvent();
        // Created after the views are wired, but uploads only start from picker results, which
        // arrive after onCreate returns.
        if (uploadManager == null) {
            uploadManager = new UploadManager();
        }

    }


    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so this pair of animations replaces the default exit transition,
        // including after a successful submission.
        overridePendingTransition(R.anim.fade, R.anim.hold);

    }


    @Override
    public void initView() {
        realNameTip = findView(R.id.realNameTip);
        // Alpha is on a 0–255 scale, so 100 leaves the tip's background at about 39% opacity.
        realNameTip.getBackground().setAlpha(100);
        idFront = findView(R.id.idFront);
        idReverse = findView(R.id.idReverse);
        idPic = findView(R.id.idPic);
        idNumber = findView(R.id.idNumber);
        name = findView(R.id.realName);
        save = findView(R.id.realNameSave);

        //创建PopupWindow
        final View popupWindowView = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow, null);
        // The popup buttons share this activity as listener, so onClick dispatches them alongside
        // the page's own views.
        btnCarema = popupWindowView.findViewById(R.id.btn_camera);
        btnCarema.setOnClickListener(this);
        btnPhoto = popupWindowView.findViewById(R.id.btn_photo);
        btnPhoto.setOnClickListener(this);
        btnCancel = popupWindowView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        //内容，宽度，高度
        popupWindow = new PopupWindow(popupWindowView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets a tap outside close the
        // popup, which also fires the dismiss listener set in selectHeadImage.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.setOutsideTouchable(true);


    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        idFront.setOnClickListener(this);
        idReverse.setOnClickListener(this);
        idPic.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One switch serves the popup's camera, gallery and cancel buttons as well as the three
        // image slots and the save button.
        switch (v.getId()) {
            case R.id.btn_camera:
                //权限判断
                requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, new BaseActivity.RequestPermissionCallBack() {
                    @Override
                    public void granted() {
                        //判断是否挂载了SD卡
                        if (EditUserInfoActivity.hasSdcard()) {
                            // Photos go to an images folder under app-private storage, named by
                            // the current millisecond time, e.g.
                            // <filesDir>/images/1712345678901.jpg.
                            String savePath = getFilesDir() + File.separator + "images" + File.separator;
                            // 把文件地址转换成Uri格式
                            File file = new File(savePath, System.currentTimeMillis() + ".jpg");
                            //没有文件夹就创建
                            if (!file.getParentFile().exists())
                                file.getParentFile().mkdirs();
                            //兼容7.0及以上拍照问题
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                imageUri = FileProvider.getUriForFile(RealNameAuthActivity.this, getPackageName() + ".fileprovider", file);
                            } else {
                                imageUri = Uri.fromFile(file);
                            }
                            // The camera app writes the full-size picture into imageUri rather
                            // than returning it in the result intent.
                            PhotoUtils.takePicture(RealNameAuthActivity.this, imageUri, CODE_CAMERA_REQUEST);
                        } else {
                            Toast.makeText(RealNameAuthActivity.this, "设备没有SD卡！", Toast.LENGTH_SHORT).show();
                            Log.e("asd", "设备没有SD卡");
                        }
                    }

                    @Override
                    public void denied() {
                        Toast.makeText(RealNameAuthActivity.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();

                    }
                });
                // The popup closes right away, before the permission result arrives; its dismiss
                // listener restores the window alpha.
                popupWindow.dismiss();
                break;
            case R.id.btn_photo:
                requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new BaseActivity.RequestPermissionCallBack() {
                    @Override
                    public void granted() {
                        PhotoUtils.openPic(RealNameAuthActivity.this, CODE_GALLERY_REQUEST);
                    }

                    @Override
                    public void denied() {
                        Toast.makeText(RealNameAuthActivity.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
                    }
                });
                popupWindow.dismiss();
                break;
            case R.id.btn_cancel:
                popupWindow.dismiss();
                break;
            case R.id.idFront:
                // Slots 1, 2 and 3 stand for front, reverse and holding photo; saveImages copies
                // this value when it starts and routes the uploaded result by that copy.
                selectPic = 1;
                selectHeadImage();
                break;
            case R.id.idReverse:
                selectPic = 2;
                selectHeadImage();
                break;
            case R.id.idPic:
                selectPic = 3;
                selectHeadImage();
                break;

            case R.id.realNameSave:
                verification();
                break;
        }
    }

    /**
     * 验证
     */
    private void verification() {
        // Checks run in order and stop at the first gap, so only one toast shows; e.g. with the
        // front uploaded but no reverse, only the reverse prompt appears.
        if (authApply.getIdFront() == null || authApply.getIdFront().equals("")) {
            showShortToast("请上传身份证正面");
            return;
        }
        if (authApply.getIdReverse() == null || authApply.getIdReverse().equals("")) {
            showShortToast("请上传身份证反面");
            return;
        }
        if (authApply.getIdPic() == null || authApply.getIdPic().equals("")) {
            showShortToast("请上传持证照");
            return;
        }

        // Only an exactly empty name fails here; a name made only of spaces passes.
        if (name.getText().toString().equals("")) {
            showShortToast("请输入真实姓名");
            return;
        }
        if (idNumber.getText().toString().isEmpty()) {
            showShortToast("请输入身份证号");
            return;
        }


        authApply();
    }

    /**
     * 提交认证资料
     */
    private void authApply() {
        // The auth type is always sent as "1", and name and ID number are read at submit time, not
        // at upload time.
        authApply.setAuthType("1");
        authApply.setName(name.getText().toString());
        authApply.setIdNumber(idNumber.getText().toString());
        UserHttpRequest.authApply(authApply, 0, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int what, String response, Exception exception) {
                try {
                    // A null response, a parse failure, a missing field or a non-Integer code all
                    // end in the catch below, which toasts the exception message.
                    JSONObject json = JSONObject.parseObject(response);
                    Integer code = (Integer) json.get("code");
                    String msg = (String) json.get("msg");

                    // The boxed code is unboxed here, so an absent code throws and is handled by
                    // the catch; on 200 the server message is shown and the screen closes.
                    if (code == 200) {
                        showShortToast(msg);
                        finish();
                    } else {
                        showShortToast(msg);
                    }
                } catch (Exception e) {
                    showShortToast(e.getMessage());
                }
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or camera leaves everything unchanged, including the slot already
        // chosen.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {

            // 如果是直接从相册获取
            case CODE_GALLERY_REQUEST:
                {
                    // The gallery result is resolved to a path and re-wrapped as a Uri; saveImages
                    // later turns that Uri's string into a java.io.File for the upload.
                    String imagePath = PhotoUtils.getPath(this, data.getData());
                    Uri uri = Uri.parse(imagePath);
                    Bitmap bitmap = PhotoUtils.getBitmapFromUri(uri, this);
                    saveImages(bitmap, uri);
                }
                break;
            // 如果从相机获取
            case CODE_CAMERA_REQUEST:


                // The camera case reads the imageUri field set before takePicture, since the
                // captured data went to that location.
                Bitmap bitmap = PhotoUtils.getBitmapFromUri(imageUri, this);
                saveImages(bitmap, Uri.parse(PhotoUtils.getPath(this, imageUri)));
                break;
        }
    }


    /**
     * 选择图片
     */
    private void selectHeadImage() {
        // The inflated layout only serves as the anchor for showAtLocation; the popup is placed at
        // the bottom of the screen.
        final View parent = LayoutInflater.from(this).inflate(R.layout.user_edit_activity, null);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the activity to half opacity while the popup is open; the dismiss listener,
        // replaced on each call, sets it back to 1.
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }

    /**
     * 保存图片
     */
    private void saveImages(Bitmap photo, Uri imageUri) {
        // The slot tapped for this picture; selectPic changes when another slot is tapped meanwhile.
        final int slot = selectPic;
        // The object key is a fixed prefix plus the millisecond time, e.g.
        // "pic/auth/1/1712345678901", so two uploads in the same millisecond share a key.
        String photoKey = "pic/auth/1/" + System.currentTimeMillis();
        // Two steps: a token request to the app's own server, then the upload with that token
        // inside its callback.
        CommonHttpRequest.qiniuToken(0, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int what, String response, Exception exception) {
                // A null response means the request failed, and the exception's message is
                // toasted.
                if (response != null) {
                    JSONObject json = JSONObject.parseObject(response);
                    Integer code = (Integer) json.get("code");
                    String msg = (String) json.get("msg");

                    if (code == 200) {
                        JSONObject data = (JSONObject) json.get("data");
                        String token = (String) data.get("token");
                        File file = null;
                        try {
                            // Builds the File from the Uri string; on a URISyntaxException the
                            // file stays null.
                            file = new File(new URI(imageUri.toString()));
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }

                        // The final null passes no upload options, so the SDK defaults apply.
                        uploadManager.put(file, photoKey, token,
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, org.json.JSONObject res) {
                                        //res包含hash、key等信息，具体字段取决于上传策略的设置

                                        if (info.isOK()) {
                                            Log.i("qiniu", "Upload Success");

                                            // The slot the picture was picked for receives this
                                            // photo and URL.
                                            if (slot == 1) {
                                                idFront.setImageBitmap(photo);
                                            } if (slot == 2) {
                                                idReverse.setImageBitmap(photo);
                                            } if (slot == 3) {
                                                idPic.setImageBitmap(photo);
                                            }

                                            try {
                                                // The stored URL is Constants.qiniuUrl followed by
                                                // the key returned by the upload. This is the same
                                                // key built in photoKey.
                                                String fileName = res.getString("key");
                                                String url = Constants.qiniuUrl + fileName;
                                                if (authApply != null && slot == 1) {
                                                    authApply.setIdFront(url);
                                                }if (authApply != null && slot == 2) {
                                                    authApply.setIdReverse(url);
                                                }
                                                if (authApply != null && slot == 3) {
                                                    authApply.setIdPic(url);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            // On failure neither the slot image nor authApply
                                            // changes, so verification still reports that slot as
                                            // missing if it had not been filled before.
                                            Log.i("qiniu", "Upload Fail");
                                            //如果失败，这里可以把info信息上报自己的服务器，便于后面分析上传错误原因
                                        }
                                        // Logged for both outcomes, with the key, the response
                                        // info and the response body.
                                        Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                                    }
                                }, null);
                    } else {
                        showShortToast(msg);
                    }
                } else {
                    showShortToast(exception.getMessage());
                }
            }
        });


    }

    /**
     * Two-pass decode: the first pass reads only the dimensions, the second decodes with a sample
     * size, and the result is then shrunk further by JPEG quality in compressImage.
     */
    public Bitmap getBitmapFormUri(Uri uri) throws FileNotFoundException,
            IOException {
        InputStream input = getContentResolver().openInputStream(uri);
        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        onlyBoundsOptions.inJustDecodeBounds = true;
        onlyBoundsOptions.inDither = true;
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        // With inJustDecodeBounds set, no pixels are decoded; only outWidth and outHeight are
        // filled.
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        input.close();
        int originalWidth = onlyBoundsOptions.outWidth;
        int originalHeight = onlyBoundsOptions.outHeight;
        // A size of -1 means the stream could not be decoded, so the method returns null.
        if ((originalWidth == -1) || (originalHeight == -1))
            return null;
        int hh = 800; // 这里设置高度为800f
        int ww = 480; // 这里设置宽度为480f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        // Integer division picks the sample size: a 4000x3000 landscape image gives 4000/480 = 8;
        // a 3000x4000 portrait gives 4000/800 = 5, which the decoder rounds down to the power of
        // two 4. Square images keep be = 1.
        if (originalWidth > originalHeight && originalWidth > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = originalWidth / ww;
        } else if (originalWidth < originalHeight && originalHeight > hh) {// 如果高度高的话根据高度固定大小缩放
            be = originalHeight / hh;
        }
        if (be <= 0)
            be = 1;
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = be;// 设置缩放比例
        bitmapOptions.inDither = true;
        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        // The stream is reopened because the bounds pass consumed the first one.
        input = getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
        input.close();
        return compressImage(bitmap);// 再进行质量压缩
    }

    /**
     * 质量压缩
     */
    public Bitmap compressImage(Bitmap bitmap) {
        // The first compression at quality 100 only measures the size; images at or under 100 KB
        // skip the loop.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Size is whole kilobytes by integer division, so up to 103,423 bytes count as 100 and
        // stop the loop.
        while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            // 重置baos即清空baos
            baos.reset();
            // 这里压缩options%，把压缩后的数据存放到baos中
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            // Qualities tried are 100, 90, ..., 10; after writing at 10, options reaches 0 and the
            // loop stops even if the data is still over 100 KB.
            options -= 10;// 每次都减少10
            if (options <= 0)
                break;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(
                baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        // Decoding the JPEG bytes gives a bitmap with the same pixel size, carrying the quality
        // loss.
        Bitmap newBitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        return newBitmap;
    }

}
