/*
 * Sends one HTTP or HTTPS request and fills an HttpRequestRecord with what happened. The record
 * holds the URL, method, body, headers as JSON, status, response headers, size, body and timings.
 * It is filled step by step, so after a thrown failure it keeps whatever was set before the throw,
 * plus the error message and the code ExceptionReporter derives. Timings are stored multiplied by
 * 1000 and floored at 999, and the response body is kept only when it fits within the caller's
 * limit.
 */
package com.welvilio.sdk.common.onlineTools;

import android.os.SystemClock;
import android.text.TextUtils;

import com.welvilio.sdk.agent.business.entity.NetworkCustomEventBean.HttpMethod;
import com.welvilio.sdk.agent.business.entity.instruction.HttpRequestRecord;
import com.welvilio.sdk.agent.network.http.UrlConnectionHelper;
import com.welvilio.sdk.agent.system.ExceptionReporter;
import com.welvilio.sdk.logging.AgentLogger;
import com.welvilio.sdk.logging.LoggerFactory;
import com.welvilio.sdk.netdata.RequestData;
import com.welvilio.sdk.util.BodyCodec;
import com.welvilio.sdk.util.JsonEncoder;
import com.welvilio.sdk.util.MapUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * An tool that send Http/HttpS request and receive the execution results.
 */
public class HttpRequestSender {

    private static final String TAG = "b";
    private AgentLogger logger = LoggerFactory.getLogger();

