package com.pelvevo.homemoudle;

import static com.pelvevo.homemoudle.HomeTestSupport.*;
import static org.junit.Assert.*;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevo.homemoudle.activity.RideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The ride code of the signed-in user's ride account, or registration without one. */
@RunWith(RobolectricTestRunner.class)
public class RideCodeTest {

    @Before
    public void setUp() {
        startApp();
    }

    @Test
    public void accountHolderSeesQrCode() {
        signIn();
        RideActivity ride = Robolectric.setupActivity(RideActivity.class);
        TextView commit = ride.findViewById(R.id.ride_code_commit);
        waitFor(() -> "刷新".contentEquals(commit.getText()));
        ImageView qr = ride.findViewById(R.id.ride_code);
        assertEquals(View.VISIBLE, qr.getVisibility());
        assertEquals(600, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
        // the whole code, square: no crop of its finder patterns
        assertEquals(ImageView.ScaleType.FIT_CENTER, qr.getScaleType());
        assertEquals(qr.getLayoutParams().width, qr.getLayoutParams().height);

        click(ride.findViewById(R.id.ride_toApplyIndex));
        assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userWithoutAccountIsSentToRegister() {
        signIn("zhaoliu", "Zl123456");
        RideActivity ride = Robolectric.setupActivity(RideActivity.class);
        TextView commit = ride.findViewById(R.id.ride_code_commit);
        waitFor(() -> "去注册".contentEquals(commit.getText()));
        assertEquals(View.GONE, ride.findViewById(R.id.ride_code).getVisibility());
        click(commit);
        assertTrue(nextStarted(ride).endsWith("register?phone=13800000004"));
    }
}
