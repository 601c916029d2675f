package lib.service.core.core.task

typealias BillEntity = app.ui.module.common.dialog.LoadingDialog
