/*
 * Exposes the preferences store and top-bar helper under this package's names.
 */
package app.common.core.util

typealias SpUtil = app.common.util.helper.SpHelper
typealias TitleBarHelper = app.common.util.StatusBarHelper
