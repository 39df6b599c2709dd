/*
 * Shows a guardian's children in a swipeable pager under an image header. What each page shows
 * depends on the "title" argument: statements, fee structures, exam results or exam routines.
 * onActivityCreated reads the children list and title from the arguments, sets up the toolbar,
 * sizes the header and wires the tab and page listeners before the first setupPager call. For the
 * two exam titles, exams are fetched through ExamViewModel; the response fills the spinner and
 * rebuilds the pager, and each spinner selection rebuilds it again with the chosen exam.
 * selectedChild follows the current page so the header image matches it.
 */
package com.norrimex.screens.dashboardScreens.guardianDashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.transition.TransitionInflater
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.norrimex.MainViewModel
import com.norrimex.viewmodel.ViewModelFactory
import com.norrimex.api.models.ChildrenModel
import com.norrimex.api.models.ExamModel
import com.norrimex.api.responses.Exam
import com.norrimex.utils.NetworkUtils
import com.norrimex.helpers.DisplayUtils
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.academicScreens.adapters.ExamSpinnerAdapter
import com.norrimex.screens.dashboardScreens.adapters.ChildrenPagerAdapter
import com.norrimex.screens.dashboardScreens.adapters.TransactionPagerAdapter
import com.norrimex.screens.dashboardScreens.guardianDashboard.adapter.ExamResultPagerAdapter
import com.norrimex.screens.dashboardScreens.guardianDashboard.adapter.ExamRoutinePagerAdapter
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.exam.ExamViewModel
import kotlinx.android.synthetic.main.fragment_children.*

class ChildrenFragment : Fragment() {
    // Set from the "children" argument; pager positions index straight into this list, so the
    // adapters and onPageSelected rely on the same order.
    lateinit var children:ArrayList<ChildrenModel>
    // Starts as the first child and is replaced on every page change; its profile_image fills the
    // header.
    var selectedChild:ChildrenModel?=null
    private lateinit var viewModel: MainViewModel

    // Lazy so the factory reads role, token and batch only after onCreateView has assigned
    // viewModel; touching it earlier would read an uninitialized lateinit.
    private val examViewModel: ExamViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory { ExamViewModel(viewModel.role, viewModel.token,viewModel.batch) }).get(
            ExamViewModel::class.java)
    }

    // Replaced wholesale by each response that carries data, then handed to the spinner adapter.
    private var exams: ArrayList<ExamModel.Exam> = arrayListOf()
    // Chooses an adapter by title. The exam branches return early while the spinner has no
    // selected item, as before exams arrive, leaving the current adapter in place; unknown titles
    // also return without setting one.
    private fun setupPager() {
        val pagerAdapter: PagerAdapter? = when (title) {
            "Statement" -> {
                val adapter = fragmentManager?.let { TransactionPagerAdapter(it, children) }
                adapter?.notifyDataSetChanged()
                adapter
            }
            "Fee Structure" -> {
                val adapter = fragmentManager?.let { ChildrenPagerAdapter(it,children) }
                adapter?.notifyDataSetChanged()
                adapter
            }
            "Exam Result"->{
                childViewPager.offscreenPageLimit=1
                val selectedExam = monthSpinner.selectedItem?.let { it as ExamModel.Exam } ?: return
                val adapter = fragmentManager?.let { ExamResultPagerAdapter(it,children,selectedExam) }
                adapter?.notifyDataSetChanged()
                adapter
            }
            "Exam Routine"->{
                val selectedExam = monthSpinner.selectedItem?.let { it as ExamModel.Exam } ?: return
                val adapter = fragmentManager?.let { ExamRoutinePagerAdapter(it,children,selectedExam) }
                adapter?.notifyDataSetChanged()
                adapter
            }

            else -> return
        }
        childViewPager.adapter = pagerAdapter
    }

    // An empty default falls into setupPager's else branch, so no adapter is ever attached.
    private var title: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to the activity, so role, token and batch are shared with other screens of the
        // same activity.
        viewModel =
            ViewModelProvider(activity ?: throw Exception("Invalid Activity")).get(
                MainViewModel::class.java
            )
        return inflater.inflate(R.layout.fragment_children, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.move)
        arguments?.apply {
            try {
               children=getSerializable("children") as ArrayList<ChildrenModel>
            }catch (e:Exception){
                println("Message${e.message}")
            }
            if(children.size>0){
                selectedChild=children[0]
            }
            title = getString("title", "")
        }
        (activity as AppCompatActivity).apply {
            setSupportActionBar(this@ChildrenFragment.toolbar)
            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                this.title = this@ChildrenFragment.title
            }
        }
        // Any exception here is swallowed, which skips the remaining steps in this block, but the
        // exam setup below still runs.
        try {
            // On a screen 1080 pixels wide, the header height set below becomes 1080 × 0.7111… =
            // 768 pixels.
            val params = app_bar_layout.layoutParams
            val width=DisplayUtils.getScreenWidth(context!!)
            // Header height scales with the screen width
            params.height = (width*0.7111111111111111).toInt()
            app_bar_layout.requestLayout()
            Glide.with(this).load(selectedChild?.profile_image).into(
                imageHeader
            )
            // The tabs take their count and labels from whichever adapter setupPager later
            // attaches.
            childTabsLayout.setupWithViewPager(childViewPager)
            childViewPager.addOnPageChangeListener(object :
                ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // The position maps to the same index in children because every adapter is
                    // built from this list.
                    selectedChild = this@ChildrenFragment.children[position]
                    Glide.with(context!!).load(selectedChild?.profile_image).into(
                        imageHeader
                    )
                }

            })
            setupPager()
        } catch (e: Exception) {
        }
        // Exams load only when online and only for the two exam titles; otherwise the exam pagers
        // are never built.
        if(NetworkUtils.isNetworkAvailable(context) && title in arrayOf("Exam Routine","Exam Result")){
            monthSpinner.makeVisible()
            labelExam.makeVisible()
            examViewModel.loadExams()
        }
        examViewModel.examList.observe(viewLifecycleOwner, Observer {
            val response = (it as Exam.ExamResponse)
            response.data?.apply {
                exams = this

                monthSpinner.adapter=ExamSpinnerAdapter(exams)
                labelExam.makeInvisible()
                setupPager()
            } ?: kotlin.run {
                Toast.makeText(
                    context,
                    response.message,
                    Toast.LENGTH_LONG
                ).show()
            }
        })
        // Each selection rebuilds the whole pager with the newly chosen exam for all children.
        monthSpinner.onItemSelectedListener=ExamSelectedListener()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    // Inner so that it can call the fragment's setupPager.
    inner class ExamSelectedListener:AdapterView.OnItemSelectedListener{
        override fun onNothingSelected(parent: AdapterView<*>?) {

        }

        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            setupPager()
        }
    }
}
