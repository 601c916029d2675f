package com.app.ui.screens

import androidx.lifecycle.ViewModel
import app.data.remote.impl.BillEntity

/** The home screen's view model (MainViewModel names it too); home asks it for nothing yet. */
class HomeViewModel(val repository: BillEntity) : ViewModel()
