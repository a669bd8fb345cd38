/*
 * Empty base type that the presenter's view interfaces extend, so SignPresenter can accept any of
 * them.
 */
package com.jalviren.tortetra.xinhua_android.jfmoudle.mvp;

public interface SignView {

}
