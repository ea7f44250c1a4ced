package com.ralreza.jtt.hongbaolist

import com.valnodex.headline.base.ActionManager
import com.valnodex.headline.data.HeadlineResult
import com.valnodex.headline.data.model.response.result.HeadlineItem

class ResultDialog {

    // Hands the item's result to the action manager when invoked.
    private class ReportResultAction(private val actionManager: ActionManager, private val headlineItem: HeadlineItem) : () -> Unit {
        /**
         * Every call dispatches again; repeats are not filtered.
         */
        override fun invoke() {
            postResult()
        }

        private fun postResult() {
            // Only the item's id is sent; the second argument is always null.
            actionManager.dispatch(HeadlineResult(headlineItem.id, null))
        }

    }

}
