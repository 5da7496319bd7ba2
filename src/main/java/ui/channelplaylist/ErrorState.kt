package ui.channelplaylist

/** Why rating a track failed, shown to the user as a dialog. */
sealed class ErrorState {
    data object NotSignedIn : ErrorState()
    data object NoNetwork : ErrorState()
    data object GenericError : ErrorState()
}
