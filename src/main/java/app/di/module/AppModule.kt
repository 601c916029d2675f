/*
 * Registers the bill classes as Koin singletons, each built once on first request and then shared.
 */
package app.di.module

import app.data.remote.impl.BillApi
import app.data.remote.impl.BillEntity
import app.data.remote.impl.BillRepository
import app.data.remote.impl.BillUseCase
import app.data.remote.impl.HomeBillWrapper
import org.koin.dsl.module

val AppModule = module {
    // Each get() is filled by the constructor's parameter type from this module's graph.
    single { HomeBillWrapper(get()) }

    single { BillRepository(get()) }
    single { BillEntity() }
    single { BillUseCase(get()) }
    single { BillApi() }
}
