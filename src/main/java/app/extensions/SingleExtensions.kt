package app.extensions

import io.reactivex.rxjava3.core.Single

/** A Single that runs this function on subscription and emits its result, or its exception as the error. */
fun <T : Any> (() -> T).toSingle(): Single<T> = Single.fromCallable(this)
