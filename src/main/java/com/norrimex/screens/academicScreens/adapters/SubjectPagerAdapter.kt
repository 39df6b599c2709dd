/*
 * Supplies one AssignmentSubjectFragment page per subject, tabbed by the subject's upper-cased
 * name. Every page gets the same date and section id plus its own subject id as fragment
 * arguments, so pages differ only by subject.
 */
package com.norrimex.screens.academicScreens.adapters

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.norrimex.api.models.SubjectModel
import com.norrimex.screens.academicScreens.AssignmentSubjectFragment
import java.util.Locale

class SubjectPagerAdapter(
    fm: FragmentManager,
    private val subjects: ArrayList<SubjectModel>,
    private val date: String,
    private val sectionId: Long
) :
    FragmentStatePagerAdapter(fm, 0) {
    override fun getCount(): Int {
        return subjects.size
    }

    /**
     * Builds a fresh fragment on each call. The values travel only through the ARG_DATE,
     * ARG_SECTION and ARG_SUBJECT_ID keys, so these keys must match what the fragment reads.
     */
    override fun getItem(position: Int): Fragment {

        val subjectId = subjects[position].id
        val assignmentFragment = AssignmentSubjectFragment()

        val bundle = Bundle()
        bundle.putString(
            "ARG_DATE",
            date
        )
        bundle.putLong("ARG_SECTION", sectionId)
        bundle.putLong(
            "ARG_SUBJECT_ID",
            subjectId
        )
        assignmentFragment.arguments = bundle
        return assignmentFragment
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // A subject with a null name gives a null title.
        return subjects[position].name?.uppercase(Locale.getDefault())
    }
}
