package com.syridor.live.support

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope

abstract class LiveDataViewModel : ViewModel() {
    /**
     * Builds LiveData in this view model's scope that mirrors the LiveData produced by [block].
     */
    fun <T> liveData(block: suspend () -> LiveData<T>): LiveData<T> =
        liveData(viewModelScope.coroutineContext + kotlinx.coroutines.Dispatchers.IO) {
            // Forwards every value the returned LiveData emits.
            emitSource(block())
        }
}
