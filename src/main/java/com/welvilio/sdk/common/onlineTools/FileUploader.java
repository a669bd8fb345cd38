/*
 * Uploads one file's bytes by POST and returns the server's reply as text, or null. upload reads
 * the agent-wide key, encryption method and SSL settings from AgentConfig and has
 * openUploadConnection build the connection. It then streams the file in 10 KiB chunks, encrypting
 * them through CipherManager when both a key and a method are set. The reply is decrypted by
 * ResponseDecryptor using the method named in the response header. Any failure is logged and ends
 * in a null result.
 */
package com.welvilio.sdk.common.onlineTools;

import android.text.TextUtils;

import com.welvilio.sdk.agent.business.entity.NetworkCustomEventBean;
import com.welvilio.sdk.agent.business.entity.SslConfig;
import com.welvilio.sdk.agent.network.http.UrlConnectionHelper;
import com.welvilio.sdk.agent.system.ResponseDecryptor;
import com.welvilio.sdk.core.AgentConfig;
import com.welvilio.sdk.logging.AgentLogger;
import com.welvilio.sdk.logging.LoggerFactory;
import com.welvilio.sdk.util.CipherManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

/**
 * FileUpLoader upload file data and receive execution result
 */
public class FileUploader {

    /**
     * Prefix for every error message this class logs.
     */
    private static final String TAG = "a";
    private AgentLogger logger = LoggerFactory.getLogger();

