package network

/** The Instagram API that InstagramModule's Retrofit creates; nothing in the app calls it yet. */
interface InstagramApi
