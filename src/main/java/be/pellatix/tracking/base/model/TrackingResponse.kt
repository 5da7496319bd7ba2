/*
 * Typed outcomes reported by the tracking SDK, split into informational results and failures, each
 * with a numeric code and a fixed message. Info and Failure number their codes independently, so
 * code 1 means either SdkIsInitialised or UnreadableInitConfig. Callers must check the subclass as
 * well as the code.
 */
package be.pellatix.tracking.base.model

sealed class TrackingResponse {
    abstract val code: Int
    abstract val message: String

    sealed class Info : TrackingResponse() {

        /**
         * The extraMessage is appended after the fixed text and a space, so "abc" gives
         * "InitConfig successfully initialized abc".
         */
        class SdkIsInitialised(extraMessage: String) : Info() {
            override val message: String = "InitConfig successfully initialized $extraMessage"
            override val code: Int = 1
        }

        object PageViewTracked : Info() {
            override val message: String = "Page view tracked"
            override val code: Int = 2
        }

        object StructuredEventTracked : Info() {
            override val message: String = "Structured event tracked"
            override val code: Int = 3
        }

        object ConsentChanged : Info() {
            override val message: String = "Consent has been changed"
            override val code: Int = 4
        }

        object UnstructuredEventTracked : Info() {
            override val message: String = "Unstructured event tracked"
            override val code: Int = 5
        }

        object DeepLinkEventTracked : Info() {
            override val message: String = "Deep link event tracked"
            override val code: Int = 6
        }
    }

    sealed class Failure : TrackingResponse() {

        class UnreadableInitConfig(extraMessage: String, override val throwable: Throwable) :
            Failure() {
            override val message: String = "InitConfig couldn't be read $extraMessage"
            override val code: Int = 1
        }

        class UnparsableInitConfig(extraMessage: String, override val throwable: Throwable) :
            Failure() {
            override val message: String = "InitConfig couldn't be parsed $extraMessage"
            override val code: Int = 2
        }

        /**
         * Every failure carries the exception that caused it, so listeners can log or rethrow the
         * cause.
         */
        abstract val throwable: Throwable
    }
}
