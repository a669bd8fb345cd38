package com.tortetra.android.usermoudle;

import static com.pelvevo.homemoudle.HomeTestSupport.click;
import static com.pelvevo.homemoudle.HomeTestSupport.findText;
import static com.tortetra.android.usermoudle.UserTests.await;
import static com.tortetra.android.usermoudle.UserTests.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.widget.TextView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.ui.FaceVerifyActivity;
import com.tencent.cloud.huiyansdkface.facelight.ui.widget.TipDialog;
import com.tencent.cloud.huiyansdknfc.NfcActivity;
import com.tencent.cloud.huiyansdknfc.NfcConfirmDialog;
import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.net.CallbackAdapter;
import com.tortetra.android.common.net.ResultCallback;
import com.tortetra.android.usermoudle.api.CertificationApi;
import com.tortetra.android.usermoudle.ui.face.FaceActivity;
import com.tortetra.android.usermoudle.ui.face.FaceFailActivity;
import com.tortetra.android.usermoudle.ui.face.FaceSuccessActivity;
import com.tortetra.android.usermoudle.ui.face.FaceYidunOcrActivity;
import com.tortetra.android.usermoudle.ui.userverify.ActivityUsrVeriChoose;
import com.tortetra.android.usermoudle.ui.userverify.ActivityUsrVeriSpecial;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.BackendServer;
import card.Card;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

/** The real-name route chooser and its routes (face and OCR services are stand-ins). */
@RunWith(RobolectricTestRunner.class)
public class VerificationTest {

    @Before
    public void setUp() throws Exception {
        UserTests.startApp();
        UserTests.signIn("zhangsan", "Zs123456");
    }

