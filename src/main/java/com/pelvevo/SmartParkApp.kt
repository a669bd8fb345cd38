/*
 * Application class that adds nothing to its DCloudApplication superclass.
 */
package com.pelvevo

import io.dcloud.application.DCloudApplication

class SmartParkApp : DCloudApplication() {
}
