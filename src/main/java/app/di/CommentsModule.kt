/*
 * Declares the Koin module that provides a singleton TimelineProvider backed by
 * TimelineProviderImpl and a TimelineOverviewViewModel built on each request. The module body and
 * each definition lambda come from private objects. TimelineRepository, TimelineActions and
 * AnalyticsTracker are not declared here, so they must be available from other loaded modules.
 */
package app.di

import analytics.AnalyticsTracker
import app.timeline2.TimelineActions
import app.timeline3.TimelineRepository
import app.timeline4.TimelineProvider
import app.timeline4.TimelineProviderImpl
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.module
import timeline.overview.TimelineOverviewViewModel

val commentsModule: Module = module(
    moduleDeclaration = CommentsModuleConfig.defineModule()
)

private object CommentsModuleConfig {
    fun defineModule(): Module.() -> Unit = {
        single<TimelineProvider>(definition = CommentRepositoryDefinition.defineBean())
        viewModel<TimelineOverviewViewModel>(definition = CommentViewModelDefinition.defineBean())
    }
}

private object CommentRepositoryDefinition {
    /**
     * Runs once, because the definition is registered with single.
     */
    fun defineBean(): Function2<Scope, ParametersHolder, TimelineProvider> = {
            scope: Scope, _: ParametersHolder ->
        TimelineProviderImpl(scope.get<TimelineRepository>())
    }
}

private object CommentViewModelDefinition {
    /**
     * Reads the first parameter as an Int id, so the caller must pass it through parametersOf or
     * resolution fails.
     */
    fun defineBean(): Function2<Scope, ParametersHolder, TimelineOverviewViewModel> = {
            scope: Scope, params: ParametersHolder ->
        val (id: Int) = params
        TimelineOverviewViewModel(
            id,
            scope.get<TimelineProvider>(),
            scope.get<TimelineActions>(),
            scope.get<AnalyticsTracker>()
        )
    }
}
