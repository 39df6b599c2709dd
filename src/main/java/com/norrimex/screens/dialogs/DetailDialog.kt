/*
 * Shows one notice, passed in the arguments under the key "notice", as a full-screen dialog with a
 * close button. onCreate picks the full-screen style, onCreateView fills the toolbar title, date,
 * description and optional header image from that notice, and onStart stretches the window to fill
 * the screen.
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

class DetailDialog: DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog is built, for the theme to take effect.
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
        // The caller must put a NoticeModel under "notice" before showing the dialog; with no
        // arguments or another type stored there, this cast throws.
        val notice: NoticeModel = arguments?.get("notice") as NoticeModel
        toolbar.title = notice.title
        Timber.d("Notice \n Description: %s \n Start Date: %s", notice.description, notice.start_date)

        val date = rootView.findViewById<TextView>(R.id.noticeDate)
        date.text = notice.start_date
        val description = rootView.findViewById<TextView>(R.id.noticeDescription)
        description.text = notice.description
        // With no image, the header view keeps whatever its layout defines.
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
            getDialog()?.window?.setLayout(width, height)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
