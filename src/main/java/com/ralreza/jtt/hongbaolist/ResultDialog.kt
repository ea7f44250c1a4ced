/*
 * Shows a grab response in a dialog with a title picked by the caller. The companion's show
 * functions write the protobuf response and a title resource into the fragment arguments and keep
 * the callback in a field. onViewCreated reads both back and wires the button to dismiss the
 * dialog and then run the callback.
 */
package com.ralreza.jtt.hongbaolist

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.View
import android.widget.TextView
import com.valnodex.headline.R
import com.valnodex.headline.base.ActionManager
import com.valnodex.headline.data.HeadlineResult
import com.valnodex.headline.data.model.response.result.HeadlineItem
import com.valnodex.headline.data.proto.HongBaoProto.QiangHongBaoResponse
import com.valnodex.headline.ui.base.BaseDialog

/**
 * Shows a grab's result; its button closes the dialog and runs the given action.
 */
class ResultDialog : BaseDialog() {

    /**
     * Set only by the companion's show, not stored in the arguments, so a dialog rebuilt from its
     * arguments has null here and its button only dismisses.
     */
    private var action: (() -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_hong_bao_result
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the dialog was built without going through show.
        val args = arguments!!
        // Decodes the bytes that show wrote with toByteArray.
        val response = QiangHongBaoResponse.parseFrom(args.getByteArray(ARG_RESPONSE))
        view.findViewById<TextView>(R.id.title).setText(args.getInt(ARG_TITLE))
        view.findViewById<TextView>(R.id.message).text = response.msg
        view.findViewById<View>(R.id.action).setOnClickListener {
            // Dismisses before the callback runs, so the callback can open another dialog.
            dismiss()
            action?.invoke()
        }
    }

    // Hands the item's result to the action manager when invoked.
    private class ReportResultAction(private val actionManager: ActionManager, private val headlineItem: HeadlineItem) : () -> Unit {
        override fun invoke() {
            postResult()
        }

        private fun postResult() {
            actionManager.dispatch(HeadlineResult(headlineItem.id, null))
        }

    }

    companion object {
        private const val ARG_RESPONSE = "arg_response"
        private const val ARG_TITLE = "arg_title"

        fun show(manager: FragmentManager?, response: QiangHongBaoResponse, action: () -> Unit) {
            show(manager, response, R.string.hong_bao_result_title, action)
        }

        /**
         * A result the group kept from an earlier grab.
         */
        fun showDelayResult(manager: FragmentManager?, response: QiangHongBaoResponse, action: () -> Unit) {
            show(manager, response, R.string.hong_bao_delay_result_title, action)
        }

        private fun show(manager: FragmentManager?, response: QiangHongBaoResponse, title: Int, action: () -> Unit) {
            val dialog = ResultDialog()
            val args = Bundle()
            // Stored as bytes because the protobuf message is not put into the Bundle as an
            // object.
            args.putByteArray(ARG_RESPONSE, response.toByteArray())
            args.putInt(ARG_TITLE, title)
            dialog.arguments = args
            dialog.action = action
            // With a null manager nothing is shown and the dialog is dropped.
            manager?.let { dialog.show(it, "ResultDialog") }
        }
    }

}
