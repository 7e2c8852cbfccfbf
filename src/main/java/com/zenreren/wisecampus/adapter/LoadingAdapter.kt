package com.zenreren.wisecampus.adapter

import android.app.Activity
import android.view.ViewGroup
import android.widget.ProgressBar
import com.eiong.baseapp.manager.ILoadingAdapter

class LoadingAdapter : ILoadingAdapter {
    private var loading: ProgressBar? = null

    override fun showLoading(activity: Activity) {
        hideLoading(activity)
        loading = ProgressBar(activity)
        activity.addContentView(loading, ViewGroup.LayoutParams(-2, -2))
    }

    override fun hideLoading(activity: Activity) {
        (loading?.parent as? ViewGroup)?.removeView(loading)
    }
}
