/*
 * Exposes the shared permission dialog under this package's name.
 */
package com.app.common.base.ui

typealias PermissionDialog = com.widget.common.dialog.PermissionDialog
