package app.di.module.viewmodel

import app.data.remote.impl.BillRepository
import com.app.ui.screens.FeedbackViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
初始化viewModel时的依赖注入
定义service与viewModel，使之二者建立联系
 */
val feedbackViewModelInit: Function2<Scope, ParametersHolder, FeedbackViewModel> = { scope, _ ->
    FeedbackViewModel((scope.get<BillRepository>()))
}
