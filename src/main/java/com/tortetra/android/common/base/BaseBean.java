/*
 * Declares an empty public class with no fields or methods.
 */
package com.tortetra.android.common.base;

public class BaseBean {
}
