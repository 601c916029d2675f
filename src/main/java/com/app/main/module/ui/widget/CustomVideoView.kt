package com.app.main.module.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

/** The live photo's player: a plain VideoView. */
class CustomVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : VideoView(context, attrs)
