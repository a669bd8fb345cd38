package com.veltefen.idocr.card;

import static com.pelvevo.homemoudle.HomeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.veltefen.idocr.sdk.bean.VeltefenInitParams;
import com.veltefen.idocr.sdk.bean.VeltefenResult;
import com.veltefen.idocr.sdk.listener.OnGetResultListener;

import java.net.URI;

import backend.BackendServer;
import card.Card;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A travel document is read through an outside reader, only with its own BAC key. */
@RunWith(RobolectricTestRunner.class)
public class TravelDocumentTest {

    @Test
    public void travelDocumentIsReadOnlyWithItsBacKey() throws Exception {
        URI server = URI.create(BackendServer.start(0));
        ResultDispatcher reader = ResultDispatcher.getInstance();
        reader.init(new VeltefenInitParams(RuntimeEnvironment.getApplication(), "nfc-app-000000000001", server.getHost(), server.getPort(), 1), null);
        Card card = Card.passport(0);
        String[] outcome = new String[1];
        OnGetResultListener listener = new OnGetResultListener() {
            @Override
            public void onSuccess(VeltefenResult result) {
                outcome[0] = result.getReqId();
            }

            @Override
            public void onFailed(int code, String msg) {
                outcome[0] = code + " " + msg;
            }
        };

        reader.readTravel(card::apdu, "E12345678", "900101", "310101", false, listener);
        waitFor(() -> outcome[0] != null);
        assertEquals("-53001 读卡失败，请重新贴卡", outcome[0]);
        assertEquals(0, BackendServer.table("travelReads").size());

        outcome[0] = null;
        reader.readTravel(card::apdu, "E12345678", "900101", "300101", false, listener);
        waitFor(() -> outcome[0] != null);
        JsonObject read = BackendServer.table("travelReads").get(0).getAsJsonObject();
        assertEquals("E12345678", read.get("documentNumber").getAsString());
        assertTrue(read.get("reqId").getAsString().startsWith(outcome[0]));
    }
}
