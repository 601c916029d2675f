package app.data.remote.impl

import app.data.remote.impl.source.RemoteDataSource

// The names the Koin modules use for the parts of the chain.
typealias BillApi = RemoteDataSource

typealias BillRepository = DailyBillItem

/**
 * The use case and settings names both point at UpdateRepository.
 */
typealias BillUseCase = UpdateRepository

typealias SettingsRepository = UpdateRepository
