package com.pelvevo.homemoudle;

import static com.pelvevo.homemoudle.HomeTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.activity.ProductCaptureActivity;
import com.pelvevo.homemoudle.activity.CommodityActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** A photo from the camera screen is uploaded and the recognised product is shown. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommodityTest {

    private CommodityActivity screen;
    private Intent capture;

    @Before
    public void setUp() {
        startApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen = Robolectric.setupActivity(CommodityActivity.class);
        capture = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductCaptureActivity.class.getName(), capture.getComponent().getClassName());
    }

    private void photograph(int color) throws Exception {
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        File file = new File(screen.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void recognisedProductIsShown() throws Exception {
        photograph(0xFFE02424);
        TextView name = screen.findViewById(R.id.ride_commodity_name);
        waitFor(() -> "可口可乐 330ml".contentEquals(name.getText()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ride_commodity_content).getVisibility());
        assertEquals("碳酸饮料", ((TextView) screen.findViewById(R.id.ride_commodity_productCategory)).getText().toString());
        assertTrue(requested("/txcloud/image/detectProduct"));
    }

    @Test
    public void unknownProductShowsNoContent() throws Exception {
        photograph(0xFFFFFFFF);
        TextView lemma = screen.findViewById(R.id.ride_commodity_lemmaAbstract);
        waitFor(() -> "暂无百科信息".contentEquals(lemma.getText()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ride_commodity_no_content).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ride_commodity_content).getVisibility());
    }
}