    /**
     * Upload a file
     *
     * @param file the file to upload
     * @param url  The http(s) URL for uploading
     * @return return null when no response was read; otherwise the decrypted response text.
     */
    public final String upload(File file, String url) {

        // Declared outside the try so the finally block can pick the HttpURLConnection or
        // HttpsURLConnection cast for disconnect.
        boolean isHttp = false;

        InputStream inputStream = null;
        OutputStream outputStream = null;
        URLConnection urlConnection = null;
        ByteArrayOutputStream baos = null;

        // Only appears in the error log; the connection's real timeouts are the fixed 5000 ms set
        // in openUploadConnection.
        int timeOut = 5000;

        try {
            byte[] uploadEncryptionKey = AgentConfig.getInstance().encryptionKey;
            String uploadEncryptionMethod = AgentConfig.getInstance().encryptionMethod;

            FileInputStream inputFile = new FileInputStream(file);

            isHttp = url.startsWith("http://");

            // openUploadConnection catches its own failures and may return null, in which case
            // connect() throws and is logged below.
            urlConnection = openUploadConnection(url, isHttp, timeOut, uploadEncryptionKey,
                    uploadEncryptionMethod, AgentConfig.getInstance().sslConfig);
            urlConnection.connect();

            // Upload begin

            outputStream = urlConnection.getOutputStream();

            byte[] dataBuffer = new byte[10 * 1024];
            int count = 0;

            long totalBytes = 0;
            // Taken once, before reading, to spot the final block. With a 25000-byte file and a
            // 10240-byte buffer the running totals are 10240, 20480 and 25000, so only the third
            // read goes through encryptLast.
            long fileLength = file.length();
            // Data encryption
            if (uploadEncryptionKey != null && !TextUtils.isEmpty(uploadEncryptionMethod)) {
                // Encryption runs only when a key and a non-empty method are both configured. This
                // is the same condition under which openUploadConnection sends the
                // BR-Encryption-Method request header.
                while ((count = inputFile.read(dataBuffer)) != -1) {
                    totalBytes += count;
                    // the last block is processed differently from the others
                    if (totalBytes >= fileLength) {
                        dataBuffer = CipherManager.getInstance().encryptLast(dataBuffer, uploadEncryptionKey);
                    } else {
                        dataBuffer = CipherManager.getInstance().encryptBlock(dataBuffer, uploadEncryptionKey);
                    }
                    outputStream.write(dataBuffer, 0, count);
                }
            } else {
                while ((count = inputFile.read(dataBuffer)) != -1) {
                    outputStream.write(dataBuffer, 0, count);
                }
            }
            inputFile.close();
            outputStream.flush();

            // 读取返回内容

            if (isHttp) {
                ((HttpURLConnection) urlConnection).getResponseCode();
            } else {
                ((HttpsURLConnection) urlConnection).getResponseCode();
            }

            // Reading the response code above completes the request. If getInputStream throws, as
            // HttpURLConnection does for error statuses, the exception is dropped and upload
            // returns null.
            inputStream = null;
            try {
                inputStream = urlConnection.getInputStream();
            } catch (IOException e) {
            }

            if (inputStream != null) {
                // 读取响应并按 header 指定的方式解密
                baos = new ByteArrayOutputStream();
                byte[] readBuffer = new byte[512];

                int readLen = 0;

                while ((readLen = inputStream.read(readBuffer)) != -1) {
                    baos.write(readBuffer, 0, readLen);
                }
                // The server's header value, the configured key and the configured method all go
                // to ResponseDecryptor, and the result becomes text in the platform default
                // charset.
                String encryptionMethod = urlConnection.getHeaderField("BR-Encryption-Method");
                return new String(ResponseDecryptor.getInstance()
                        .decrypt(encryptionMethod, baos.toByteArray(), uploadEncryptionKey,
                                uploadEncryptionMethod));
            }
        } catch (Throwable e) {
            // Catching Throwable means errors as well as exceptions end here, get logged with the
            // URL, and fall through to return null.
            LoggerFactory.getLogger().error(
                    TAG + " URL: " + url + "    timeOut:" + timeOut
                            + "\r\n" + e.toString());
        } finally {
            // Streams close before the connection disconnects; a failure in any close skips the
            // remaining steps and is only logged.
            try {
                if (baos != null) {
                    baos.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (urlConnection != null) {
                    if (isHttp) {
                        ((HttpURLConnection) urlConnection).disconnect();
                    } else {
                        ((HttpsURLConnection) urlConnection).disconnect();
                    }
                }
            } catch (Throwable e1) {
                logger.error(TAG, new Object[]{e1});
            }
        }
        return null;
    }

    /**
     * Builds a POST connection with input and output enabled and 5-second connect and read
     * timeouts. For HTTPS only, it applies the SslConfig's socket factory and hostname verifier
     * when each is non-null. Failures are logged, not thrown, so the caller may get null or a
     * partly configured connection.
     */
    private static URLConnection openUploadConnection(String url, boolean isHttp, int timeOut, byte[] key,
                                                 String encryptionMethod, SslConfig sslConfig) {

        URLConnection urlCon = null;

        try {
            urlCon = UrlConnectionHelper.wrap(new URL(url).openConnection());
            urlCon.setDoInput(true);
            urlCon.setDoOutput(true);

            if (isHttp) {
                ((HttpURLConnection) urlCon).setRequestMethod(NetworkCustomEventBean.HttpMethod.POST.value());
            } else {
                ((HttpsURLConnection) urlCon).setRequestMethod(NetworkCustomEventBean.HttpMethod.POST.value());
                if (sslConfig != null) {
                    if (sslConfig.getSslSocketFactory() != null) {
                        ((HttpsURLConnection) urlCon).setSSLSocketFactory(sslConfig.getSslSocketFactory());
                    }
                    if (sslConfig.getHostnameVerifier() != null) {
                        ((HttpsURLConnection) urlCon).setHostnameVerifier(sslConfig.getHostnameVerifier());
                    }
                }
            }

            urlCon.setConnectTimeout(5000);
            urlCon.setReadTimeout(5000);
            if (key != null && !TextUtils.isEmpty(encryptionMethod)) {
                urlCon.setRequestProperty("BR-Encryption-Method", encryptionMethod);
            }
        } catch (Throwable tr) {
            LoggerFactory.getLogger().error(TAG, tr);
        }
        return urlCon;
    }
}
