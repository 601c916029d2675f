/*
 * Gives the Retrofit service factory a second name, AgreementApi, for agreement callers.
 */
package app.agreement

typealias AgreementApi = app.api.remote.impl.BillServiceFactory
