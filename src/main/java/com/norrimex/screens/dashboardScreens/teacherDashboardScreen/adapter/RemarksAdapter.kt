/*
 * Shows one row per entry in gpas, with the student's name, roll number, GPA with status, and
 * saved remark, plus buttons to edit the remark and to open a mark sheet. The edit button opens a
 * dialog filled from the row's remark text. Saving writes the new text back into the row,
 * refreshes the list, and then passes position, holder and text to saveOrUpdateRemarksListerner.
 * The mark sheet button passes the row's enroll_id and a label to studentClickListener. Rows
 * animate in the first time they appear, until the list is first scrolled.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapter

import android.content.Context
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.northpointschooledu.R.id as ViewIds
import com.norrimex.api.models.ExamModel
import com.norrimex.helpers.AnimationHelper
import com.norrimex.northpointschooledu.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class RemarksAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Must be assigned before any mark sheet button is tapped, or reading this lateinit property
     * throws.
     */
    lateinit var studentClickListener: OnStudentClickListener
    /**
     * Must be assigned before any remark is saved from the dialog, or reading this lateinit
     * property throws.
     */
    lateinit var saveOrUpdateRemarksListerner: OnRemarksSaveListener

    private val animDuration = AnimationHelper.getAnimationDuration()
    /**
     * Highest position animated so far, so rows rebound at or below it, as when scrolling back,
     * are not animated again.
     */
    private var lastAnimatedPosition = -1
    /**
     * Cleared by the scroll listener; once false, AnimationHelper receives -1 instead of the row
     * position.
     */
    var animate = true

    /**
     * Overwritten each time a dialog opens, with the remark as it was before editing, not with the
     * saved text.
     */
    var remarksText = ""
    var gpas: List<ExamModel.Gpa> = listOf()
    /**
     * Reassigned on every bind, so it holds the enroll_id of whichever row was bound last.
     */
    private var enrollId: Long = 0
    var editMode = 0
    var editState: Int? = null
    var studentLabel = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val rowView = inflater.inflate(R.layout.row_exam_remarks_entry, parent, false)
        return RemarksViewHolder(rowView)
    }

    inner class RemarksViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        var nameView: TextView = view.findViewById<TextView>(ViewIds.nameRemarks)!!
        var rollNoView: TextView = view.findViewById<TextView>(ViewIds.rollNoRemarks)!!
        var gpaView: TextView = view.findViewById<TextView>(ViewIds.gpa)!!
        var remarksView: TextView = view.findViewById<TextView>(ViewIds.remarks)!!
        var editButton: ImageButton = view.findViewById<ImageButton>(ViewIds.editRemarks)!!
        var viewMarkSheetButton: ImageButton = view.findViewById<ImageButton>(ViewIds.viewMarkSheet)!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as RemarksViewHolder
        viewHolder.nameView.text = gpas[position].name
        viewHolder.rollNoView.text = gpas[position].roll.toString()
        // For example, gpa 3.6 and status Pass give "3.6 (Pass)".
        viewHolder.gpaView.text = "%s (%s)".format(gpas[position].gpa, gpas[position].status)
        viewHolder.remarksView.text = gpas[position].remark?.remarks
        enrollId = gpas[position].enroll_id

        // enable or disable the edit button depending on edit state and mode
        if (editState != null && editState == 1 && editMode == 0) {
            // Enabled only when editState is exactly 1 and editMode is 0.
            viewHolder.editButton.isEnabled = true
            viewHolder.editButton.alpha = 1f
        } else if ((editState != null && editState == 0) || editMode == 1) {
            viewHolder.editButton.isEnabled = false
            viewHolder.editButton.alpha = 0.5f
        }

        // The handler captures this bind's position, which is later passed to the save listener.
        viewHolder.editButton.setOnClickListener {
            val inflater = LayoutInflater.from(viewHolder.view.context)
            val dialogLayout = inflater.inflate(R.layout.modal_remarks_entry, null)
            val viewBuilder = AlertDialog.Builder(viewHolder.view.context!!)
                .setView(dialogLayout)
            viewBuilder.create()

            // set existing remarks
            val r =
                viewHolder.view.findViewById<TextView>(ViewIds.remarks).text
            val spannableRemarks = SpannableStringBuilder(r)
            val emptyRemarks = SpannableStringBuilder("")
            // With no existing remark, save starts disabled until non-blank text is typed.
            if (spannableRemarks.isEmpty()) {
                val remarksEditText = dialogLayout.findViewById<TextInputEditText>(ViewIds.remArksEntry)
                remarksEditText.text = emptyRemarks

                val saveRemarksButton = dialogLayout.findViewById<MaterialButton>(ViewIds.saveRemarks)
                saveRemarksButton.isEnabled = false
            } else {
                val remarksEditText = dialogLayout.findViewById<TextInputEditText>(ViewIds.remArksEntry)
                remarksEditText.text = spannableRemarks
            }
            remarksText = spannableRemarks.toString()
            val dialogTitle = dialogLayout.findViewById<TextInputLayout>(ViewIds.remarksEntryContainer)
            // The field hint names the student and grade, for example "name, 3.6 (Pass)".
            dialogTitle.hint = "%s, %s".format(viewHolder.nameView.text, viewHolder.gpaView.text)
            // open dialog for editing remarks
            val remarksDialog = viewBuilder.show()
            val remarksEditText = dialogLayout.findViewById<TextInputEditText>(ViewIds.remArksEntry)
            // set cursor to end
            remarksEditText.setSelection(dialogLayout.findViewById<TextInputEditText>(ViewIds.remArksEntry).text!!.length)
            val imm = viewHolder.view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            dialogLayout.findViewById<TextInputEditText>(ViewIds.remArksEntry).requestFocus()
            // Opens the soft keyboard for the focused field; every button that closes the dialog
            // hides it again.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)

            // if remarks are not empty, enable save button
            dialogLayout.findViewById<TextInputEditText>(ViewIds.remArksEntry)
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        val saveRemarksButton = dialogLayout.findViewById<MaterialButton>(ViewIds.saveRemarks)
                        // Text is trimmed before the check, so input of only spaces keeps save
                        // disabled.
                        saveRemarksButton.isEnabled = s.toString().trim().isNotEmpty()
                    }

                    override fun afterTextChanged(s: Editable?) {
                    }
                })
            dialogLayout.findViewById<MaterialButton>(ViewIds.saveRemarks).setOnClickListener {
                // The row shows the edited text at once; gpas itself is not changed here.
                viewHolder.remarksView.text = remarksEditText.text
                notifyDataSetChanged()
                imm.hideSoftInputFromWindow(remarksEditText.windowToken, 0)
                remarksDialog.dismiss()
                // Called after the dialog closes, with the untrimmed text read back from the row's
                // remark view.
                saveOrUpdateRemarksListerner.onRemarksSave(position, viewHolder, viewHolder.remarksView.text.toString())
            }
            // Cancel closes the dialog without touching the row or calling the save listener.
            dialogLayout.findViewById<MaterialButton>(ViewIds.cancel).setOnClickListener {
                imm.hideSoftInputFromWindow(remarksEditText.windowToken, 0)
                remarksDialog.dismiss()
            }
        }

        viewHolder.viewMarkSheetButton.setOnClickListener {
            // Built as roll then name, for example roll 12 gives "12, name".
            studentLabel = "%s, %s".format(gpas[position].roll, gpas[position].name)
            // Empty extras, so navigation carries no shared element transition.
            val extras = FragmentNavigatorExtras()
            studentClickListener.onStudentClicked(gpas[position].enroll_id, studentLabel, extras)
        }

        val animItem = viewHolder.view
        // Only a position beyond the highest one seen so far animates, so each position animates
        // at most once.
        if (position > lastAnimatedPosition) {
            AnimationHelper.animate(animItem, if (animate) position else -1, animDuration)
            lastAnimatedPosition = position
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Any scroll state change, including a return to idle, turns animation off for the
            // rest of the adapter's life.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                animate = false
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
        super.onAttachedToRecyclerView(recyclerView)
    }

    interface OnStudentClickListener {
        /**
         * Receives the row's enroll_id and the label built as roll and name.
         */
        fun onStudentClicked(enroll: Long, name: String, extras: FragmentNavigator.Extras)
    }

    interface OnRemarksSaveListener {
        /**
         * Receives the bound position, the row holder and the remark text as shown in the row.
         */
        fun onRemarksSave(position: Int, remarksViewHolder: RemarksViewHolder?, remarks: String)
    }

    override fun getItemCount(): Int {
        // The row count follows gpas directly, so every position from 0 to size minus 1 indexes a
        // valid entry.
        return gpas.size
    }

}
