/*
 * Checks how a ContinuationInterceptor answers get and minusKey for plain and polymorphic keys. It
 * also checks that transformFlow and channelFlow drop the result for a value that a newer one
 * overtakes.
 */
package unnamed

import kotlin.coroutines.AbstractCoroutineContextKey
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test

@OptIn(ExperimentalStdlibApi::class)
class CoroutinesTest {
    private open class Interceptor : ContinuationInterceptor {
        override val key get() = ContinuationInterceptor
        override fun <T> interceptContinuation(continuation: Continuation<T>) = continuation
        override fun releaseInterceptedContinuation(continuation: Continuation<*>) {}
    }

    private class Other : Interceptor()

    @Test
    fun interceptorAnswersItsOwnKeysOnly() {
        val interceptor = Interceptor()
        /**
         * Both keys name ContinuationInterceptor as their base key, and their cast decides the
         * answer: an Interceptor matches subKey, but the cast to Other gives null for otherKey.
         */
        val subKey = object : AbstractCoroutineContextKey<ContinuationInterceptor, Interceptor>(ContinuationInterceptor, { it as? Interceptor }) {}
        val otherKey = object : AbstractCoroutineContextKey<ContinuationInterceptor, Other>(ContinuationInterceptor, { it as? Other }) {}
        assertSame(interceptor, interceptor[ContinuationInterceptor])
        assertSame(interceptor, interceptor[subKey])
        assertNull(interceptor[otherKey])
        assertNull(interceptor[Job])
        assertSame(EmptyCoroutineContext, interceptor.minusKey(ContinuationInterceptor))
        assertSame(EmptyCoroutineContext, interceptor.minusKey(subKey))
        /**
         * minusKey removes the element only when the key's cast succeeds, so otherKey and Job
         * leave it in place.
         */
        assertSame(interceptor, interceptor.minusKey(otherKey))
        assertSame(interceptor, interceptor.minusKey(Job))
    }

    @Test
    fun slowTransformOfAnEarlierValueIsDropped() = runBlocking {
        val values = flow { emit(1); delay(50); emit(2) }
        // Value 1 comes at 0 ms and value 2 at 50 ms, long before the 500 ms transform of 1 ends,
        // so only 2 * 10 = 20 may come out.
        assertEquals(listOf(20), transformFlow(values) { delay(500); it * 10 }.toList())
        assertEquals(listOf(20), channelFlow<Int, Int>(values) { delay(500); emit(it * 10) }.toList())
    }
}
