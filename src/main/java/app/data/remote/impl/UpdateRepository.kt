/*
 * Fetches update information for the given parameters from the remote data source and returns its
 * ApiResult to the caller unchanged.
 */
package app.data.remote.impl

import app.data.remote.impl.source.RemoteDataSource
import com.common.network.model.ApiResult
import com.common.network.model.UpdateInfo
import com.common.network.model.UpdateParams

class UpdateRepository(private val dataSource: RemoteDataSource) {
    suspend fun getUpdate(params: UpdateParams): ApiResult<UpdateInfo> {
        return dataSource.fetchUpdate(params)
    }
}
