// Stand-in for SourcePoint CMP's native message model (not served here).
package com.sourcepoint.cmplibrary.core.nativemessage

data class MessageStructure(val messageId: Int = 0)
