/*
 * Gives the splash repository the shorter name Repository here.
 */
package app.data.repository

typealias Repository = app.data.remote.impl.SplashRepository
