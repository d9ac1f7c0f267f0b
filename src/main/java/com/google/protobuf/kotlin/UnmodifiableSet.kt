@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package com.google.protobuf.kotlin

/** Unmodifiable [Set] wrapping a delegate [Collection]. */
internal class UnmodifiableSet<E>(delegate: Collection<E>) :
  UnmodifiableCollection<E>(delegate), Set<E>
