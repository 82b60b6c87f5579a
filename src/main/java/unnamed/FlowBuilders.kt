/*
 * Wraps transformLatest, so each new upstream value cancels a transform still running.
 * transformFlow emits one mapped value per input, while channelFlow hands the collector to the
 * transform.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.transformLatest

private val defaultConcurrency: Int = SystemProps.readInt("kotlinx.coroutines.flow.defaultConcurrency", 16, 1, Integer.MAX_VALUE)

fun <T, R> transformFlow(flow: Flow<T>, transform: suspend (T) -> R): Flow<R> {
    return flow.transformLatest { value ->
        emit(transform(value))
    }
}

fun <T, R> channelFlow(flow: Flow<T>, transform: suspend FlowCollector<R>.(T) -> Unit): Flow<R> {
    return flow.transformLatest(transform)
}
