/*
 * Declares a class built from a remote data source, with no members.
 */
package app.data.remote.impl

import app.data.remote.impl.source.RemoteDataSource

class HomeBillWrapper(dataSource: RemoteDataSource) {
}
