/*
 * Compile-only shape of a hidden Android platform class (not in the SDK's android.jar); on a
 * device the platform's own class is loaded instead. Stands in for the platform's conscrypt
 * SSL parameters.
 */
package com.android.org.conscrypt;

public class SSLParametersImpl implements Cloneable {
}
