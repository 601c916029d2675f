/*
 * Fetches a config entry through the repository's getUpdate and publishes it to configLiveData. A
 * success with null data keeps the last value. An error is only logged as a warning, so observers
 * hear nothing when a fetch fails.
 */
package com.app.ui.screens

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.remote.impl.SettingsRepository
import com.core.network.result.ApiResult
import com.net.model.bean.ConfigRequest
import com.net.model.bean.ConfigResponse
import kotlinx.coroutines.launch

class SettingsViewModel(private val repository: SettingsRepository) : ViewModel() {
    /** The config the server holds for the last requested key. */
    val configLiveData = MutableLiveData<ConfigResponse>()

    fun fetchConfig(request: ConfigRequest) {
        // viewModelScope runs on the main thread, which is why the result can be set through value
        // rather than postValue.
        viewModelScope.launch {
            when (val result = repository.getUpdate(request)) {
                is ApiResult.Success -> result.data?.let { configLiveData.value = it }
                is ApiResult.Error -> Log.w("SettingsViewModel", result.exception.message ?: "")
            }
        }
    }
}
