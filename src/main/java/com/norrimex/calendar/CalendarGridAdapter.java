/*
 * Binds one month grid of day cells, each showing a Nepali and an English day number. The data
 * comes from parallel lists that the owner fills and that are read by cell position. A cell turns
 * red when a type-1 event falls on its day, when its dayTypes entry is 7, or when its holidayFlags
 * entry is "1". Today's cell gets a highlighted background, and English day 1 gets a month-name
 * prefix. Event matching converts a position to a day number through dayShift and records each
 * matched cell's event date in eventDates. Cells animate in when first bound past the highest
 * position seen, until the grid is scrolled.
 */
package com.norrimex.calendar;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.api.models.CalendarMModel;
import com.norrimex.helpers.AnimationHelper;
import com.norrimex.helpers.CommonUtilsKt;
import com.norrimex.listeners.CalendarClickListener;
import com.norrimex.nepalidatepicker.NepaliDate;
import com.norrimex.nepalidatepicker.NepaliDateConverter;
import com.norrimex.northpointschooledu.R;
import com.mikhaellopez.circularimageview.CircularImageView;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public final class CalendarGridAdapter extends RecyclerView.Adapter<CalendarGridAdapter.DayViewHolder> {
    public String[] monthNames;
    /**
     * events, eventDateArray and eventTypes run in parallel: entry i of each describes the same
     * event, and eventDateArray[i] holds its day number as a string.
     */
    public ArrayList<CalendarMModel.EventSchool> events;
    /**
     * Only index 1 is read. It is parsed as a 1-based index into monthNames, so the list needs at
     * least two entries whenever a cell shows English day 1.
     */
    public ArrayList<String> selectedEngMonths;
    /**
     * From the today check in onBindViewHolder, Nepali day d sits at position d + firstDayOffset -
     * 2, so day 1 is at position firstDayOffset - 1.
     */
    public int firstDayOffset;
    /**
     * Event matching treats the cell at position p as day p - dayShift + 2. With dayShift 3, the
     * cell at position 5 matches events on day 4.
     */
    public int dayShift;
    public ArrayList<String> engDays;
    /**
     * Its size is the item count, so engDays, dayTypes, holidayFlags, tithiDays and eventSubtitles
     * must each be at least this long.
     */
    public ArrayList<String> nepaliDays;
    boolean animateNew;
    private final int animDuration;
    /**
     * The highest position animated so far; starting at -1 lets position 0 animate.
     */
    private int lastAnimatedPosition;
    final CalendarClickListener listener;
    private final NepaliDateConverter dateConverter;
    public ArrayList<String> eventDateArray;
    /**
     * Filled during binding with position to event_date for each cell that matched an event.
     * Entries are added here but never removed.
     */
    HashMap<Integer, String> eventDates;
    public ArrayList<String> eventTitles;
    public ArrayList<Integer> eventTypes;
    public ArrayList<String> eventHolidays;
    public ArrayList<Integer> dayTypes;
    public ArrayList<String> tithiDays;
    public ArrayList<String> eventLabels;
    public ArrayList<String> eventSubtitles;
    public ArrayList<String> dayTithis;
    public ArrayList<String> holidayFlags;
    public ArrayList<String> eventColors;
    public ArrayList<String> eventIcons;

    /**
     * Every list starts empty, so the grid shows no cells until nepaliDays is filled.
     */
    public CalendarGridAdapter(CalendarClickListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.listener = listener;
        this.animDuration = AnimationHelper.getAnimationDuration();
        this.lastAnimatedPosition = -1;
        this.animateNew = true;
        this.eventDates = new HashMap();
        this.dateConverter = new NepaliDateConverter();
        this.selectedEngMonths = new ArrayList();
        this.events = new ArrayList();
        this.eventDateArray = new ArrayList();
        this.eventTitles = new ArrayList();
        this.eventTypes = new ArrayList();
        this.eventHolidays = new ArrayList();
        this.nepaliDays = new ArrayList();
        this.engDays = new ArrayList();
        this.dayTypes = new ArrayList();
        this.tithiDays = new ArrayList();
        this.eventLabels = new ArrayList();
        this.eventSubtitles = new ArrayList();
        this.dayTithis = new ArrayList();
        this.holidayFlags = new ArrayList();
        this.eventColors = new ArrayList();
        this.eventIcons = new ArrayList();
    }

    @Override
    public final DayViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_calendar, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull((Object) view, "LayoutInflater.from(pare…_calendar, parent, false)");
        return new DayViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(DayViewHolder dayViewHolder, int position) {
        AppCompatTextView textView;
        DayViewHolder holder = dayViewHolder;
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // Binding of a cell stops at the first exception, such as an index past a list's end or a
        // day string that is not numeric. The cell then keeps whatever was set before that point.
        try {
            // A recycled cell may have shown another day: start from the layout's look.
            CommonUtilsKt.makeInvisible(holder.indicatorView);
            holder.indicatorView.setBackground(holder.defaultIndicatorBack);
            holder.rootView.setBackgroundResource(0);
            holder.nepDateText.setTextColor(Color.parseColor("#212121"));
            holder.engDateText.setTextColor(Color.parseColor("#757575"));
            // Every event is checked, so a day with several events turns red if any of them has
            // type 1, and the marker shows for any match at all.
            int size = this.eventDateArray.size();
            for (int i = 0; i < size; i++) {
                int day = (position - this.dayShift) + 2;
                String eventDate = this.eventDateArray.get(i);
                Intrinsics.checkExpressionValueIsNotNull(eventDate, "eventDateArray[i]");
                if (day == Integer.parseInt(eventDate)) {
                    // Remembers which event date this cell stands for; events must be at least as
                    // long as eventDateArray.
                    this.eventDates.put(position, this.events.get(i).getEvent_date());
                    CommonUtilsKt.makeVisible(holder.indicatorView);
                    Integer eventType = this.eventTypes.get(i);
                    // Only type 1 recolours the cell; other types keep the marker's layout
                    // background, which was restored above.
                    if (eventType != null && eventType.intValue() == 1) {
                        holder.nepDateText.setTextColor(Color.parseColor("#FF1744"));
                        holder.engDateText.setTextColor(Color.parseColor("#FF1744"));
                        holder.indicatorView.setBackgroundResource(R.drawable.view_red_back);

                    }
                }
            }
            Integer dayType = dayTypes.get(position);
            // A dayTypes value of 7 or a holidayFlags value of "1" gives the same red look as a
            // type-1 event, regardless of events.
            if ((dayType != null && dayType == 7) || Intrinsics.areEqual(this.holidayFlags.get(position), "1")) {
                holder.nepDateText.setTextColor(Color.parseColor("#FF1744"));
                holder.engDateText.setTextColor(Color.parseColor("#FF1744"));
                holder.indicatorView.setBackgroundResource(R.drawable.view_red_back);
            }
            // Read on every bind, so the highlight follows the device date whenever cells rebind.
            NepaliDate today = this.dateConverter.getTodayNepaliDate();
            Intrinsics.checkExpressionValueIsNotNull(today, "dateConverter.todayNepaliDate");
            // Today's cell position: with firstDayOffset 3 and today on day 5, the cell at
            // position 6 is highlighted, when the cell's Nepali month and year are today's.
            if (today.day + this.firstDayOffset - 2 == position
                    && String.valueOf(today.month + 1).equals(this.tithiDays.get(position))
                    && String.valueOf(today.year).equals(this.eventSubtitles.get(position))) {
                // White text over the selected background. It comes after the red colouring so
                // that today's cell overrides red even on a holiday.
                holder.rootView.setBackgroundResource(R.drawable.view_selected_back);
                ((AppCompatTextView) holder.rootView.findViewById(R.id.nepDate)).setTextColor(Color.parseColor("#ffffff"));
                ((AppCompatTextView) holder.rootView.findViewById(R.id.engDate)).setTextColor(Color.parseColor("#ffffff"));
            }
            holder.nepDateText.setText(this.nepaliDays.get(position));
            holder.engDateText.setText(engDays.get(position));
            // Only the cell whose English day reads "1" gets a month prefix. For example, if
            // selectedEngMonths[1] is "4", monthNames[3] is used and the text becomes that name, a
            // dot and 1.
            if (Intrinsics.areEqual(engDays.get(position), "1")) {
                textView = (AppCompatTextView) holder.engDateText;
                String[] names = this.monthNames;
                String monthName = null;
                if (names != null) {
                    String engMonth = this.selectedEngMonths.get(1);
                    Intrinsics.checkExpressionValueIsNotNull(engMonth, "selectedEngMonths[1]");
                    monthName = names[Integer.parseInt(engMonth) - 1];
                }
                String format = String.format("%s.%s", Arrays.copyOf(new Object[]{monthName, engDays.get(position)}, 2));
                Intrinsics.checkExpressionValueIsNotNull((Object) format, "java.lang.String.format(format, *args)");
                textView.setText(format);
            }
            // A new listener is made on each bind with this position, so a recycled holder reports
            // the day it currently shows.
            holder.rootView.setOnClickListener(new DayClickListener(this, position));
            View view = holder.rootView;
            // Only positions above the highest one animated so far are animated, so scrolling back
            // or rebinding does not replay the animation.
            if (position > this.lastAnimatedPosition) {
                AnimationHelper.animate(view, this.animateNew ? position : -1, this.animDuration);
                this.lastAnimatedPosition = position;
            }
        } catch (Exception unused){

        }
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
        // Any scroll state change, including the first drag, sets animateNew to false, and nothing
        // here sets it back. Cells bound later pass -1 to the animation instead of their position.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int i) {
                Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
                CalendarGridAdapter.this.animateNew = false;
                super.onScrollStateChanged(recyclerView, i);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }
    @Override
    public final int getItemCount() {
        return this.nepaliDays.size();
    }

    /**
     * Caches the cell's views and the indicator's layout background, which onBindViewHolder
     * restores before recolouring a recycled cell.
     */
    public final class DayViewHolder extends RecyclerView.ViewHolder {
        final AppCompatTextView nepDateText;
        final AppCompatTextView engDateText;
        final View rootView;
        final CircularImageView indicatorView;
        final Drawable defaultIndicatorBack;

        public DayViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            rootView = view;
            AppCompatTextView nepDate = (AppCompatTextView) view.findViewById(R.id.nepDate);
            Intrinsics.checkExpressionValueIsNotNull((Object) nepDate, "view.nepDate");
            this.nepDateText = nepDate;
            AppCompatTextView engDate = (AppCompatTextView) this.rootView.findViewById(R.id.engDate);
            Intrinsics.checkExpressionValueIsNotNull((Object) engDate, "view.engDate");
            this.engDateText = engDate;
            CircularImageView indicator = (CircularImageView) this.rootView.findViewById(R.id.indicator);
            Intrinsics.checkExpressionValueIsNotNull((Object) indicator, "view.indicator");
            this.indicatorView = indicator;
            this.defaultIndicatorBack = indicator.getBackground();
        }
    }
}
