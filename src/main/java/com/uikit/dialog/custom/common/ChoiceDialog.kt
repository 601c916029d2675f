package com.uikit.dialog.custom.common

// The wardrobe's "permission lost" choice (1 camera, 2 storage) is the app's PermissionLostDialog.
typealias ChoiceDialog = app.ui.core.core.dialog.PermissionLostDialog
