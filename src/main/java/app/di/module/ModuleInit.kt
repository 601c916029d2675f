package app.di.module

import com.app.client.viewmodel.FeedbackViewModel
import com.app.client.viewmodel.MainViewModel
import com.app.client.viewmodel.PhotoPickerPresenter
import com.app.client.viewmodel.SettingsViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Each viewModel entry builds a fresh instance per owner scope, taking its repository from the
 * container.
 */
val ModuleInit = module {
    viewModel { FeedbackViewModel(get()) }

    viewModel { MainViewModel(get()) }

    viewModel { SettingsViewModel(get()) }

    viewModel { PhotoPickerPresenter(get()) }
}
