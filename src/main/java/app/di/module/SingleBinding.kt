package app.di.module

import app.data.repository.Repository
import org.koin.dsl.module

/**
 * One Repository instance is shared by every component requesting it.
 */
val SingleBinding = module {
    // The repository's data source is resolved from the container.
    single { Repository(get()) }
}
