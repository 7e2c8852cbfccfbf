/*
 * Declares a loading adapter that adds nothing to ILoadingAdapter.
 */
package com.zenreren.wisecampus.adapter

import com.eiong.baseapp.manager.ILoadingAdapter

class LoadingAdapter : ILoadingAdapter