    private String next(android.app.Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void faceRouteOrdersACheckAndShowsTheFailureWhenTheFaceServiceIsMissing() {
        ActivityUsrVeriChoose choose = Robolectric.setupActivity(ActivityUsrVeriChoose.class);
        AppContext.getInstance().getUserModule().openAccount(choose, 5, false);
        assertEquals(ActivityUsrVeriChoose.class.getName(), next(choose));
        shadowOf(choose.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        choose.findViewById(R.id.usr_verify_realname_lo).performClick();
        assertEquals(FaceActivity.class.getName(), next(choose));

        FaceActivity face = Robolectric.setupActivity(FaceActivity.class);
        ((EditText) face.findViewById(R.id.usr_face_name)).setText("张三");
        ((EditText) face.findViewById(R.id.usr_face_idcard)).setText("110101199001011237");
        face.findViewById(R.id.usr_face_commit).performClick();
        await(() -> shadowOf(face).peekNextStartedActivity() != null);
        // the SDK's screen: no face service, so "no more tries" and leave its result page
        FaceVerifyActivity sdk = Robolectric.buildActivity(FaceVerifyActivity.class, shadowOf(face).getNextStartedActivity()).setup().get();
        await(() -> ShadowDialog.getLatestDialog() instanceof TipDialog);
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不再尝试").performClick();
        await(() -> sdk.findViewById(R.id.exit_button) != null);
        assertEquals(WbCloudFaceVerifySdk.NOT_AVAILABLE, ((TextView) sdk.findViewById(R.id.reason)).getText().toString());
        sdk.findViewById(R.id.exit_button).performClick();
        await(() -> shadowOf(face).peekNextStartedActivity() != null);

        Intent fail = shadowOf(face).getNextStartedActivity();
        assertEquals(FaceFailActivity.class.getName(), fail.getComponent().getClassName());
        assertEquals(WbCloudFaceVerifySdk.NOT_AVAILABLE, fail.getStringExtra("error"));
        JsonObject order = BackendServer.table("faceOrders").get(0).getAsJsonObject();
        assertEquals("u-1001", order.get("userId").getAsString());
        assertEquals("张三", order.get("name").getAsString());
    }

    /** The NFC route's screen, signed in to the NFC service, waiting for a card. */
    private NfcActivity nfcScreen() {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ActivityUsrVeriChoose choose = Robolectric.setupActivity(ActivityUsrVeriChoose.class);
        shadowOf(NfcAdapter.getDefaultAdapter(choose)).setEnabled(true);
        click(choose.findViewById(R.id.usr_verify_realname_nfc));
        await(() -> shadowOf(choose).peekNextStartedActivity() != null);
        NfcActivity screen = Robolectric.buildActivity(NfcActivity.class, shadowOf(choose).getNextStartedActivity()).setup().get();
        await(shadowOf(NfcAdapter.getDefaultAdapter(screen))::isInReaderMode);
        return screen;
    }

    @Test
    public void nfcRouteReadsTheIdCardThroughTheEidReader() {
        NfcActivity screen = nfcScreen();
        shadowOf(NfcAdapter.getDefaultAdapter(screen)).dispatchTagDiscovered(Card.idCard(0).tag());
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        assertEquals(FaceSuccessActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, requests("/nfc/api/idap/nfcLogin"));
        JsonObject read = BackendServer.table("nfcReads").get(0).getAsJsonObject();
        assertEquals("110101199001011237", read.get("idCard").getAsString());
        assertEquals("张三", UserTests.user("u-1001").get("name").getAsString());
    }

    @Test
    public void cardThatStopsAnsweringIsOfferedAnotherTry() {
        NfcActivity screen = nfcScreen();
        Card card = Card.idCard(0);
        card.take();
        shadowOf(NfcAdapter.getDefaultAdapter(screen)).dispatchTagDiscovered(card.tag());
        await(() -> ShadowDialog.getLatestDialog() instanceof NfcConfirmDialog);

        TextView tip = ShadowDialog.getLatestDialog().findViewById(com.tencent.cloud.huiyansdknfc.R.id.wb_nfc_dialog_tip);
        assertEquals("读卡失败，请重新贴卡", tip.getText().toString());
        assertEquals(0, BackendServer.table("nfcReads").size());
    }

    @Test
    public void manualChannelOpensTheReviewPage() throws InterruptedException {
        ActivityUsrVeriChoose choose = Robolectric.setupActivity(ActivityUsrVeriChoose.class);
        Thread.sleep(550); // the entries ignore a tap within 500 ms of the last one, app-wide
        choose.findViewById(R.id.usr_verify_special).performClick();
        assertEquals(ActivityUsrVeriSpecial.class.getName(), next(choose));
    }

    @Test
    public void malformedIdNumberIsNotSent() {
        FaceActivity face = Robolectric.setupActivity(FaceActivity.class);
        ((EditText) face.findViewById(R.id.usr_face_name)).setText("张三");
        ((EditText) face.findViewById(R.id.usr_face_idcard)).setText("11010119900101");
        face.findViewById(R.id.usr_face_commit).performClick();

        assertTrue(ShadowToast.showedToast("请输入正确的身份证号"));
        assertEquals(0, requests("/txcloud/face/uploadIdentityInfo"));
    }

    @Test
    public void scanWithoutTheOcrEngineEndsTheScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FaceYidunOcrActivity scan = Robolectric.setupActivity(FaceYidunOcrActivity.class);
        await(scan::isFinishing);

        assertEquals(0, requests("/txcloud/face/ocrIdCard"));
    }

    @Test
    public void pictureThatIsNoIdCardIsRefusedByTheOcrService() throws Exception {
        File picture = File.createTempFile("card", ".jpg");
        Files.write(picture.toPath(), "a landscape".getBytes(StandardCharsets.UTF_8));
        String[] error = new String[1];
        new CertificationApi().uploadOcr("u-1001", picture, null, new CallbackAdapter(new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                error[0] = "";
            }

            @Override
            public void onFailure(String msg) {
                error[0] = msg;
            }
        }));
        await(() -> error[0] != null);

        assertEquals("未识别到身份证，请重新拍摄", error[0]);
    }
}
