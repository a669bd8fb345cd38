package com.veltefen.idocr.card;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HttpPostThread extends Thread {

    public String body,url;
    public Handler handler;

    public HttpPostThread(String url, String body, Handler handler) {
        this.url = url;
        this.handler = handler;
        this.body = body;
    }

    public void post() {
        try {
            URL httpUrl = new URL(url);
            if(url.startsWith("https://")){
                HttpsURLConnection conn = (HttpsURLConnection)com.welvilio.sdk.agent.d.a.k.t(httpUrl.openConnection());
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                // Connect and read each time out after 20 seconds.
                conn.setConnectTimeout(20*1000);
                conn.setReadTimeout(20*1000);
                OutputStream out = conn.getOutputStream();
                // The body is sent as UTF-8, while the reply is decoded with the platform default
                // charset.
                out.write(this.body.getBytes("UTF-8"));
                out.flush();
                out.close();
                // getOutputStream has already opened the connection, so this connect call is
                // ignored.
                conn.connect();
                InputStream response = conn.getInputStream();
                ByteArrayOutputStream ou = new ByteArrayOutputStream();
                byte[] buff = new byte[1024 * 4];
                int retu = -1;
                // Reads 4 KB chunks until read returns -1 at end of stream.
                while ((retu = response.read(buff)) != -1) {
                    ou.write(buff, 0, retu);
                }
                String result = new String(ou.toByteArray());
                response.close();
                ou.close();
                // With no handler the reply is read and then discarded.
                if (handler == null) {
                    return;
                }
                Message message = Message.obtain();
                message.obj = result;
                if (!(handler instanceof Handler)) {
                    handler.sendMessage(message);
                } else {
                    com.welvilio.sdk.agent.d.a.c_2.d(handler, message);
                }
            }else {
                HttpURLConnection conn = (HttpURLConnection)com.welvilio.sdk.agent.d.a.k.t(httpUrl.openConnection());
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(20*1000);
                conn.setReadTimeout(20*1000);
                OutputStream out = conn.getOutputStream();
                out.write(this.body.getBytes("UTF-8"));
                out.flush();
                out.close();
                conn.connect();
                InputStream response = conn.getInputStream();
                ByteArrayOutputStream ou = new ByteArrayOutputStream();
                byte[] buff = new byte[1024 * 4];
                int retu = -1;
                while ((retu = response.read(buff)) != -1) {
                    ou.write(buff, 0, retu);
                }
                String result = new String(ou.toByteArray());
                response.close();
                ou.close();
                if (handler == null) {
                    return;
                }
                Message message = Message.obtain();
                message.obj = result;
                if (!(handler instanceof Handler)) {
                    handler.sendMessage(message);
                } else {
                    com.welvilio.sdk.agent.d.a.c_2.d(handler, message);
                }
            }

        } catch (Exception e) {
            // Failure is signalled by what -1 alone, with no obj; ResultHandler relies on this
            // code.
            if (handler != null) {
                if (!(handler instanceof Handler)) {
                    handler.sendEmptyMessage(-1);
                } else {
                    com.welvilio.sdk.agent.d.a.c_2.c(handler, -1);
                }
            }
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        post();
    }
}
