package app.di

import app.videopreview.VideoPreviewViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object VideoViewModelFactory : (Scope, ParametersHolder) -> VideoPreviewViewModel {
    /**
     * Resolves the definition qualified by Names.Video, not an unqualified one of that type.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) = VideoPreviewViewModel(
        scope.get(named(Names.Video))
    )
}
