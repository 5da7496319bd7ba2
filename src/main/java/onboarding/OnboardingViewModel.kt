/*
 * Drives the onboarding screens by keeping the step index in SavedStateHandle, so it survives
 * recreation, and combining it with the manager's steps into an OnboardingState for the UI.
 * Navigation and completion are reported through one-shot Event LiveData streams. After
 * requestFinish, the user-id stream turns the next logged-in emission into a login event. The
 * subscription is disposed in onCleared.
 */
package onboarding

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import app.session.UserRepository
import data.Event
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposables
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber
import hu.akarnokd.rxjava3.bridge.RxJavaBridge

private const val STATE_CURRENT_STEP = "key_current_step"

class OnboardingViewModel(
    private val onboardingManager: OnboardingManager,
    userRepository: UserRepository,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Set by requestFinish and cleared on the first logged-in emission, so each request yields at
     * most one login event.
     */
    private var finishRequested: Boolean = false

    /**
     * Starts at 0 when nothing is saved; setCurrentStep writes under the same key, which makes
     * this flow emit.
     */
    private val currentStep: StateFlow<Int> = savedStateHandle.getStateFlow(STATE_CURRENT_STEP, 0)

    /**
     * The steps flow emits once; combine then re-emits a new state on each step change.
     */
    val state: LiveData<OnboardingState> = combine(currentStep,
        flow { emit(onboardingManager.steps) }) { step, steps ->
        OnboardingState(step, steps)
    }.asLiveData()

    private val finishTrigger = MutableLiveData<Event<Unit>>()
    val finishEvents: LiveData<Event<Unit>> = finishTrigger

    private val loginTrigger = MutableLiveData<Event<Unit>>()
    val loginEvents: LiveData<Event<Unit>> = loginTrigger

    private val doneTrigger = MutableLiveData<Event<Unit>>()
    val doneEvents: LiveData<Event<Unit>> = doneTrigger

    private var disposable = Disposables.disposed()

    init {
        disposable = userRepository.observeUserId()
            .subscribeOn(Schedulers.io())
            .to(RxJavaBridge.toV2Observable())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ optionalValue ->
                val isLoggedIn = optionalValue.toNullable() != null

                if (finishRequested && isLoggedIn) {
                    finishRequested = false
                    loginTrigger.value = Event(Unit)
                }
            }) { throwable ->
                Timber.e("Error observing user state: ${throwable.message}")
            }
    }

    fun requestFinish() {
        finishRequested = true
        finishTrigger.value = Event(Unit)
    }

    fun onNextClicked() {
        // With three steps, index 1 advances to 2, while index 2 is the last and completes
        // onboarding.
        if (currentStep.value + 1 < (state.value?.steps ?: emptyList()).size) {
            setCurrentStep(currentStep.value + 1)
        } else {
            completeOnboarding()
        }
    }

    fun setCurrentStep(currentStep: Int) {
        savedStateHandle[STATE_CURRENT_STEP] = currentStep
    }

    fun completeOnboarding() {
        onboardingManager.finish()
        doneTrigger.value = Event(Unit)
    }

    /**
     * The bottom button's text as the manager gives it (a string resource), not the saved step
     * used by onNextClicked.
     */
    fun getCurrentStepIndex(): Int {
        return onboardingManager.currentStep
    }

    override fun onCleared() {
        super.onCleared()
        // Ends the user-id subscription so it stops writing to this ViewModel's LiveData.
        disposable.dispose()
    }

}
