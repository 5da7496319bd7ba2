package mgp

/**
 * Where MgpView is laid out; the ordinals match the values of the mgpLayoutMode attribute.
 */
enum class LayoutMode {
    TIMELINE,
    PLAYER
}
