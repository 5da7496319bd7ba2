package app.di

import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ViewModelFactory : Function2<Scope, ParametersHolder, g8.v_2> {
    override fun invoke(scope: Scope, holder: ParametersHolder): g8.v_2 {
        // Holder parameters are ignored, so the result depends only on the scope.
        return g8.v_2.i(wx.b_2.b(scope))
    }

}
