package app.di.module.viewmodel

import app.data.remote.impl.SettingsRepository
import com.app.ui.screens.SettingsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
初始化viewModel时的依赖注入
定义service与viewModel，使之二者建立联系
 */
val settingsViewModelInit: Function2<Scope, ParametersHolder, SettingsViewModel> = { scope, _ ->
    (SettingsViewModel(scope.get<SettingsRepository>()))
}
