package com.norrimex.screens.homeScreens

import com.norrimex.screens.miscellaneousScreens.viewmodels.NoticeViewModel

object NoticeViewModelFactory : Function0<NoticeViewModel> {

    /**
     * Takes no arguments; every view model it builds loads the notices by domain (no token).
     */
    override fun invoke(): NoticeViewModel = NoticeViewModel("", true, 0)
}
