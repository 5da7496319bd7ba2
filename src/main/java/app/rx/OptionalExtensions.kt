package app.rx

import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import io.reactivex.Observable

/**
 * Passes on only the present values, unwrapped; None is dropped.
 */
fun <T : Any> Observable<Optional<T>>.filterSome(): Observable<T> =
    filter { it is Some }.map { (it as Some).value }
