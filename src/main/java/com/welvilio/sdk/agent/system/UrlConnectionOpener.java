/*
 * Opens a connection for a URL and passes it through UrlConnectionHelper.wrap, so callers get the
 * wrapped connection.
 */
package com.welvilio.sdk.agent.system;

import com.welvilio.sdk.agent.network.http.UrlConnectionHelper;
import com.welvilio.sdk.logging.LoggerFactory;

import java.net.URL;
import java.net.URLConnection;

public class UrlConnectionOpener
{
    public URLConnection openConnection(URL url)
    {
        URLConnection urlConn = null;
        try
        {
            urlConn = UrlConnectionHelper.wrap(url.openConnection());
        }
        catch(Throwable throwable)
        {
            LoggerFactory.getLogger().error("URLConnectionUtilOpen",throwable);
        }
        return urlConn;
    }
}
