package com.pelvevo.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.tortetra.android.common.AppConfig2;
import com.tortetra.android.usermoudle.ui.login.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as Android does (Application from the manifest, then the launcher activity), or
 * the activity named in app.args with its extras (and, with app.scan, answers its QR scan with that
 * text), and prints each screen's view tree and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchScreens {

    static int backendPort() {
        return URI.create(AppConfig2.BASE_URL).getPort();
    }

    @Test
    public void launch() throws Exception {
        String[] args = System.getProperty("app.args", "").trim().split("\\s+");
        String[] login = System.getProperty("app.login", "").split(":", 2);
        Context ctx = RuntimeEnvironment.getApplication();
        if (args[0].isEmpty()) {
            startFromLauncher(ctx, login);
        } else {
            if (login.length == 2) {
                agree(ctx);
                signIn(open(new Intent(ctx, LoginActivity.class)), login);
            }
            Intent intent = new Intent(ctx, Class.forName(args[0]));
            for (int i = 1; i < args.length; i++) {
                String[] kv = args[i].split("=", 2);
                intent.putExtra(kv[0], kv[1]);
            }
            String scan = System.getProperty("app.scan", "");
            if (scan.isEmpty()) {
                open(intent);
                return;
            }
            // the user allows the camera, and the scanner reads the code given in app.scan
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
            Activity screen = open(intent);
            Intent scanner = shadowOf(screen).getNextStartedActivityForResult().intent;
            shadowOf(screen).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("qr_scan_result", scan));
            settle(2500);
            if (ShadowToast.getTextOfLatestToast() != null) showToast(screen, ShadowToast.getTextOfLatestToast());
        }
    }

    /** A toast as the screen shows it: its text at the bottom of the window. */
    private static void showToast(Activity screen, String text) throws IOException {
        System.out.println("toast: " + text);
        TextView toast = new TextView(screen);
        toast.setText(text);
        toast.setPadding(32, 16, 32, 16);
        toast.setBackgroundColor(0xCC333333);
        toast.setTextColor(0xFFFFFFFF);
        android.widget.FrameLayout window = new android.widget.FrameLayout(screen);
        window.setBackgroundColor(0xFFFFFFFF);
        window.addView(toast, new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL));
        View root = screen.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        window.layout(0, 0, root.getWidth(), root.getHeight());
        show(window, screen.getClass().getSimpleName() + "-toast");
    }

    /** Opens the launcher activity and agrees to the user agreement it asks for. */
    private Activity agree(Context ctx) throws Exception {
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        Activity splash = open(launch);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            show(dialog.getWindow().getDecorView(), splash.getClass().getSimpleName() + "-dialog");
            View agree = findText(dialog.getWindow().getDecorView(), "同意");
            System.out.println("clicking " + ((TextView) agree).getText());
            agree.performClick();
            settle(500);
        }
        return splash;
    }

    private void startFromLauncher(Context ctx, String[] login) throws Exception {
        Activity splash = agree(ctx);
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) return;
        Activity main = open(next);
        TabLayout tabs = tabs(main);
        for (int i = 1; tabs != null && i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            settle(1500);
            show(main.getWindow().getDecorView(), main.getClass().getSimpleName() + "-tab" + (i + 1));
        }
        if (login.length < 2 || tabs == null) return;
        // the mine tab's login gate (its user name), then the main screen again, signed in
        main.findViewById(com.pelvevo.homemoudle.R.id.home_me_tv_user_name).performClick();
        signIn(open(shadowOf(main).getNextStartedActivity()), login);
        main = open(new Intent(ctx, main.getClass()));
        tabs(main).getTabAt(tabs.getTabCount() - 1).select();
        settle(2500);
        show(main.getWindow().getDecorView(), main.getClass().getSimpleName() + "-signed-in");
        // the profile (the login screen hands a signed-in user on to it) and the real-name entry
        main.findViewById(com.pelvevo.homemoudle.R.id.home_me_tv_user_name).performClick();
        open(shadowOf(open(shadowOf(main).getNextStartedActivity())).getNextStartedActivity());
        main.findViewById(com.pelvevo.homemoudle.R.id.home_me_veriinfo_lo).performClick();
        open(shadowOf(main).getNextStartedActivity());
        // the wallet from the mine tab's wallet card (its first tap loads the wallet's state)
        View wallet = main.findViewById(com.pelvevo.homemoudle.R.id.home_me_wallet).findViewById(com.pelvevo.wallatmoudle.R.id.wallet_my_zt);
        Intent walletScreen = null;
        for (int i = 0; i < 20 && walletScreen == null; i++) {
            wallet.performClick();
            settle(300);
            for (Intent s; (s = shadowOf(main).getNextStartedActivity()) != null; ) {
                if (s.getComponent().getClassName().contains(".wallatmoudle.")) walletScreen = s;
            }
        }
        if (walletScreen != null) open(walletScreen);
        // the workbench (where the backend grants it) and the screen of each entry the role shows
        Thread.sleep(550);
        main.findViewById(com.pelvevo.homemoudle.R.id.home_me_tv_works).performClick();
        Intent bench = shadowOf(main).getNextStartedActivity();
        if (bench == null || !bench.getComponent().getClassName().endsWith(".WorkBenchMainActivity")) return;
        Activity workbench = open(bench);
        for (int id : WORKBENCH_ENTRIES) {
            if (workbench.findViewById(id).isShown()) {
                workbench.findViewById(id).performClick();
                Intent screen = shadowOf(workbench).getNextStartedActivity();
                if (screen != null && screen.getComponent().getClassName().contains(".workbench.")) open(screen);
            }
        }
    }

    private static final int[] WORKBENCH_ENTRIES = {com.tortetra.android.workbench.R.id.work_re_admin,
            com.tortetra.android.workbench.R.id.work_re_limits, com.tortetra.android.workbench.R.id.work_re_employees,
            com.tortetra.android.workbench.R.id.re_work_organ_structure, com.tortetra.android.workbench.R.id.work_re_address,
            com.tortetra.android.workbench.R.id.work_park_re};

    /** The main screen's own bottom tabs: a direct child of its layout (its pages hold tab bars too). */
    private static TabLayout tabs(Activity main) {
        ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        TabLayout tabs = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof TabLayout) tabs = (TabLayout) root.getChildAt(i);
        }
        return tabs;
    }

    /** Signs in with user name and password on the login screen, as a user does. */
    private void signIn(Activity login, String[] account) throws Exception {
        ((CheckBox) login.findViewById(com.tortetra.android.usermoudle.R.id.usr_login_agreecheck)).setChecked(true);
        login.findViewById(com.tortetra.android.usermoudle.R.id.usr_login_type_account).performClick();
        ((EditText) login.findViewById(com.tortetra.android.usermoudle.R.id.usr_login_phone)).setText(account[0]);
        ((EditText) login.findViewById(com.tortetra.android.usermoudle.R.id.usr_login_verification)).setText(account[1]);
        Thread.sleep(550); // the login button ignores taps within 500 ms of the last one
        login.findViewById(com.tortetra.android.usermoudle.R.id.usr_login_btn).performClick();
        settle(2500);
        System.out.println("signed in: " + login.isFinishing());
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        settle(2500);
        show(a.getWindow().getDecorView(), a.getClass().getSimpleName());
        return a;
    }

    /** Lets background requests answer and the main looper run their callbacks. */
    static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void show(View root, String name) throws IOException {
        System.out.println("== " + name + " (" + root.getWidth() + "x" + root.getHeight() + ")");
        dump(root, "  ");
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = new File(System.getProperty("screenshots.dir", "target/screenshots"));
        dir.mkdirs();
        File out = new File(dir, name + ".png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() == View.GONE) return;
        String text = v instanceof TextView && ((TextView) v).getText().length() > 0 ? " text=\"" + ((TextView) v).getText() + "\"" : "";
        String items = v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null ? " items=" + ((RecyclerView) v).getAdapter().getItemCount() : "";
        String id = v.getId() > 0 ? " id=" + idName(v) : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text + items);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    private static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "0x" + Integer.toHexString(v.getId());
        }
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
