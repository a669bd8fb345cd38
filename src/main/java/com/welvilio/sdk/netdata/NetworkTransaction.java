package com.welvilio.sdk.netdata;

import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.agent.business.entity.EventInfo;
import com.welvilio.sdk.agent.instrument.network.okhttp.impl.TransactionRegistry;
import com.welvilio.sdk.agent.system.ExceptionReporter;
import com.welvilio.sdk.ai.ObserverHub;
import com.welvilio.sdk.core.NetworkManager;
import com.welvilio.sdk.network.NetworkEvent;
import com.welvilio.sdk.network.NetworkMonitor;
import com.welvilio.sdk.util.TimeUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Response;

/**
 * One okhttp request being watched: the okhttp events fill its raw data (DNS, connect, SSL) and
 * its timing data; when the call ends it becomes a "network" event. The network monitor hears
 * the start and the end, so the data centre can file the request under the action it belongs
 * to; a request that belongs to no action is uploaded on its own.
 */
public class NetworkTransaction extends EventListener {

    public Map<String, String> requestHeaders;
    public Map<String, String> responseHeaders;
    private final RawRequestData raw = new RawRequestData();
    private final String host;
    private final AtomicLong bytesSent = new AtomicLong();
    private final AtomicLong bytesReceived = new AtomicLong();
    private long startMs;
    private long requestStartMs;
    private long requestEndMs;
    private long responseStartMs;
    private long responseBodyStartMs;
    private int statusCode;

    public NetworkTransaction(String url, String method, String host) {
        this.host = host;
        raw.setUrl(url);
        raw.setMethod(method);
        raw.setDomainName(host);
    }

    public Set<String> getHosts() {
        return Collections.singleton(host);
    }

    public int getDnsTime() {
        return raw.getDnsElapseMs();
    }

    public void setDnsTime(int ms) {
        raw.setDnsElapseMs(ms);
    }

    public void attachHeaderMap(Map<String, String> headers) {
        requestHeaders = headers;
    }

    public void updateHeaders(Map<String, String> headers) {
        raw.setRequestHeaders(headers);
    }

    public void setRequestHeaderText(String text) {
        raw.setRequestHeader(text);
    }

    public void setResponseHeaderText(String text) {
        raw.setResponseHeader(text);
    }

    public void addBytesSent(long bytes) {
        bytesSent.addAndGet(bytes);
    }

    public void addBytesReceived(long bytes) {
        bytesReceived.addAndGet(bytes);
    }

    @Override
    public void callStart(Call call) {
        startMs = TimeUtils.elapsedTime();
        raw.startTimeUs = TimeUtils.currentTime() * 1000L;
        NetworkMonitor.getInstance().dispatch(new NetworkEvent(raw.getRequestId(), raw.getUrl(), 0, startMs, TimeUtils.currentTime()));
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        raw.setDnsStartMs(TimeUtils.elapsedTime());
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<java.net.InetAddress> addresses) {
        raw.setDnsElapseMs((int) (TimeUtils.elapsedTime() - raw.getDnsStartMs()));
    }

    @Override
    public void connectStart(Call call, InetSocketAddress address, Proxy proxy) {
        raw.setConnectStartMs(TimeUtils.elapsedTime());
        raw.setTargetIp(address.getAddress() == null ? address.getHostString() : address.getAddress().getHostAddress());
        raw.setTargetPort(address.getPort());
    }

    @Override
    public void secureConnectStart(Call call) {
        raw.setSecureConnectStartMs(TimeUtils.elapsedTime());
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        raw.setSslElapseMs((int) (TimeUtils.elapsedTime() - raw.getSecureConnectStartMs()));
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol) {
        raw.setConnElapseMs((int) (TimeUtils.elapsedTime() - raw.getConnectStartMs()));
        raw.setProtocolType(protocol == null ? null : protocol.toString());
    }

    @Override
    public void requestHeadersStart(Call call) {
        requestStartMs = TimeUtils.elapsedTime();
    }

    @Override
    public void requestHeadersEnd(Call call, okhttp3.Request request) {
        requestEndMs = TimeUtils.elapsedTime();
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        requestEndMs = TimeUtils.elapsedTime();
        addBytesSent(byteCount);
    }

    @Override
    public void responseHeadersStart(Call call) {
        responseStartMs = TimeUtils.elapsedTime();
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        statusCode = response.code();
    }

    @Override
    public void responseBodyStart(Call call) {
        responseBodyStartMs = TimeUtils.elapsedTime();
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        addBytesReceived(byteCount);
    }

    @Override
    public void callEnd(Call call) {
        finish(call, null);
    }

    @Override
    public void callFailed(Call call, IOException e) {
        finish(call, e);
    }

    private void finish(Call call, IOException error) {
        TransactionRegistry.remove(call);
        long endMs = TimeUtils.elapsedTime();
        if (error != null) {
            ExceptionReporter.recordErrorCode(error, raw);
            raw.setErrorId(raw.errorCode);
            raw.setMessage(error.toString());
        }
        TimingEventData timing = new TimingEventData(raw);
        timing.setRequestHeadersStartMs(requestStartMs);
        timing.setRequestBodyEndMs(requestEndMs);
        timing.setResponseHeadersStartMs(responseStartMs);
        timing.setResponseBodyStartMs(responseBodyStartMs);
        timing.setEndTimeMs(endMs);
        timing.setRequestElapseMs((int) Math.max(0, requestEndMs - requestStartMs));
        timing.setResponseElapseMs((int) Math.max(0, responseStartMs - requestEndMs));
        timing.setDownloadElapseMs((int) (responseBodyStartMs == 0 ? 0 : endMs - responseBodyStartMs));
        timing.setRequestBodyCount(bytesSent.get());
        timing.setResponseBodyCount(bytesReceived.get());

        EventInfo info = new EventInfo();
        info.url = timing.url;
        info.method = timing.getMethod();
        info.statusCode = statusCode;
        info.errorCode = timing.getErrorId();
        info.errorMessage = timing.getMessage();
        info.dnsTime = timing.getDnsElapseMs();
        info.connectTime = timing.getConnElapseMs();
        info.sslTime = timing.getSslElapseMs();
        info.requestTime = timing.getRequestElapseMs();
        info.responseTime = timing.getResponseElapseMs();
        info.downloadTime = timing.getDownloadElapseMs();
        info.totalTime = endMs - startMs;
        info.bytesSent = timing.getRequestBodyCount();
        info.bytesReceived = timing.getResponseBodyCount();
        info.requestHeaders = raw.getRequestHeader();
        info.responseHeaders = raw.getResponseHeader();

        NetworkMonitor.getInstance().dispatch(new NetworkEvent(raw.getRequestId(), raw.getUrl(), 1, endMs, TimeUtils.currentTime()));
        EventBean bean = new EventBean("network", info);
        bean.uuid = raw.getRequestId();
        bean.setTime(TimeUtils.convertTime(raw.startTimeUs / 1000L));
        NetworkManager.getInstance().addEvent(ObserverHub.EventKind.NETWORK, bean);
    }
}
