/*
 * Stand-in for the Baidu face platform SDK (com.baidu.idl.face.platform): the base of its screens.
 */
package com.baidu.idl.face.platform.ui;

import android.app.Activity;

public class BaseActivity extends Activity {
}
