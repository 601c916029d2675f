package app.di.module.viewmodel

import app.data.remote.impl.BillEntity
import com.app.ui.screens.HomeViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
初始化viewModel时的依赖注入
定义service与viewModel，使之二者建立联系
 */
val homeViewModelInit: Function2<Scope, ParametersHolder, HomeViewModel> = { scope, _ ->
    (HomeViewModel(scope.get<BillEntity>()))
}
