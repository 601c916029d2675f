package com.app.common.base.ui

typealias PermissionDialog = app.ui.dialog.PermissionDialog
