/*
 * Lets the dialog base class be reached under this package's name.
 */
package app.base.core.core

typealias BaseDialog = app.ui.dialog.BaseDialog
