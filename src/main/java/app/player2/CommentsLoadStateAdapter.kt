package app.player2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ListFooterItemBinding

/**
 * The footer of a paged comment list: the loader while the next page loads, the error and try
 * again (which runs [retry]) when it failed.
 */
class CommentsLoadStateAdapter(private val retry: () -> Unit) :
    LoadStateAdapter<CommentsLoadStateAdapter.FooterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState) = FooterViewHolder(
        ListFooterItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun onBindViewHolder(holder: FooterViewHolder, loadState: LoadState) = holder.bind(loadState)

    inner class FooterViewHolder(private val binding: ListFooterItemBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.tryAgain.setOnClickListener { retry() }
        }

        fun bind(loadState: LoadState) {
            binding.loader.isVisible = loadState is LoadState.Loading
            binding.errorMsg.isVisible = loadState is LoadState.Error
            binding.tryAgain.isVisible = loadState is LoadState.Error
        }
    }
}
