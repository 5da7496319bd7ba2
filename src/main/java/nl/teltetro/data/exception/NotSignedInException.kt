package nl.teltetro.data.exception

/** Thrown where an action needs a signed-in user and there is none. */
object NotSignedInException : Exception("User is not signed in")
