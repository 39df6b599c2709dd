/*
 * Binds admin activity records to list rows showing user, action, message, a joined time line, a
 * web or phone icon and one chip per role. setActivities replaces the list and rebinds everything.
 * Each bind also installs a click handler that passes the shown user text to onUserClick.
 * Animation state is shared across binds: a row animates only when its position is past every
 * earlier animated one, and the first scroll state change stops passing positions to the
 * animation.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.norrimex.northpointschooledu.R.id as ViewIds
import com.norrimex.api.responses.AdminResponse
import com.norrimex.helpers.AnimationHelper
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.northpointschooledu.R

class ActivityAdapter(private val context: Context) : RecyclerView.Adapter<ActivityAdapter.ActivityViewHolder>() {

    private val animDuration: Int = AnimationHelper.getAnimationDuration()

    /**
     * Holds the highest position animated so far; starting at -1 lets position 0 animate. After
     * binding 0 to 7, binding 3 again while scrolling back skips animation.
     */
    private var lastAnimatedPosition = -1

    /**
     * Chooses whether AnimationHelper.animate receives the row position or -1. The scroll listener
     * sets it false, and it is public so callers can set it again.
     */
    var animateItems = true

    private var activities = arrayListOf<AdminResponse.ActivityModelActivityResponse>()

    /**
     * Keeps the caller's list instance without copying it.
     */
    fun setActivities(value: ArrayList<AdminResponse.ActivityModelActivityResponse>) {
        activities = value
        notifyDataSetChanged()
    }

    /**
     * Must be assigned before any row is clicked, since reading an unset lateinit property throws.
     */
    lateinit var onUserClick: OnUserClickListener

    interface OnUserClickListener {
        fun onUserClick2(user: String)
    }

    /**
     * Looks each child view up once per holder so that binding does not repeat findViewById.
     */
    class ActivityViewHolder(val root: View) : RecyclerView.ViewHolder(root) {
        val userText: TextView = root.findViewById<TextView>(ViewIds.user)
        val actionText: TextView = root.findViewById<TextView>(ViewIds.action)
        val messageText: TextView = root.findViewById<TextView>(ViewIds.message)
        val channelWebIcon: AppCompatImageView = root.findViewById<AppCompatImageView>(ViewIds.channel)
        val channelPhoneIcon: AppCompatImageView = root.findViewById<AppCompatImageView>(ViewIds.channelPhone)
        val timeText: TextView = root.findViewById<TextView>(ViewIds.time)
        val roleContainer: GridLayout = root.findViewById<GridLayout>(ViewIds.roleContainer)
    }

    /**
     * Passes parent so layout params resolve, with attachToRoot false because RecyclerView
     * attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivityViewHolder {
        return ActivityViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.report_activity,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ActivityViewHolder, position: Int) {

        holder.userText.text = "${activities[position].user}".trim()
        holder.actionText.text = "${activities[position].action}"
        holder.messageText.text = "${activities[position].message}"
        // Joins time, date and time_human in that order, separated by ", ".
        holder.timeText.text =
            "${activities[position].time}, ${activities[position].date}, ${activities[position].time_human}"
        // Any channel other than exactly "web", null included, shows the phone icon.
        if (activities[position].channel == "web") {
            holder.channelWebIcon.makeVisible()
            holder.channelWebIcon.setImageResource(R.drawable.web)
            holder.channelPhoneIcon.makeInvisible()
        } else {
            holder.channelWebIcon.makeInvisible()
            holder.channelPhoneIcon.makeVisible()
            holder.channelPhoneIcon.setImageResource(R.drawable.ic_phone)
        }

        // recycled holders still carry the previous item's role chips
        holder.roleContainer.removeAllViews()
        // An item with no roles leaves the container empty.
        for (i in activities[position].role.indices) {
            val textView = TextView(context)
            textView.text = activities[position].role[i]
            textView.setBackgroundResource(R.drawable.oval_back)
            // Padding and margins here are raw pixels, not density-scaled.
            textView.setPadding(15, 5, 15, 5)
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            textView.gravity = Gravity.CENTER
            params.setMargins(10, 10, 0, 0)
            textView.isAllCaps = true
            textView.layoutParams = params
            holder.roleContainer.addView(textView)
        }

        //set listener
        holder.root.setOnClickListener(UserClickListener(this, holder))

        //animate

        with(holder.root) {
            // Only positions past the highest animated one run the animation, so rows scrolled
            // back into view stay still.
            if (position > lastAnimatedPosition) {
                AnimationHelper.animate(
                    this,
                    if (animateItems) position else -1,
                    animDuration
                )
                lastAnimatedPosition = position
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Any scroll state change, including the first drag, sets animateItems to false for later
        // binds.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                animateItems = false
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun getItemCount(): Int {
        return activities.size
    }
}
