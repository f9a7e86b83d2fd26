/*
 * Stores a coroutine context as a chain in which each node holds one element and a left part,
 * which is either another chain node or a single element. Lookups, folds and key removal walk from
 * this node's element toward the leftmost one. plus folds another context into this one through
 * ContextFoldLambda. Equality ignores element order and compares only chain length and membership
 * by key.
 */
package app.context

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class CoroutineContextChain(
    /* Entry */
    @JvmField
    val element: CoroutineContext.Element,
    /* left */
    @JvmField
    val left: CoroutineContext
) : CoroutineContext, Serializable {

    /* equals: both chains have the same length and every element of this chain is found in the other */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is CoroutineContextChain) {
            return false
        }
        val context: CoroutineContextChain = other
        // Counts start at 2 because a node holds its own element and its left part holds at least
        // one more; for chain(A, chain(B, C)) the walk steps once and reaches 3.
        var leftChainLength = 2
        var chainChain: CoroutineContextChain = context
        var chainLength = 2
        while (true) {
            val leftChain = chainChain.left
            if (leftChain is CoroutineContextChain) {
                chainChain = leftChain
                chainLength++
            } else {
                break
            }
        }
        var chainChain2: CoroutineContextChain = this
        while (true) {
            val leftChain2 = chainChain2.left
            if (leftChain2 is CoroutineContextChain) {
                chainChain2 = leftChain2
                leftChainLength++
            } else {
                break
            }
        }
        if (leftChainLength != chainLength) {
            return false
        }

        var chainChain3: CoroutineContextChain = this
        var chainEls = false
        while (true) {
            val el = chainChain3.element
            if (context.get(el.key) != el) {
                chainEls = false
                break
            }
            val next = chainChain3.left
            if (next !is CoroutineContextChain) {
                // The end of the chain is not a chain node, so it is taken as a single element and
                // checked like the others, and this last check decides the result.
                val nextEl = next as CoroutineContext.Element
                chainEls = context.get(nextEl.key) == nextEl
                break
            }
            chainChain3 = next
        }

        if (chainEls) {
            return true
        }
        return false
    }

    /* hash */
    override fun hashCode(): Int {
        // Adding up the hashes of all elements gives the same value for chains that hold the same
        // elements in any order, which matches equals.
        return left.hashCode() + element.hashCode()
    }

    /* minusKey */
    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        val entry = element.get(key)
        val left = this.left
        // If this node's element has the key, the node is dropped by returning its left part
        // unchanged.
        if (entry != null) {
            return left
        }
        val newLeft = left.minusKey(key)
        // An unchanged left part means the key was absent, so this node is reused. If removal
        // emptied the left part, only this element remains and it is returned without a wrapper.
        if (newLeft === left) {
            return this
        }
        if (newLeft === EmptyCoroutineContext) {
            return element
        }
        return CoroutineContextChain(element, newLeft)
    }

    /* toString */
    override fun toString(): String {
        return "[" + (fold("", ContextFoldLambda(0)) as String) + "]"
    }

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        var context = this
        while (true) {
            val element = context.element.get(key)
            if (element != null) {
                return element
            }
            val left = context.left
            if (left is CoroutineContextChain) {
                context = left
            } else {
                return left.get(key)
            }
        }
    }

    /* fold */
    override fun <R> fold(initial: R, operation: Function2<R, CoroutineContext.Element, R>): R {
        // The left part is folded first, so operation sees the leftmost element first and this
        // node's element last.
        return operation.invoke(left.fold(initial, operation), element)
    }

    /* plus */
    override fun plus(context: CoroutineContext): CoroutineContext {
        if (context === EmptyCoroutineContext) {
            return this
        }
        return context.fold(this, ContextFoldLambda(1)) as CoroutineContext
    }
}
