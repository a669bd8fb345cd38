/*
 * Narrows d_2 to map entries, forwarding the typed contains check to e and leaving remove
 * abstract.
 */
package kotlin.collections.l0

internal abstract class a_2<E : Map.Entry<K, V>, K, V> : d_2<E>() {

    final override fun contains(element: E): Boolean = e(element)

    abstract fun e(element: Map.Entry<K, V>): Boolean

    abstract override fun remove(element: E): Boolean
}
