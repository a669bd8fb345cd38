/*
 * Empty subclass of the common base bean that this package's beans extend.
 */
package com.jalviren.tortetra.xinhua_android.jfmoudle.bean;

public class BaseBean  extends com.tortetra.android.common.base.BaseBean {
}
