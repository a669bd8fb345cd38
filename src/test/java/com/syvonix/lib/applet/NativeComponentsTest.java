package com.syvonix.lib.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.pelvevo.homemoudle.HomeTestSupport;
import com.syvonix.lib.applet.canvas.draw.CanvasView;
import com.syvonix.lib.applet.main.FinAppHomeActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/** Native components a mini-program's page places over its web view, through the page's own calls. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeComponentsTest {

    private FinAppHomeActivity activity;
    private WebView page;

    private void openPage() {
        HomeTestSupport.startApp();
        activity = AppletLaunchTest.launch("fin-demo");
        page = AppletLaunchTest.startService(activity);
        AppletLaunchTest.publish(page, "custom_event_DOMContentLoaded", "{}");
    }

    /** Calls the SDK from the page's script (FinAppJSCore.invoke) and returns the callback script it answers with. */
    private String invoke(String event, String params, String callbackId) {
        Object core = shadowOf(page).getJavascriptInterface("FinAppJSCore");
        String before;
        try {
            Method invoke = core.getClass().getMethod("invoke", String.class, String.class, String.class);
            invoke.setAccessible(true);
            before = shadowOf(page).getLastEvaluatedJavascript();
            invoke.invoke(core, event, params, callbackId);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        String after = shadowOf(page).getLastEvaluatedJavascript();
        return after == null || after.equals(before) ? null : after;
    }

    private View find(String tag) {
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    @Test
    public void aCanvasIsInsertedDrawnUpdatedAndRemoved() throws Exception {
        openPage();
        String answer = invoke("insertCanvas", "{\"canvasId\":\"c1\",\"position\":{\"left\":0,\"top\":0,\"width\":40,\"height\":20}}", "1");
        assertTrue(answer, answer.contains("(1,{\"errMsg\":\"insertCanvas:ok\"})"));
        CanvasView canvas = (CanvasView) find("c1");
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(40 * density), canvas.getLayoutParams().width);

        canvas.layout(0, 0, canvas.getLayoutParams().width, canvas.getLayoutParams().height);
        canvas.getCanvasContext().setActions(new JSONArray("[{\"method\":\"setFillStyle\",\"data\":[\"normal\",[255,0,0,255]]},"
                + "{\"method\":\"fillPath\",\"data\":[{\"method\":\"rect\",\"data\":[0,0,20,20]}]}]"), false);
        Bitmap drawn = canvas.getBitmap();
        assertEquals(Color.RED, drawn.getPixel(Math.round(10 * density), Math.round(10 * density)));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(Math.round(30 * density), Math.round(10 * density)));

        invoke("updateCanvas", "{\"canvasId\":\"c1\",\"position\":{\"left\":5,\"top\":0,\"width\":60,\"height\":20}}", "2");
        assertEquals(Math.round(60 * density), canvas.getLayoutParams().width);
        // a canvas that is not there: the page gets no answer
        assertNull(invoke("updateCanvas", "{\"canvasId\":\"c9\",\"position\":{}}", "3"));
        assertTrue(invoke("removeCanvas", "{\"canvasId\":\"c1\"}", "4").contains("removeCanvas:ok"));
        assertNull(find("c1"));
    }

    @Test
    public void aLineDashOfOneLengthDashesOnAndOffByIt() throws Exception {
        openPage();
        invoke("insertCanvas", "{\"canvasId\":\"c1\",\"position\":{\"left\":0,\"top\":0,\"width\":40,\"height\":20}}", "1");
        CanvasView canvas = (CanvasView) find("c1");
        canvas.layout(0, 0, canvas.getLayoutParams().width, canvas.getLayoutParams().height);
        canvas.getCanvasContext().setActions(new JSONArray("[{\"method\":\"setStrokeStyle\",\"data\":[\"normal\",[255,0,0,255]]},"
                + "{\"method\":\"setLineWidth\",\"data\":[4]},{\"method\":\"setLineDash\",\"data\":[[5],0]},"
                + "{\"method\":\"strokePath\",\"data\":[{\"method\":\"moveTo\",\"data\":[0,10]},{\"method\":\"lineTo\",\"data\":[40,10]}]}]"), false);
        Bitmap drawn = canvas.getBitmap();
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(Color.RED, drawn.getPixel(Math.round(2.5f * density), Math.round(10 * density)));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(Math.round(7.5f * density), Math.round(10 * density)));
    }

    @Test
    public void coversNativeViewsAndPickersFollowThePage() {
        openPage();
        String cover = "{\"viewId\":\"t1\",\"position\":{\"left\":0,\"top\":0,\"width\":80,\"height\":20},\"label\":{\"content\":\"%s\"}}";
        invoke("insertTextView", String.format(cover, "停车场入口"), "1");
        assertTrue(AppletLaunchTest.showsText(find("t1"), "停车场入口"));
        invoke("updateTextView", String.format(cover, "停车场出口"), "2");
        assertTrue(AppletLaunchTest.showsText(find("t1"), "停车场出口"));
        invoke("removeTextView", "{\"viewId\":\"t1\"}", "3");
        assertNull(find("t1"));
        assertTrue(invoke("removeTextView", "{\"viewId\":\"t1\"}", "4").contains("removeTextView:fail"));

        // a camera with no camera implementation registered by the host: an empty place in the page
        invoke("showNativeView", "{\"nativeViewId\":\"n1\",\"type\":\"camera\",\"style\":{\"width\":100,\"height\":50}}", "5");
        View place = find("n1");
        assertEquals(1, ((android.view.ViewGroup) place).getChildCount());
        invoke("updateNativeView", "{\"nativeViewId\":\"n1\",\"style\":{\"top\":30}}", "6");
        assertEquals(Math.round(30 * activity.getResources().getDisplayMetrics().density), ((android.widget.FrameLayout.LayoutParams) place.getLayoutParams()).topMargin);
        assertNull(invoke("invokeNativeViewTask", "{\"nativeViewId\":\"n9\",\"eventName\":\"takeCameraPhoto\"}", "7"));
        invoke("hideNativeView", "{\"nativeViewId\":\"n1\"}", "8");
        assertNull(find("n1"));

        // the picker's preselection is held within its range
        invoke("showPickerView", "{\"array\":[\"A区\",\"B区\",\"C区\"],\"current\":9,\"headerText\":\"选择车位\"}", "9");
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(AppletLaunchTest.showsText(picker.getWindow().getDecorView(), "选择车位"));
        picker.findViewById(R.id.btnConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("(9,{\"errMsg\":\"showPickerView:ok\",\"index\":2})"));
        // a time before the picker's range: the range's first time is preselected
        invoke("showDatePickerView", "{\"mode\":\"time\",\"current\":\"07:00\",\"range\":{\"start\":\"08:30\",\"end\":\"18:00\"}}", "10");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("\"value\":\"08:30\""));
        assertTrue(invoke("showDatePickerView", "{\"mode\":\"week\"}", "11").contains("showDatePickerView:fail"));
    }

    @Test
    public void aVideoPlayerIsPlacedOperatedAndRemoved() {
        openPage();
        invoke("insertVideoPlayer", "{\"videoPlayerId\":\"v1\",\"src\":\"https://127.0.0.1:9/park.mp4\",\"position\":{\"width\":160,\"height\":90}}", "1");
        android.widget.VideoView player = (android.widget.VideoView) find("v1");
        assertEquals(Math.round(160 * activity.getResources().getDisplayMetrics().density), player.getLayoutParams().width);
        assertTrue(invoke("operateVideoPlayer", "{\"videoPlayerId\":\"v1\",\"type\":\"play\"}", "2").contains("operateVideoPlayer:ok"));
        assertTrue(invoke("operateVideoPlayer", "{\"videoPlayerId\":\"v1\",\"type\":\"rewind\"}", "3").contains("operateVideoPlayer:fail"));
        invoke("removeVideoPlayer", "{\"videoPlayerId\":\"v1\"}", "4");
        assertNull(find("v1"));
        assertTrue(invoke("operateVideoPlayer", "{\"videoPlayerId\":\"v1\",\"type\":\"play\"}", "5").contains("operateVideoPlayer:fail"));
    }

    @Test
    public void anIdCardInputTypesOnTheKeyboardOfTheSdk() {
        openPage();
        invoke("showKeyboard", "{\"inputId\":7,\"value\":\"3101\",\"type\":\"idcard\",\"style\":{\"width\":200,\"height\":30}}", "1");
        View root = activity.getWindow().getDecorView();
        root.findViewById(R.id.b5).performClick();
        root.findViewById(R.id.bX).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.EditText input = activity.finAppletContainer.getCurrentPage().getCurrentPageCore().getTextEditorManager().getEditText();
        assertEquals("31015X", input.getText().toString());
        invoke("updateInput", "{\"inputId\":7,\"value\":\"110\"}", "2");
        assertEquals("110", input.getText().toString());
    }

    @Test
    public void aKeyboardAccessoryInsertedWhileAnotherShowsIsAddedHidden() {
        openPage();
        invoke("insertKeyboardAccessory", "{\"id\":\"k1\",\"inputId\":1}", "1");
        // the keyboard comes up for the first input, with its accessory
        activity.finAppletContainer.getCurrentPage().getCurrentPageCore().updateKeyboardConfirmBar(1, 300, false);
        assertEquals(View.VISIBLE, find("k1").getVisibility());
        invoke("insertKeyboardAccessory", "{\"id\":\"k2\",\"inputId\":2}", "2");
        assertEquals(View.GONE, find("k2").getVisibility());
    }

    @Test
    public void aCameraAsksItsScopeThenFindsNoCameraOnThisDevice() {
        openPage();
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        invoke("insertCamera", "{\"cameraId\":\"cam1\",\"position\":{\"width\":120,\"height\":90}}", "1");
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppletLaunchTest.showsText(ask.getWindow().getDecorView(), "申请使用你的摄像头"));
        ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        HomeTestSupport.waitFor(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("insertCamera:fail can not connect"));
        assertEquals(0, ((android.view.ViewGroup) find("cam1")).getChildCount());
    }

    @Test
    public void anHtmlWebViewWithAHeaderThatIsNotJsonIsAnsweredWithAFailure() {
        openPage();
        String answer = invoke("insertHTMLWebView", "{\"src\":\"https://127.0.0.1:9/a.html\",\"header\":\"not json\"}", "1");
        assertTrue(answer, answer.contains("(1,{\"errMsg\":\"insertHTMLWebView: faile"));
    }
}
