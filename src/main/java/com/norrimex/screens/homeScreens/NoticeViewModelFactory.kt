package com.norrimex.screens.homeScreens

import com.norrimex.screens.miscellaneousScreens.viewmodels.NoticeViewModel

object NoticeViewModelFactory : Function0<NoticeViewModel> {

    /**
     * Takes no arguments; every view model it builds gets fetchNotices = true.
     */
    override fun invoke(): NoticeViewModel = NoticeViewModel(fetchNotices = true)
}
