/*
 * Displays a notice model, taken from the arguments under "notice", in a full-screen dialog whose
 * toolbar close icon dismisses it. The style is chosen in onCreate, the toolbar title, start date,
 * description and optional Glide header image are bound in onCreateView, and the window is sized
 * to match the parent in onStart.
 */
package com.norrimex.screens.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.norrimex.api.models.NoticeModel
import com.norrimex.northpointschooledu.R
import timber.log.Timber

class ExamResultDialog: DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate because the style is read when the dialog is created later.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val rootView = inflater.inflate(R.layout.dialog_detail, container, false)
        val toolbar = rootView.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_close)
        toolbar.setNavigationOnClickListener { dismiss() }
        // Arguments must carry a NoticeModel under "notice"; missing or wrong data makes this cast
        // throw and the view is never built.
        val notice: NoticeModel = arguments?.get("notice") as NoticeModel
        toolbar.title = notice.title
        Timber.d("Notice \n Description: %s \n Start Date: %s", notice.description, notice.start_date)

        val date = rootView.findViewById<TextView>(R.id.noticeDate)
        date.text = notice.start_date
        val description = rootView.findViewById<TextView>(R.id.noticeDescription)
        description.text = notice.description
        if (notice.image != null) {
            Glide.with(rootView).load(notice.image).into(rootView.findViewById<AppCompatImageView>(R.id.imageHeader))
        }
        return rootView
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            val width: Int = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            // Done in onStart, once the dialog exists, so both dimensions become MATCH_PARENT
            // instead of the theme's default size.
            getDialog()?.window?.setLayout(width, height)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
