/*
 * Gives this module its own name for the shared request callback contract, adding no methods.
 */
package com.jalviren.tortetra.xinhua_android.jfmoudle.api;

import com.tortetra.android.common.n.RequestCallback;

public interface ApiCallback extends RequestCallback {

}
