/*
 * Hosts a poll view in the timeline. bind ignores the item, so the login callback given to
 * setOnLogin, which forwards it to pollView, is the only input.
 */
package app.timeline

import nl.teltetro.data.timeline.TimelineItem
import app.ui.binding.TimelinePollBinding

class PollTimelineHolder(
    binding: TimelinePollBinding
) : TimelineViewHolder<TimelineItem>(binding.root) {

    val pollView = binding.poll

    private var onLogin: () -> Unit = PollLoginNoOp

    fun setOnLogin(value: () -> Unit) {
        onLogin = value
        pollView.onLogin = value
    }

    override fun bind(item: TimelineItem) {
        // Nothing to bind from the item
    }

    private object PollLoginNoOp : () -> Unit {
        override fun invoke() {
            // Do nothing
        }
    }
}
