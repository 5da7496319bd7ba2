/*
 * Joins the read and write contracts so one object serves both.
 */
package playback.session

interface PlayerStates : PlayerStateSource, PlayerStateControls
