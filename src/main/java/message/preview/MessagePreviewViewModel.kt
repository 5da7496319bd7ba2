/*
 * Sends an image or video message through MessagesRepository and reports progress through one
 * LiveData of Events holding loading, error or success. Both send methods take the same steps.
 * They drop the call while the current state is loading, set loading at once, then launch in
 * viewModelScope and map the repository's Result to error or success. Because both methods share
 * this one state, an image send in progress also blocks a video send.
 */
package message.preview

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.message.repository.MessagesRepository
import data.Event
import data.QResource
import data.isLoading
import kotlinx.coroutines.launch

class MessagePreviewViewModel(
    private val messagesRepo: MessagesRepository,
) : ViewModel() {

    /**
     * Only this class writes the state; the screen observes it through sendState.
     */
    private val mutableSendState = MutableLiveData<Event<QResource<Unit>>>()
    val sendState: LiveData<Event<QResource<Unit>>> = mutableSendState

    fun sendImageMessage(text: String, imageUri: Uri) {
        // A send that is still in progress blocks a new one
        val currentSendState = mutableSendState.value?.peekContent()
        // A null value, where nothing has been sent yet, or any state that is not loading lets the
        // send proceed.
        if (currentSendState?.status?.isLoading() == true) {
            return
        }
        // Set before launching, so a second tap that arrives right after already meets the loading
        // guard.
        mutableSendState.value = Event(QResource.loading())
        viewModelScope.launch {
            messagesRepo.sendImageMessage(text, imageUri).also { result ->
                result.exceptionOrNull()?.let {
                    mutableSendState.value = Event(QResource.error(it))
                } ?: run {
                    mutableSendState.value = Event(QResource.success(Unit))
                }
            }
        }
    }

    fun sendVideoMessage(text: String, videoUri: Uri) {
        // A send that is still in progress blocks a new one
        val currentSendState = mutableSendState.value?.peekContent()
        if (currentSendState?.status?.isLoading() == true) {
            return
        }
        // Same steps and Result mapping as sendImageMessage, with the video call instead.
        mutableSendState.value = Event(QResource.loading())
        viewModelScope.launch {
            messagesRepo.sendVideoMessage(text, videoUri).also { result ->
                result.exceptionOrNull()?.let {
                    mutableSendState.value = Event(QResource.error(it))
                } ?: run {
                    mutableSendState.value = Event(QResource.success(Unit))
                }
            }
        }
    }
}
