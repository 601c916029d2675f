/*
 * Lets the shared toast object be reached under this package.
 */
package app.common.util.toast

typealias ToastUtil = app.common.util.ToastUtil
