package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.transformLatest

/**
 * Runs [transform] for each value of [flow], cancelling the running one when a newer value comes.
 */
class LatestTransformFlow<T, R>(transform: suspend FlowCollector<R>.(T) -> Unit, flow: Flow<T>) :
    Flow<R> by flow.transformLatest(transform)
