/*
 * Supplies Koin with the ContentResolver of the Android context that the scope was started with,
 * and ignores any passed parameters.
 */
package app.di

import android.content.ContentResolver
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.android.ext.koin.androidContext

object ContentResolverFactory : Function2<Scope, ParametersHolder, ContentResolver> {
    override fun invoke(scope: Scope, holder: ParametersHolder): ContentResolver {
        return scope.androidContext().contentResolver
    }
}
