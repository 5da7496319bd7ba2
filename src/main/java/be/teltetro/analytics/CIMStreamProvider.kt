/*
 * Bridges tag-manager custom function calls to a stream measurement Player. execute sends calls
 * whose method parameter is programEvent to programEvent, which reads typed values out of the flat
 * string-keyed parameter map. On the first call that carries host, account and player IDs, it
 * builds the Player on the main thread and blocks the caller until that is done. Whenever the
 * program ID differs from the last one seen, updateProgram registers the new program with its
 * metadata before the event is reported. The constructor sets global SDK configuration and
 * consent-driven tracking before any event arrives.
 */
package be.teltetro.analytics

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.Keep
import app.consent2.ConsentRepository
import com.gemius.sdk.Config
import com.gemius.sdk.stream.EventProgramData
import com.gemius.sdk.stream.Player
import com.gemius.sdk.stream.Player.EventType
import com.gemius.sdk.stream.PlayerData
import com.gemius.sdk.stream.ProgramData
import com.gemius.sdk.stream.ProgramData.ProgramType
import com.google.android.gms.tagmanager.CustomTagProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.concurrent.CountDownLatch

/**
 * Keeps the class and its name through code shrinking, since the tag configuration refers to it by
 * class name.
 */
@Keep
class CIMStreamProvider :
    CustomTagProvider,
    KoinComponent {

    /**
     * Created at most once, on the first call that carries all three player keys, and never reset.
     * While it is null, events and program registrations are silently dropped.
     */
    private var player: Player? = null
    /**
     * Last program ID seen. A different incoming ID, including null, triggers updateProgram.
     */
    private var programID: String? = null

    private val context: Context by inject()

    private val consentRepository: ConsentRepository by inject()

    // Latch for synchronization
    private val playerLatch = CountDownLatch(1)

    /**
     * Lazy, so the Handler is only built when the first player is created. It targets the main
     * looper whatever thread execute runs on.
     */
    private val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    // Reads a tag parameter as the requested type; numbers arrive as Double.
    private inline fun <reified T> Map<String, Any>.readValue(key: String): T {
        return when (T::class) {
            String::class -> this[key] as T
            // A missing key stringifies to "null" and reads as false, so a Boolean? result is
            // never null. Both true and "true" read as true.
            Boolean::class -> this[key].toString().toBoolean() as T
            // Numbers must arrive as Double, and toInt truncates, so 12.7 becomes 12. A missing
            // numeric key reads as null.
            Int::class -> (this[key] as Double?)?.toInt() as T
            else -> throw IllegalStateException("Type not supported")
        }
    }

    private fun programEvent(programEventData: Map<String, Any>) {
        // Create Player object
        if (player == null) {
            if (programEventData.containsKey(SERVER_HOST) &&
                programEventData.containsKey(IDENTIFIER) &&
                programEventData.containsKey(PLAYER_ID)) {
                // The Player is built and given its context on the main thread, while the calling
                // thread waits on the latch below until the posted block has run. The latch counts
                // down once, so any later await returns at once.
                handler.post {
                    val playerID = programEventData.readValue<String>(PLAYER_ID)
                    val serverHost = programEventData.readValue<String>(SERVER_HOST)
                    val accountID = programEventData.readValue<String>(IDENTIFIER)

                    player = Player(
                        playerID,
                        serverHost,
                        accountID,
                        PlayerData()
                    )
                    player?.setContext(context)

                    // Signal that the player has been set
                    playerLatch.countDown()
                }
                // Wait for the player to be initialized
                playerLatch.await()
            }
        }

        // A missing key casts to null here, and a null ID means no event is sent below.
        val newProgramID: String? = programEventData.readValue<String?>(PROGRAMM_ID)

        // The event below is reported with the program ID given in this call
        val currentProgramID = newProgramID

        // The new program is registered before the event is reported, and the event carries the
        // new ID.
        if (newProgramID != programID) {
            // Example: calls with IDs A, A, B register A on the first call and B on the third,
            // while the second reuses A.
            updateProgram(newProgramID, programEventData)
        }

        //Event
        val eventProgramData  = EventProgramData().apply {
            // Missing numeric keys leave these null, but a missing autoPlay becomes false.
            partID = programEventData.readValue<Int?>(EVENT_PROGRAM_DATA_PART_ID)
            volume = programEventData.readValue<Int?>(EVENT_PROGRAM_DATA_VOLUME)
            autoPlay = programEventData.readValue<Boolean?>(EVENT_PROGRAM_DATA_AUTOPLAY)
        }

        // Event Type
        val eventType: EventType? = getEventType(programEventData.readValue<String?>(EVENT_TYPE))

        // No event is sent without a program ID.
        if (eventType != null && currentProgramID != null) {
            // OFFSET is read as a non-null Int, so it has to be present as a Double whenever an
            // event is sent.
            player?.let {
                //Offset
                val offset: Int = programEventData.readValue<Int>(OFFSET)

                it.programEvent(
                    currentProgramID,
                    offset,
                    eventType,
                    eventProgramData
                )
            }
        }
    }

    private fun updateProgram(newProgramID: String?, programEventData: Map<String, Any>) {
        // Create ProgramData object
        val programData = ProgramData().apply {
            name = programEventData.readValue<String?>(PROGRAM_DATA_NAME)
            duration = programEventData.readValue<Int?>(PROGRAM_DATA_DURATION)
            programType = getProgramTypeFromString(programEventData.readValue<String?>(PROGRAM_DATA_PROGRAMTYPE))
            volume = programEventData.readValue<Int?>(PROGRAM_DATA_VOLUME)

            // Every key that starts with the custom-parameter prefix, compared ignoring case,
            // becomes a custom parameter named by the rest of the key. For example,
            // programData.addCustomParameterGenre with value rock adds Genre = rock. Values are
            // stringified, so 3.0 becomes "3.0".
            programEventData.forEach {
                if(it.key.startsWith(PROGRAM_DATA_CUSTOM_PARAMETERS, ignoreCase = true)){
                    addCustomParameter(it.key.replace(PROGRAM_DATA_CUSTOM_PARAMETERS,""), it.value.toString())
                }
            }
        }

        // Stored before the null check, so a null ID clears the current program without calling
        // newProgram.
        programID = newProgramID

        // Set Program
        if (programID != null) {
            player?.newProgram(programID!!, programData)
        }
    }

    override fun execute(map: MutableMap<String, Any>) {
        // A missing method becomes the string "null", which matches no case. Such calls, and any
        // method other than programEvent, do nothing.
        val method = map[METHOD].toString()
        when (method){
            PROGRAM_EVENT -> programEvent(map)
        }
    }

    /**
     * Unknown or missing event types are reported to Crashlytics and yield null, which skips
     * sending the event.
     */
    private fun getEventType(type: String?): EventType? {
        return when (type) {
            CHANGE_QUAL -> EventType.CHANGE_QUAL
            COMPLETE -> EventType.COMPLETE
            BUFFER -> EventType.BUFFER
            CHANGE_RES -> EventType.CHANGE_RES
            CHANGE_VOL -> EventType.CHANGE_VOL
            BREAK -> EventType.BREAK
            CLOSE -> EventType.CLOSE
            PAUSE -> EventType.PAUSE
            NEXT -> EventType.NEXT
            PLAY -> EventType.PLAY
            PREV -> EventType.PREV
            SEEK -> EventType.SEEK
            SKIP -> EventType.SKIP
            STOP -> EventType.STOP
            else -> {
                FirebaseCrashlytics.getInstance().recordException(Throwable("CIMStreamProvider: Unexpected programData.programType: $type"))
                null
            }
        }
    }

    /**
     * An unknown or missing program type is reported to Crashlytics and leaves programType null,
     * but the program is still registered.
     */
    private fun getProgramTypeFromString(type: String?): ProgramType? {
        return when (type) {
            PROGRAMTYPE_AUDIO -> ProgramType.AUDIO
            PROGRAMTYPE_VIDEO -> ProgramType.VIDEO
            else -> {
                FirebaseCrashlytics.getInstance().recordException(Throwable("CIMStreamProvider: Unexpected programData.programType: $type"))
                null
            }
        }
    }

    /**
     * Runs at construction, so the injected repository and context resolve here. blockingGet
     * stalls the constructing thread until the first consent value is available. Tracking is
     * enabled only when core consent is accepted; otherwise existing tracking cookies are cleared.
     */
    init {
        // The app identity and version go into the SDK's global Config as fixed strings, and SDK
        // logging is switched off.
        Config.setAppInfo("be.joefm.app", "4.9.0")
        Config.setLoggingEnabled(false)
        Config.setUserTrackingEnabled(consentRepository.firstConsents().blockingGet().isCoreAccepted)
        if(!consentRepository.firstConsents().blockingGet().isCoreAccepted){
            Config.clearTrackingCookies(context)
        }
    }

    /**
     * Keys of the tag parameter map, plus the string values that event and program types must
     * match exactly, case included.
     */
    companion object {
        private const val PLAYER_ID = "playerID"
        private const val SERVER_HOST = "serverHost"
        private const val IDENTIFIER = "accountID"
        private const val PROGRAMM_ID = "programID"
        private const val PROGRAM_DATA_NAME = "programData.name"
        private const val PROGRAM_DATA_DURATION = "programData.duration"
        private const val PROGRAM_DATA_PROGRAMTYPE = "programData.programType"
        private const val PROGRAMTYPE_AUDIO = "GSM_AUDIO"
        private const val PROGRAMTYPE_VIDEO = "GSM_VIDEO"
        private const val EVENT_PROGRAM_DATA_PART_ID = "eventProgramData.partID"
        private const val EVENT_PROGRAM_DATA_VOLUME = "eventProgramData.volume"
        private const val EVENT_PROGRAM_DATA_AUTOPLAY = "eventProgramData.autoPlay"
        private const val EVENT_TYPE = "eventType"
        private const val OFFSET = "offset"
        private const val CHANGE_QUAL = "GSM_CHANGE_QUAL"
        private const val COMPLETE = "GSM_COMPLETE"
        private const val BUFFER = "GSM_BUFFER"
        private const val CHANGE_RES = "GSM_CHANGE_RES"
        private const val CHANGE_VOL = "GSM_CHANGE_VOL"
        private const val BREAK = "GSM_BREAK"
        private const val CLOSE = "GSM_CLOSE"
        private const val PAUSE = "GSM_PAUSE"
        private const val NEXT = "GSM_NEXT"
        private const val PLAY = "GSM_PLAY"
        private const val PREV = "GSM_PREV"
        private const val SEEK = "GSM_SEEK"
        private const val SKIP = "GSM_SKIP"
        private const val STOP = "GSM_STOP"
        private const val PROGRAM_DATA_VOLUME = "programData.volume"
        private const val PROGRAM_DATA_CUSTOM_PARAMETERS = "programData.addCustomParameter"
        private const val PROGRAM_EVENT = "programEvent"
        private const val METHOD = "method"
    }
}
