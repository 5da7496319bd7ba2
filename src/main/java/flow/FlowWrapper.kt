/*
 * Wraps a shared flow together with the job that feeds it and hands all SharedFlow behaviour to
 * the wrapped flow. The suppression lets it implement the coroutines-internal FusibleFlow, so
 * operators such as buffer or flowOn fuse as they would on a plain SharedFlow.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package flow

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.fuseSharedFlow
import kotlinx.coroutines.flow.internal.FusibleFlow
import kotlin.coroutines.CoroutineContext

/**
 * Read-only view of a shared [flow] that keeps a reference to the [job] producing it.
 */
@OptIn(InternalCoroutinesApi::class)
class FlowWrapper<T>(
    private val flow: SharedFlow<T>,
    val job: Job,
) : SharedFlow<T> by flow, Flow<T>, FusibleFlow<T> {
    /**
     * Called with this wrapper as the receiver, so fusion starts from the wrapper rather than the
     * inner flow.
     */
    override fun fuse(
        context: CoroutineContext,
        capacity: Int,
        onBufferOverflow: BufferOverflow,
    ): Flow<T> = fuseSharedFlow(context, capacity, onBufferOverflow)
}
