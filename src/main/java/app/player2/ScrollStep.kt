package app.player2

/** How the player presents what it plays: a live channel or an on-demand item. */
enum class ScrollStep { Live, OnDemand }
