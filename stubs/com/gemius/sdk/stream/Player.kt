// Stand-in for Gemius stream measurement (com.gemius.sdk.stream: Player, PlayerData, ProgramData, EventProgramData; not served here): the calls are accepted and logged, nothing is sent.
package com.gemius.sdk.stream

import android.content.Context
import android.util.Log

class PlayerData

class EventProgramData {
    var partID: Int? = null
    var volume: Int? = null
    var autoPlay: Boolean? = null
}

class ProgramData {
    enum class ProgramType { AUDIO, VIDEO }

    var name: String? = null
    var duration: Int? = null
    var programType: ProgramType? = null
    var volume: Int? = null
    val customParameters = mutableMapOf<String, String>()

    fun addCustomParameter(key: String, value: String) {
        customParameters[key] = value
    }
}

class Player(
    val playerID: String,
    val serverHost: String,
    val accountID: String,
    val playerData: PlayerData
) {
    enum class EventType { PLAY, PAUSE, STOP, CLOSE, BUFFER, BREAK, SEEK, COMPLETE, NEXT, PREV, SKIP, CHANGE_QUAL, CHANGE_RES, CHANGE_VOL }

    private var context: Context? = null

    fun setContext(context: Context) {
        this.context = context.applicationContext
    }

    fun newProgram(programID: String, programData: ProgramData) {
        Log.d(TAG, "newProgram $programID ${programData.name}")
    }

    fun programEvent(programID: String, offset: Int, eventType: EventType, eventProgramData: EventProgramData) {
        Log.d(TAG, "programEvent $programID $offset $eventType")
    }

    private companion object {
        const val TAG = "GemiusStream"
    }
}
