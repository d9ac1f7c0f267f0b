@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package com.google.protobuf.kotlin

/** Unmodifiable [Set] of [Map.Entry]s wrapping a delegate [Set]. */
internal class UnmodifiableMapEntries<K, V>(private val delegate: Set<Map.Entry<K, V>>) :
  UnmodifiableCollection<Map.Entry<K, V>>(delegate),
  Set<Map.Entry<K, V>> {
  override fun contains(element: Map.Entry<K, V>): Boolean {
    return super.contains(element)
  }

  override fun iterator(): Iterator<Map.Entry<K, V>> {
    val itr = delegate.iterator()
    // The anonymous wrapper stops callers casting back to MutableIterator and removing entries,
    // and each entry is wrapped so that setValue cannot reach the delegate either.
    return object : Iterator<Map.Entry<K, V>> by itr {
      override fun next(): Map.Entry<K, V> = UnmodifiableMapEntry(itr.next())
    }
  }
}
