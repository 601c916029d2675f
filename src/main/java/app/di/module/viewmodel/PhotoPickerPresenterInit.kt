package app.di.module.viewmodel

import app.data.remote.impl.HomeBillWrapper
import com.app.ui.screens.PhotoPickerPresenter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
初始化viewModel时的依赖注入
定义service与viewModel，使之二者建立联系
 */
val photoPickerPresenterInit: Function2<Scope, ParametersHolder, PhotoPickerPresenter> = { scope, _ ->
    PhotoPickerPresenter((scope.get<HomeBillWrapper>()))
}
