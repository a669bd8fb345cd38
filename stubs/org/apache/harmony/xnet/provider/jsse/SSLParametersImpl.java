/*
 * Compile-only shape of a hidden Android platform class (not in the SDK's android.jar); on a
 * device the platform's own class is loaded instead. Stands in for the SSL parameters of
 * the old Harmony JSSE provider.
 */
package org.apache.harmony.xnet.provider.jsse;

public class SSLParametersImpl implements Cloneable {
}
