/*
 * Defines the context element that wraps continuations, and makes its key lookup and removal also
 * honour polymorphic keys, so that a key for a subtype can find or drop this element.
 */
package unnamed

import kotlin.coroutines.AbstractCoroutineContextKey
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.getPolymorphicElement
import kotlin.coroutines.minusPolymorphicKey

public interface ContinuationInterceptor : CoroutineContext.Element {
    /**
     * Key under which an interceptor is stored in a coroutine context.
     */
    public companion object InterceptorKey : CoroutineContext.Key<ContinuationInterceptor>

    public fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T>

    public fun releaseInterceptedContinuation(continuation: Continuation<*>)

    @OptIn(ExperimentalStdlibApi::class)
    public override operator fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        /**
         * Polymorphic keys go to the library helper instead of the identity check against
         * InterceptorKey used below.
         */
        if (key is AbstractCoroutineContextKey<*, *>) {
            return getPolymorphicElement(key)
        }
        @Suppress("UNCHECKED_CAST")
        return if (InterceptorKey === key) this as E else null
    }

    @OptIn(ExperimentalStdlibApi::class)
    public override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        if (key is AbstractCoroutineContextKey<*, *>) {
            return minusPolymorphicKey(key)
        }
        // Removing its own key leaves an empty context; any other key leaves this element in
        // place.
        return if (InterceptorKey === key) EmptyCoroutineContext else this
    }
}
