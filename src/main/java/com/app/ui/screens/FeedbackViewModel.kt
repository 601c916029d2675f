/*
 * Submits a feedback request through the repository and posts exactly one string per submit to
 * submitResult. That string is the server's text, an empty string when the data is null, or a
 * fixed failure message on error.
 */
package com.app.ui.screens

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.remote.impl.BillRepository
import com.core.network.result.ApiResult
import com.net.api.request.FeedbackRequest
import kotlinx.coroutines.launch

class FeedbackViewModel(private val repository: BillRepository) : ViewModel() {
    /** The server's answer to a submit, or the reason it failed. */
    val submitResult = MutableLiveData<String>()

    fun submit(request: FeedbackRequest) {
        // Runs in viewModelScope, so a pending submit is cancelled once the view model is cleared.
        viewModelScope.launch {
            when (val result = repository.feedback(request)) {
                is ApiResult.Success -> submitResult.value = result.data ?: ""
                is ApiResult.Error -> submitResult.value = "提交失败，请稍后重试"
            }
        }
    }
}
