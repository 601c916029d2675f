/*
 * Gives the preferences store the SpUtil name in this package.
 */
package app.util.common.common

typealias SpUtil = app.common.util.helper.SpHelper
