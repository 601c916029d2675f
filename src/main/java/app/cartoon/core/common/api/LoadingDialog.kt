package app.cartoon.core.common.api

typealias LoadingDialog = app.ui.module.common.dialog.LoadingDialog
