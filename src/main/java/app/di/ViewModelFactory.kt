/*
 * Hands Koin the WorkManager from WorkManager.getInstance, using the scope's Android context; any
 * passed parameters are ignored.
 */
package app.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.android.ext.koin.androidContext
import androidx.work.WorkManager

object ViewModelFactory : Function2<Scope, ParametersHolder, WorkManager> {
    override fun invoke(scope: Scope, holder: ParametersHolder): WorkManager {
        return WorkManager.getInstance(scope.androidContext())
    }

}
