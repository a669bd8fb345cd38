/*
 * Keeps the generic List<Performance> type for Gson despite erasure.
 */
package com.syvonix.lib.applet.api.performance

import com.syvonix.lib.applet.sdk.model.Performance
import com.google.gson.reflect.TypeToken

class PerformanceListTypeToken : TypeToken<List<Performance>>()
