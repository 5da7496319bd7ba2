/*
 * Drives a timeline screen. The selected tag feeds through TimelineFetcher into a paged resource,
 * and the selectors switchMap that resource's paging list, tags and load states out to the UI.
 * Player and offer calls are delegated, with disconnect and observeMgp acting only in timeline
 * mode. Item clicks become one-shot events chosen by item type, and user info arrives from an Rx
 * subscription. onCleared disposes that subscription, calls the player's onCleared and the offer's
 * cancel, and then calls the base class.
 */
package app.filter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.paging.PagedList
import app.extensions.distinctUntilChangedBy
import app.offer.OfferViewModel
import app.session.UserSessionStore
import app.timeline3.TimelineRepository2
import logging.AppLogger
import be.joefm.app.R
import data.Event
import data.QResource
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.launch
import mgp.PlayerControls
import nl.teltetro.data.timeline.HybridDetailItem
import nl.teltetro.data.timeline.HybridItem
import nl.teltetro.data.timeline.MGPItem
import nl.teltetro.data.timeline.SocialItem
import nl.teltetro.data.timeline.Tag
import nl.teltetro.data.timeline.TimelineItem
import nl.teltetro.data.user.UserInfo
import nl.teltetro.ui.timeline.TimelineMode
import nl.teltetro.ui.timeline.TimelineMode.TIMELINE
import nl.teltetro.ui.timeline.TimelineMode.VIDEOS

/**
 * Coordinates [OfferViewModel] && [PlayerControls] && timeline data with proper lifecycle management
 * */
class TimelineViewModel internal constructor(
 mode: TimelineMode,
 timelineRepository: TimelineRepository2,
 private val mgpDelegate: PlayerControls,
 private val offerDelegate: OfferViewModel,
 userStore: UserSessionStore,
) : ViewModel(), PlayerControls by mgpDelegate, OfferViewModel by offerDelegate {
 val modeName = when (mode) {
  TIMELINE -> "timeline"
  VIDEOS -> "videos"
 }
 private val isTimelineMode = mode == TIMELINE
 private val isTimelineActive = mode == TIMELINE
 private val disposables = CompositeDisposable()
 /**
  * Starts at NO_TAG, so timelineState has a value and the unfiltered timeline loads as soon as it
  * is observed.
  */
 private val selectedTag = MutableLiveData(NO_TAG)
 /**
  * Each selection that passes is mapped to a fresh repository resource. TagChangeComparator, which
  * compares only indices, decides which selections pass.
  */
 private val timelineState = selectedTag
  .distinctUntilChangedBy(TagChangeComparator)
  .map(TimelineFetcher(timelineRepository, mode))
 /**
  * Follows the current resource's tags. distinctUntilChanged drops an equal list, for example when
  * a new resource reports the same tags.
  */
 val tags = timelineState.switchMap(TagsSelector).distinctUntilChanged()
 private val itemClickEvents = MutableLiveData<Event<TimelineItem>>()
 private val hybridDetailEvents = MutableLiveData<Event<HybridDetailItem>>()
 private val socialLinkEvents = MutableLiveData<Event<String>>()
 private val userInfoState = MutableLiveData<UserInfo>()

 val toolbarLayoutRes: Int = when (mode) {
  TIMELINE -> R.layout.toolbar_timeline
  VIDEOS -> R.layout.toolbar_videos
 }

 /**
  * Each read builds a new switchMap LiveData, so callers should read it once and keep that
  * instance.
  */
 val tertiaryItems: LiveData<QResource<Unit>>
  get() = timelineState.switchMap(TertiaryItemsSelector)

 val secondaryItems: LiveData<QResource<Unit>>
  get() = timelineState.switchMap(SecondaryItemsSelector)

 val primaryItems: LiveData<QResource<Unit>>
  get() = timelineState.switchMap(PrimaryItemsSelector)

 val userInfo: LiveData<UserInfo>
  get() = userInfoState

 val socialLinkEventsState: LiveData<Event<String>>
  get() = socialLinkEvents

 val itemClickEventsState: LiveData<Event<TimelineItem>>
  get() = itemClickEvents

 val hybridDetailEventsState: LiveData<Event<HybridDetailItem>>
  get() = hybridDetailEvents

 init {
  // Work runs on the io scheduler and results arrive on the main thread, where assigning
  // LiveData.value is required.
  disposables += userStore.observeUserInfo()
   .subscribeOn(Schedulers.io())
   .observeOn(AndroidSchedulers.mainThread())
   .subscribeBy { userInfoState.value = it.toNullable() }
  if (isTimelineActive) {
   offerDelegate.start()
  }
 }

 /** Timeline */

 fun retry() {
  // Does nothing before any resource exists or when the resource has no retry action.
  timelineState.value?.run { this.retry?.invoke() }
 }

 fun selectFirstTag() {
  // Index 0 makes TimelineFetcher load the unfiltered timeline even though the first tag is set.
  // With no tags loaded yet, this falls back to NO_TAG.
  val tag = tags.value?.firstOrNull()
  val data = if (tag != null) PositionedTag(tag, 0) else NO_TAG
  selectedTag.value = data
 }

 fun getSelectedTag(): LiveData<Tag?> = selectedTag.map(TagSelector).distinctUntilChanged()

 fun getPagingItems(): LiveData<PagedList<TimelineItem>> = timelineState.switchMap(PagingSelector)

 fun selectTag(tag: Tag, position: Int) {
  // Reselecting the tag already held leaves selectedTag untouched, so no new resource is
  // requested.
  if (selectedTag.value?.filterTag == tag) {
   // Don't fetch data for the same tag
  } else {
   val data = PositionedTag(tag, position)
   selectedTag.value = data
  }
 }

 fun onItemClick(timelineItem: TimelineItem) {
  // MGP and hybrid items are only logged. Social items emit only when they have a URL. Hybrid
  // details and all other items go to their own event streams.
  when {
   timelineItem is MGPItem -> AppLogger.log("MGPItem click ignored")
   timelineItem is SocialItem -> {
    timelineItem.social.url?.run {
     socialLinkEvents.value = Event(this)
    }
   }
   timelineItem is HybridItem -> AppLogger.log("HybridItem click ignored")
   timelineItem is HybridDetailItem -> hybridDetailEvents.value = Event(timelineItem)
   else -> itemClickEvents.value = Event(timelineItem)
  }
 }

 public override fun onCleared() {
  disposables.clear()
  mgpDelegate.onCleared()
  offerDelegate.cancel()
  super.onCleared()
 }

 /**
  * Outside timeline mode, disconnect and observeMgp do nothing, while vote always forwards.
  */
 override fun disconnect() {
  if (isTimelineMode) mgpDelegate.disconnect()
 }

 override suspend fun vote(songId: Long) = mgpDelegate.vote(songId)

 override fun release() = mgpDelegate.release()

 override suspend fun observeMgp() {
  if (isTimelineMode) mgpDelegate.observeMgp()
 }

 fun refresh() {
  // Same null handling as retry: no resource or no refresh action means nothing happens.
  timelineState.value?.run { this.refresh?.invoke() }
 }

 fun voteMgp(songId: Long) {
  // vote suspends, so it runs in viewModelScope and is cancelled when the model is cleared.
  viewModelScope.launch {
   vote(songId)
  }
 }

 companion object {
  /**
   * A null tag at index 0, which TimelineFetcher treats as the unfiltered timeline.
   */
  private val NO_TAG = PositionedTag(null, 0)
 }

}
