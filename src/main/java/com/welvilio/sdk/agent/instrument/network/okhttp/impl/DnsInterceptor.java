/*
 * Wraps another okhttp Dns resolver and times each lookup, storing the elapsed milliseconds as the
 * bound transaction's DNS time when the hostname belongs to that transaction. setRequestData can
 * swap the transaction between lookups.
 */
package com.welvilio.sdk.agent.instrument.network.okhttp.impl;

import com.welvilio.sdk.logging.LoggerFactory;
import com.welvilio.sdk.util.TimeUtils;
import com.welvilio.sdk.netdata.NetworkTransaction;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

public class DnsInterceptor implements Dns {

    private Dns dnsDelegate;
    private NetworkTransaction requestData;

    public DnsInterceptor(Dns dnsDelegate, NetworkTransaction requestData) {
        this.dnsDelegate = dnsDelegate;
        this.requestData = requestData;
    }

    public final void setRequestData(NetworkTransaction requestData) {
        this.requestData = requestData;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        final long startTime = TimeUtils.now();
        // Resolves outside the try, so an UnknownHostException from the delegate reaches the
        // caller and no time is recorded.
        List<InetAddress> lookup = dnsDelegate.lookup(hostname);
        try {
            int delay = (int) (TimeUtils.now() - startTime);
            // Only the first lookup is kept: once the DNS time is positive, later lookups for the
            // same transaction are ignored.
            if (requestData != null && requestData.getHosts().contains(hostname) && requestData.getDnsTime() <= 0) {
                requestData.setDnsTime(delay);
            }
        } catch (Throwable throwable) {
            LoggerFactory.getLogger().error("replaceDefaultDns failed:");
        }

        return lookup;
    }
}
