package nl.teltetro.data.message.api

/** Who a chat message is from: the member, or the studio replying. */
enum class MessageType {
    MEMBER_MESSAGE,
    REPLY
}