    /**
     * timeOut is in seconds and applies to both connect and read; responseLimit bounds both the
     * declared-length check and the buffered body.
     */
    public final HttpRequestRecord request(String url, String method, String data, Map<String, Object> headers, int timeOut, int responseLimit) {

        boolean isHttp = false;

        InputStream responseInputStream = null;
        OutputStream outputStream = null;
        ByteArrayOutputStream baos = null;
        URLConnection urlConnection = null;
        // Created before the try and returned after the finally block, so callers get a record
        // rather than null even when the request fails.
        HttpRequestRecord httpRequestInstructionData = new HttpRequestRecord();
        httpRequestInstructionData.setUrl(url);
        httpRequestInstructionData.setMethod(method);
        if (!TextUtils.isEmpty(data)) {
            httpRequestInstructionData.setRequestBody(data);
        }
        // 设置 header 信息
        if (null != headers) {
            String headersStr = JsonEncoder.toJson(MapUtils.toStringMap(headers));
            httpRequestInstructionData.setRequestHeaders(headersStr);
        }

        try {
            // Case-sensitive prefix check: every other URL is cast to HttpsURLConnection below.
            isHttp = url.startsWith("http://");

            // 超时时间最多 120 秒
            timeOut = timeOut > 120 ? 120 : timeOut;

            URL target = new URL(url);

            urlConnection = UrlConnectionHelper.wrap(target.openConnection());
            // Input and output are enabled only for POST requests.
            if (HttpMethod.POST.value().equals(method)) {
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
            }
            if (isHttp) {
                ((HttpURLConnection) urlConnection).setRequestMethod(method);
            } else {
                ((HttpsURLConnection) urlConnection).setRequestMethod(method);
            }
            // A timeout at or below zero skips both setters, so the URLConnection defaults apply.
            // A requested 300 was already clamped to 120, which gives 120000 ms here.
            if (timeOut > 0) {
                urlConnection.setConnectTimeout(timeOut * 1000);
                urlConnection.setReadTimeout(timeOut * 1000);
            }
            if (headers != null && headers.size() > 0) {
                for (Map.Entry<String, Object> entry : headers.entrySet()) {
                    // Each value's toString() is sent, replacing any earlier value set for the
                    // same key.
                    urlConnection.setRequestProperty(entry.getKey(), entry.getValue().toString());
                }
            }

            int connectCost;

            // 计算连接时间
            try {
                URL cUrl = new URL(url);
                // The host lookup time from MapUtils is recorded as the connect time. A URL that
                // will not parse gives 0, which the floor below turns into 999.
                connectCost = MapUtils.getHostLookupTime(cUrl.getHost());
            } catch (MalformedURLException e) {
                connectCost = 0;
            }
            httpRequestInstructionData.setConnectTime(Math.max(connectCost * 1000, 999));

            // Data connection begin
            long connectBeginTime = SystemClock.uptimeMillis();
            // Time from connect() until the status code arrives covers connecting, sending and
            // waiting.
            urlConnection.connect();
            long sendCost = 0;
            // sendCost covers only writing and flushing the body. A null body skips output
            // entirely, while an empty string still opens the stream and writes zero bytes.
            if (data != null) {
                long sendBeginTime = SystemClock.uptimeMillis();
                outputStream = urlConnection.getOutputStream();
                outputStream.write(data.getBytes());
                outputStream.flush();
                long sendEndTime = SystemClock.uptimeMillis();

                sendCost = sendEndTime - sendBeginTime;
            }
            int resCode = 0;
            if (isHttp) {
                resCode = ((HttpURLConnection) urlConnection).getResponseCode();
            } else {
                resCode = ((HttpsURLConnection) urlConnection).getResponseCode();
            }
            long connectEndTime = SystemClock.uptimeMillis();
            long connectElapsed = connectEndTime - connectBeginTime;

            // 连接耗时按 2:5 拆分
            long sendShare = (connectElapsed << 1) / 7;

            // connectElapsed is split 2:5. With 70 ms, sendShare is 140 / 7 = 20, so send time is
            // 20000 and wait time 50000. With 3 ms, integer division gives 0, so send time is
            // floored to 999 and wait time is 3000.
            httpRequestInstructionData.setSendTime(Math.max(sendShare * 1000L, 999L));
            httpRequestInstructionData.setWaitTime(Math.max((connectElapsed - sendShare) * 1000L, 999L));

            // 本地指令的 http 发送请求的报文发送部分，无报文时沿用连接耗时
            if (data == null) {
                // Without a body there is no separate send measurement, so the whole
                // connect-to-status time becomes the request time.
                sendCost = connectElapsed;
            }
            httpRequestInstructionData.setRequestTime(Math.max(sendCost * 1000L, 999L));

            // Statuses 400 through 600 inclusive mark an HTTP error with code 4 and the server's
            // reason phrase; other statuses leave the error fields unset.
            if (resCode >= 400 && resCode <= 600) {
                httpRequestInstructionData.setErrorType("http");
                httpRequestInstructionData.setErrorCode(4);
                if (isHttp) {
                    httpRequestInstructionData.setErrorMessage(((HttpURLConnection) urlConnection).getResponseMessage());
                } else {
                    httpRequestInstructionData.setErrorMessage(((HttpsURLConnection) urlConnection).getResponseMessage());
                }
            }
            // One HttpURLConnection cast serves both schemes because HttpsURLConnection extends
            // it.
            httpRequestInstructionData.setMethod(((HttpURLConnection) urlConnection).getRequestMethod());
            httpRequestInstructionData.setStatusCode(resCode);

            MapUtils.HeaderInfo headerInfo = MapUtils.parseHeaders(urlConnection.getHeaderFields());
            if (!TextUtils.isEmpty(headerInfo.content)) {
                httpRequestInstructionData.setResponseHeaders(headerInfo.content);
            }

            // Data receiving
            try {
                // HttpURLConnection throws here for error statuses; the exception is dropped and
                // the error stream is tried next, so an error body can still be recorded.
                responseInputStream = urlConnection.getInputStream();
            } catch (IOException e) {

            }

            if (responseInputStream == null) {
                try {
                    responseInputStream = ((HttpURLConnection) urlConnection).getErrorStream();
                } catch (Exception e) {

                }
            }

            if (responseInputStream != null) {
                long responseSize = 0;
                // A non-positive value from getContentLength falls back to the first raw
                // Content-Length header value.
                int contentLength = urlConnection.getContentLength();

                // Acquiring length from header
                if (contentLength <= 0) {
                    List<String> contentLengths = urlConnection.getHeaderFields().get("Content-Length");
                    if (contentLengths != null && contentLengths.size() > 0) {
                        contentLength = Integer.parseInt(contentLengths.get(0));
                    }
                }

                // When the declared length reaches the limit, the body is never read and that
                // length is recorded as the size.
                if (contentLength >= responseLimit) {
                    responseSize = contentLength;
                    httpRequestInstructionData.setResponseSize((int) responseSize);
                } else {
                    // Receiving data from server
                    baos = new ByteArrayOutputStream();
                    byte[] readBuffer = new byte[512];
                    int readLen = 0;

                    long firstByteTs = 0;
                    long lastByteTs = 0;

                    firstByteTs = SystemClock.uptimeMillis();

                    while ((readLen = responseInputStream.read(readBuffer)) != -1) {
                        // A stored value is at least 999 once set, so only the first successful
                        // read records the first-packet time.
                        if (httpRequestInstructionData.getFirstPacketTime() <= 0) {
                            long last = SystemClock.uptimeMillis() - firstByteTs;
                            httpRequestInstructionData.setFirstPacketTime(Math.max(last * 1000L, 999L));
                        }
                        responseSize += readLen;
                        // Chunks are kept only while the running total stays within the limit.
                        // With a limit of 1000 and two 512-byte reads, the first is buffered and
                        // the second is counted but dropped.
                        if (responseSize <= responseLimit) {
                            baos.write(readBuffer, 0, readLen);
                        }
                    }
                    lastByteTs = SystemClock.uptimeMillis() - firstByteTs;
                    httpRequestInstructionData.setDownloadTime(Math.max(lastByteTs * 1000L, 999L));

                    httpRequestInstructionData.setResponseSize((int) responseSize);
                    // A total over the limit stores the size but no body; in the example above the
                    // record gets size 1024 and no response body.
                    if (responseSize <= responseLimit) {
                        // 响应体编码后存入记录
                        byte[] bodyBytes = baos.toByteArray();
                        String body64Str = BodyCodec.encode(bodyBytes, 0);
                        httpRequestInstructionData.setResponseBody(body64Str);
                    }
                }
            }
        } catch (Throwable e) {
            LoggerFactory.getLogger().error(
                    TAG + " URL: " + url + "    timeOut:" + timeOut
                            + "\r\n" + e.toString());

            // Uses the exception's toString and overwrites any HTTP reason phrase set earlier.
            httpRequestInstructionData.setErrorMessage(e.toString());

            RequestData requestData = new RequestData();
            ExceptionReporter.recordErrorCode(e, requestData);
            // The error code is the one recordErrorCode filled in.
            httpRequestInstructionData.setErrorCode(requestData.errorCode);
        } finally {
            // Failures while closing are only logged and leave the returned record unchanged.
            try {
                if (baos != null) {
                    baos.close();
                }
                if (responseInputStream != null) {
                    responseInputStream.close();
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
        return httpRequestInstructionData;
    }

}
