/*
 * Registers one shared PollHelper built from the user and poll repositories.
 */
package app.di

import app.poll.PollRepository
import app.poll3.PollHelper
import app.session.UserRepository
import org.koin.core.module.Module
import org.koin.dsl.module

val libraryModule: Module = module {
    single {
        PollHelper(
            userRepository = get<UserRepository>(),
            pollRepository = get<PollRepository>(),
        )
    }
}
