package com.app.ui.screens

import androidx.lifecycle.ViewModel
import app.data.remote.impl.HomeBillWrapper

/** The photo picker's view model; the picker asks it for nothing yet. */
class PhotoPickerPresenter(val repository: HomeBillWrapper) : ViewModel()
