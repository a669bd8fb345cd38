package com.baidu.idl.face.example;

import static com.pelvevo.homemoudle.HomeTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ID-card OCR example screen shows the OCR service's answer (the service is unreachable here). */
@RunWith(RobolectricTestRunner.class)
public class IdCardRecognizeTest {

    @Test
    public void unreachableOcrServiceOffersAnotherTry() throws Exception {
        File photo = File.createTempFile("idcard", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IdCardRecognizeActivity.class)
                .putExtra("idCardSide", "front").putExtra("filePath", photo.getPath());
        IdCardRecognizeActivity screen = Robolectric.buildActivity(IdCardRecognizeActivity.class, intent).setup().get();
        waitFor(() -> screen.findViewById(R.id.btn_retry).getVisibility() == View.VISIBLE);

        assertTrue(screen.findViewById(R.id.text_net_error).isShown());
        screen.findViewById(R.id.btn_return_home).performClick();
        assertTrue(screen.isFinishing());
    }
}
