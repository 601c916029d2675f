package app.data.remote.impl

import app.data.remote.impl.source.RemoteDataSource
import com.common.network.model.ApiResult
import com.common.network.model.UpdateInfo
import com.common.network.model.UpdateParams

/**
 * Forwards update checks to the data source without caching or retry.
 */
class UpdateRepository(private val mainDatasource: RemoteDataSource) {
    /**
     * Returns the data source's ApiResult unchanged, so callers handle failures themselves.
     */
    suspend fun getUpdate(cnt: UpdateParams): ApiResult<UpdateInfo> {
        return mainDatasource.fetchUpdate(cnt)
    }
}
