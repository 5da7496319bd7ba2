/*
 * Shows a poll's page in a plain WebView with JavaScript on, built in code. It takes the url and
 * title from its arguments and sets the title as both the view's content description and the
 * activity's title.
 */
package poll

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

/**
 * The page of one poll: the poll's web page under its title, opened by MainEvent.ShowPoll.
 */
class PollFragment : Fragment() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(requireContext()).apply {
            settings.javaScriptEnabled = true
            // Links inside the poll stay in this page.
            webViewClient = WebViewClient()
            contentDescription = requireArguments().getString(ARG_TITLE)
            loadUrl(requireArguments().getString(ARG_URL).orEmpty())
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs every time the view is created, so the title comes back after the view is
        // recreated.
        activity?.title = requireArguments().getString(ARG_TITLE)
    }

    companion object {
        private const val ARG_ID = "poll.id"
        private const val ARG_TITLE = "poll.title"
        private const val ARG_URL = "poll.url"

        /**
         * All three values go into the arguments so that they survive the fragment being
         * recreated.
         */
        fun newInstance(id: Int, title: String, pollUrl: String) = PollFragment().apply {
            arguments = bundleOf(ARG_ID to id, ARG_TITLE to title, ARG_URL to pollUrl)
        }
    }
}
