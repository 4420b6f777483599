/*
 * Exposes a mutable list view over another list, with no storage of its own, translating every
 * positional access through IndexMapper before forwarding it to the wrapped list. The size and
 * clear() come from the delegate unchanged.
 */
package com.syridor.live.support

internal class ReversedIndexList<T>(
    private val delegate: MutableList<T>
) : AbstractMutableList<T>() {

    override val size: Int
        get() = delegate.size

    override fun add(index: Int, element: T) {
        // Insertion uses insertIndex rather than index, since an insert position may equal size
        // and needs its own mapping.
        delegate.add(IndexMapper.insertIndex(this, index), element)
    }

    override fun clear() {
        delegate.clear()
    }

    override operator fun get(index: Int): T {
        return delegate[IndexMapper.index(this, index)]
    }

    override fun removeAt(index: Int): T {
        return delegate.removeAt(IndexMapper.index(this, index))
    }

    override operator fun set(index: Int, element: T): T {
        return delegate.set(IndexMapper.index(this, index), element)
    }
}
