/*
 * Robolectric tests of the identity-authentication screens against the backend from
 * Backend.rule(). Each test logs in with its own number, fills card slots by feeding camera or
 * gallery results back to the screen, presses submit and waits for the toast. Then it reads the
 * application back through getAccountAuditInfo and compares the uploaded bytes, fetched from their
 * URLs, with what was written. Some tests stop the server or set an auth status on it to reach
 * failure and rejected paths.
 */
package com.beldenia.rwq;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.beldenia.rwq.base.activity.IDActivity;
import com.beldenia.rwq.base.activity.MainTabActivity;
import com.beldenia.rwq.base.activity.RealNameAuthActivity;
import com.beldenia.rwq.base.activity.ServiceProviderAuthActivity;
import com.beldenia.rwq.base.api.ServiceHttpRequest;
import com.beldenia.rwq.base.application.ActivityStackManager;
import com.beldenia.rwq.base.model.AuthApply;
import com.gamerole.orcameralib.CameraActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.beldenia.rwq.Backend.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    /**
     * Field lines put into photo files; after a shot the screen is expected to show FRONT's name
     * and number, or LICENCE's company name and credit code.
     */
    private static final String FRONT = "side=front\nname=张三\nid_card_number=110105199001011234";
    private static final String BACK = "side=back\nissued_by=北京市公安局";
    private static final String LICENCE = "enterpriseName=安居保洁\ncreditCode=91110105MA0000099Z";

    /**
     * The tests reach the server behind this rule through Backend.server to stop it or set an
     * account's auth status.
     */
    @Rule
    public final TestRule backend = Backend.rule();

    @Test
    public void personalAuthFromIdPhotosToApply() throws IOException {
        // No two tests log in with the same number, so auditInfo reads only this test's
        // application.
        Backend.login("13800000017");
        MainTabActivity main = homeTab();
        // "1" and 0 open the editable personal flow; the view-only test passes "2" and 100.
        IDActivity activity = start(IDActivity.createIntent(main, "1", 0), IDActivity.class);
        byte[] front = shoot(activity, R.id.idFront, FRONT);
        // Recognition answers asynchronously, so the test waits for the name before checking the
        // number.
        Backend.await(() -> text(activity, R.id.realName).equals("张三"));
        assertEquals("110105199001011234", text(activity, R.id.idNumber));
        byte[] back = shoot(activity, R.id.idReverse, BACK);
        // The back side fills no text field, so the test waits for its picture to start loading
        // instead.
        awaitPicture(activity, R.id.idReverse);

        // Leaves a photo that is not a card in the camera file before submitting; the other
        // successful submit does the same.
        photo("face");
        Backend.click(activity, R.id.next);
        Backend.awaitToast("认证成功");
        assertTrue(activity.isFinishing());
        // The main screen's button changes only once the application is in, so the test waits for
        // it.
        Backend.await(() -> text(main, R.id.authBt).equals("审核中"));
        JSONObject apply = auditInfo("1");
        assertEquals("张三", apply.getString("name"));
        assertEquals("110105199001011234", apply.getString("idNumber"));
        // Byte equality shows the photo reached the server unchanged.
        assertArrayEquals(front, fetch(apply.getString("idFront")));
        assertArrayEquals(back, fetch(apply.getString("idReverse")));
    }

    @Test
    public void personalAuthRejectsMissingAndWrongPhotos() throws IOException {
        Backend.login("13800000018");
        IDActivity activity = start(IDActivity.createIntent(RuntimeEnvironment.getApplication(), "1", 0), IDActivity.class);
        Backend.click(activity, R.id.next);
        Backend.awaitToast("请先上传身份证照片");
        // A photo with no side line is refused with its own toast, distinct from a wrong side.
        shoot(activity, R.id.idFront, "name=张三");
        Backend.awaitToast("请上传身份证图片");
        // After each refused photo the loading dialog must be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shoot(activity, R.id.idFront, BACK);
        Backend.awaitToast("请上传身份证正面");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shoot(activity, R.id.idReverse, FRONT);
        Backend.awaitToast("请上传身份证反面");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Refused photos leave the name field empty.
        assertEquals("", text(activity, R.id.realName));
    }

    @Test
    public void personalAuthWithoutMainTabsAndFailures() throws IOException {
        Backend.login("13800000024");
        IDActivity activity = start(IDActivity.createIntent(RuntimeEnvironment.getApplication(), "1", 0), IDActivity.class);
        shoot(activity, R.id.idFront, FRONT);
        Backend.await(() -> text(activity, R.id.realName).equals("张三"));
        shoot(activity, R.id.idReverse, BACK);
        awaitPicture(activity, R.id.idReverse);
        // Applying with no main tabs on the stack, as when the app is restored on this screen.
        while (ActivityStackManager.getActivity(MainTabActivity.class) != null) {
            ActivityStackManager.getInstance().popActivity(ActivityStackManager.getActivity(MainTabActivity.class));
        }
        photo("face");
        Backend.click(activity, R.id.next);
        Backend.awaitToast("认证成功");

        // With the server stopped, a new shot fails with 识别失败 and the loading dialog closes.
        Backend.server.stop();
        IDActivity offline = start(IDActivity.createIntent(RuntimeEnvironment.getApplication(), "1", 0), IDActivity.class);
        shoot(offline, R.id.idFront, FRONT);
        Backend.awaitToast("识别失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void personalAuthViewOnlyShowsState() {
        Backend.login("13800000019");
        // "2" and 100 open the screen view only: its button is disabled and the slots refuse taps.
        Intent view = IDActivity.createIntent(RuntimeEnvironment.getApplication(), "2", 100);
        IDActivity none = start(view, IDActivity.class);
        assertEquals("没有认证", text(none, R.id.next));
        assertFalse(none.findViewById(R.id.next).isEnabled());
        Backend.click(none, R.id.idFront);
        Backend.awaitToast("请到首页认证");

        String[] page = new String[1];
        AuthApply a = new AuthApply();
        a.setAuthType("1");
        a.setName("李四");
        a.setIdNumber("110105199202021234");
        a.setIdFront("f");
        a.setIdReverse("r");
        // Submits an application straight through ServiceHttpRequest and waits for the callback's
        // page text before marking it rejected.
        ServiceHttpRequest.apply(0, a, (k, p, e) -> page[0] = p);
        Backend.await(() -> page[0] != null);
        Backend.server.setAuthStatus("13800000019", 3);
        Backend.login("13800000019");
        IDActivity rejected = start(view, IDActivity.class);
        assertEquals("李四", text(rejected, R.id.realName));
        // This screen's button uses an ASCII comma, unlike the main tab's text, which uses a
        // full-width one.
        assertEquals("审核不通过,再次申请", text(rejected, R.id.next));
        assertTrue(rejected.findViewById(R.id.next).isEnabled());
    }

    @Test
    public void companyAuthFromLicenceAndIdPhotosToApply() throws IOException {
        Backend.login("13800000020");
        MainTabActivity main = homeTab();
        ServiceProviderAuthActivity activity = start(ServiceProviderAuthActivity.createIntent(main, "2", 0),
                ServiceProviderAuthActivity.class);
        // The licence slot needs no camera result fed back: writing the file and tapping the slot
        // is enough for the name to appear.
        byte[] licence = photo(LICENCE);
        Backend.click(activity, R.id.companyLicensePic);
        Backend.await(() -> text(activity, R.id.companyName).equals("安居保洁"));
        assertEquals("91110105MA0000099Z", text(activity, R.id.companyLicenseNumber));
        shoot(activity, R.id.idFront, FRONT);
        Backend.await(() -> text(activity, R.id.realName).equals("张三"));
        shoot(activity, R.id.idReverse, BACK);
        awaitPicture(activity, R.id.idReverse);

        photo("face");
        Backend.click(activity, R.id.save);
        Backend.awaitToast("认证完成");
        assertTrue(activity.isFinishing());
        Backend.await(() -> text(main, R.id.authBt).equals("审核中"));
        JSONObject apply = auditInfo("2");
        assertEquals("安居保洁", apply.getString("companyName"));
        assertEquals("91110105MA0000099Z", apply.getString("companyLicenseNumber"));
        assertEquals("110105199001011234", apply.getString("idNumber"));
        assertArrayEquals(licence, fetch(apply.getString("companyLicensePic")));

        // Rejected: the screen opens with the saved application and sends it again after a face photo.
        Backend.server.setAuthStatus("13800000020", 3);
        Backend.login("13800000020");
        // A fresh main screen, so it loads the status just set.
        MainTabActivity rejected = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Backend.click(rejected, R.id.homeBottomTab);
        Backend.await(() -> text(rejected, R.id.authBt).equals("审核不通过，再次申请"));
        ServiceProviderAuthActivity again = start(ServiceProviderAuthActivity.createIntent(rejected, "2", 0),
                ServiceProviderAuthActivity.class);
        assertEquals("审核不通过,再次申请", text(again, R.id.save));
        assertEquals("安居保洁", text(again, R.id.companyName));
        // Clears earlier toasts so the first submission's 认证完成 cannot satisfy the next wait.
        ShadowToast.reset();
        // Resubmits with no new card photos.
        Backend.click(again, R.id.save);
        Backend.awaitToast("认证完成");
        Backend.await(() -> text(rejected, R.id.authBt).equals("审核中"));
        JSONObject reapplied = auditInfo("2");
        // Equal URLs show the earlier uploads are sent again rather than uploaded anew.
        assertEquals(apply.getString("companyLicensePic"), reapplied.getString("companyLicensePic"));
        assertEquals(apply.getString("idReverse"), reapplied.getString("idReverse"));
    }

    @Test
    public void companyAuthRejectsMissingAndWrongPhotos() throws IOException {
        Backend.login("13800000021");
        ServiceProviderAuthActivity activity = start(ServiceProviderAuthActivity.createIntent(
                RuntimeEnvironment.getApplication(), "2", 0), ServiceProviderAuthActivity.class);
        Backend.click(activity, R.id.save);
        Backend.awaitToast("请先上传营业执照");
        // A photo without licence fields makes the licence slot fail.
        photo("name=张三");
        Backend.click(activity, R.id.companyLicensePic);
        Backend.awaitToast("识别失败,请上传正确的营业执照");
        photo(LICENCE);
        Backend.click(activity, R.id.companyLicensePic);
        Backend.await(() -> text(activity, R.id.companyName).equals("安居保洁"));
        Backend.click(activity, R.id.save);
        Backend.awaitToast("请先上传身份证照片");

        // A view-only screen opened beside the editable one; its licence slot refuses taps.
        ServiceProviderAuthActivity viewOnly = start(ServiceProviderAuthActivity.createIntent(
                RuntimeEnvironment.getApplication(), "1", 100), ServiceProviderAuthActivity.class);
        Backend.click(viewOnly, R.id.companyLicensePic);
        Backend.awaitToast("请到首页认证");

        Backend.server.stop();
        // The editable screen is still open, so its back-side shot now fails with the server down.
        shoot(activity, R.id.idReverse, BACK);
        Backend.awaitToast("识别失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void realNameAuthUploadsPhotosAndApplies() throws IOException {
        Backend.login("13800000022");
        RealNameAuthActivity activity = realNameScreen();
        byte[] front = pick(activity, R.id.idFront, "front", true);
        // A camera photo goes to the slot it was taken for.
        byte[] back = camera(activity, R.id.idReverse);
        // The camera picture is decoded asynchronously, so the test waits for it to appear.
        Backend.await(() -> ((ImageView) activity.findViewById(R.id.idReverse)).getDrawable() != null);
        byte[] held = pick(activity, R.id.idPic, "held", false);
        ((TextView) activity.findViewById(R.id.realName)).setText("王五");
        ((TextView) activity.findViewById(R.id.idNumber)).setText("110105199303031234");
        Backend.click(activity, R.id.realNameSave);
        Backend.awaitToast("操作成功");
        assertTrue(activity.isFinishing());
        JSONObject apply = auditInfo("1");
        assertEquals("王五", apply.getString("name"));
        assertArrayEquals(front, fetch(apply.getString("idFront")));
        assertArrayEquals(back, fetch(apply.getString("idReverse")));
        assertArrayEquals(held, fetch(apply.getString("idPic")));
    }

    @Test
    public void realNameAuthChecksEachFieldInTurn() throws IOException {
        Backend.login("13800000023");
        RealNameAuthActivity activity = realNameScreen();
        Backend.click(activity, R.id.idFront);
        // Cancel closes the chooser without picking, so save still asks for the front photo.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_cancel).performClick();
        assertFalse(popup.isShowing());
        Backend.click(activity, R.id.realNameSave);
        Backend.awaitToast("请上传身份证正面");
        pick(activity, R.id.idFront, "front", false);
        Backend.click(activity, R.id.realNameSave);
        Backend.awaitToast("请上传身份证反面");
        pick(activity, R.id.idReverse, "back", false);
        Backend.click(activity, R.id.realNameSave);
        Backend.awaitToast("请上传持证照");
        pick(activity, R.id.idPic, "held", false);
        Backend.click(activity, R.id.realNameSave);
        // Fields are checked in order: front, back, held photo, name, then ID number.
        Backend.awaitToast("请输入真实姓名");
        ((TextView) activity.findViewById(R.id.realName)).setText("王五");
        Backend.click(activity, R.id.realNameSave);
        Backend.awaitToast("请输入身份证号");
        assertFalse(activity.isFinishing());
    }

    /**
     * Waits until the loading dialog the screen may show on opening has closed.
     */
    private static <T extends Activity> T start(Intent intent, Class<T> type) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    private static MainTabActivity homeTab() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Backend.click(main, R.id.homeBottomTab);
        // 立即认证 is the text this account shows before any application.
        Backend.await(() -> text(main, R.id.authBt).equals("立即认证"));
        return main;
    }

    private static RealNameAuthActivity realNameScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants storage and camera so the picker starts without permission prompts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return Robolectric.buildActivity(RealNameAuthActivity.class, RealNameAuthActivity.createIntent(app)).setup().get();
    }

    /** Writes the stand-in camera's photo with the fields the recognition reads. */
    private static byte[] photo(String fields) throws IOException {
        // A JPEG header line, then the field lines, newline-terminated.
        byte[] bytes = ("JPEG\n" + fields + "\n").getBytes(StandardCharsets.UTF_8);
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // Written under the app's external files dir as CameraActivity.PHOTO_FILE_NAME.
        Files.write(new File(dir, CameraActivity.PHOTO_FILE_NAME).toPath(), bytes);
        return bytes;
    }

    /** Taps a card slot, runs the camera the screen starts and hands its result back. */
    private static byte[] shoot(Activity activity, int slot, String fields) throws IOException {
        byte[] bytes = photo(fields);
        Backend.click(activity, slot);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // create() is enough for the camera to set its result, which receiveResult then hands to
        // the screen as if the camera had returned.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).create().get();
        shadowOf(activity).receiveResult(intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        return bytes;
    }

    /**
     * Taps a slot of the real-name screen, picks the gallery and hands back a picture, as a
     * content:// URI of the app's FileProvider or as a file:// URI.
     */
    private static byte[] pick(RealNameAuthActivity activity, int slot, String name, boolean content) throws IOException {
        // Under files/images; getUriForFile below throws if the provider's paths do not cover the
        // file.
        File file = new File(activity.getFilesDir(), "images/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(2, name.length(), Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        Backend.click(activity, slot);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_photo).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Uri uri = content ? FileProvider.getUriForFile(activity, "com.beldenia.rwq.fileprovider", file) : Uri.fromFile(file);
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(uri));
        Backend.await(() -> ((ImageView) activity.findViewById(slot)).getDrawable() != null);
        return bytes;
    }

    /** Taps a slot of the real-name screen, picks the camera and has it write a picture. */
    private static byte[] camera(RealNameAuthActivity activity, int slot) throws IOException {
        // The camera path needs external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Backend.click(activity, slot);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_camera).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        // Writes the PNG to the EXTRA_OUTPUT URI the screen supplied, as a camera app would, then
        // returns RESULT_OK with no data.
        try (OutputStream out = activity.getContentResolver().openOutputStream(intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(bytes.toByteArray());
        }
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        return bytes.toByteArray();
    }

    /** Waits until the slot's uploaded picture is being loaded into it. */
    private static void awaitPicture(Activity activity, int slot) {
        // Glide stores its request under this tag when it starts loading into the view.
        Backend.await(() -> activity.findViewById(slot).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) != null);
    }

    private static JSONObject auditInfo(String authType) {
        String[] page = new String[1];
        ServiceHttpRequest.getAccountAuditInfo(0, authType, (k, p, e) -> page[0] = p);
        Backend.await(() -> page[0] != null);
        // The application itself sits under the response's "data" object.
        return JSONObject.parseObject(page[0]).getJSONObject("data");
    }

    private static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            // InputStream.readAllBytes needs Java 9 or later.
            return in.readAllBytes();
        }
    }
}
