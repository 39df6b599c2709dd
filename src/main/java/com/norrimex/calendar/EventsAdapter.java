/*
 * Shows a month's calendar entries as a list, one row per CalendarModel. Each row has the Nepali
 * date with its month name, the weekday name, the tithi text and, when present, the event title.
 * Rows for weekday 7 or for holidays turn red. Other rows get back the colours captured from the
 * layout, so recycled rows do not stay red. setItems swaps in a whole list and redraws it, and
 * rows animate in as they first appear until the list is scrolled.
 */
package com.norrimex.calendar;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.api.models.CalendarMModel;
import com.norrimex.helpers.AnimationHelper;
import com.norrimex.helpers.CommonUtilsKt;
import com.norrimex.northpointschooledu.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;

public final class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.EventViewHolder> {

    /**
     * Indexed by getBaar() - 1, so it needs seven entries to cover weekdays 1 to 7; when null, no
     * lookup is made.
     */
    public String[] weekdayNames;
    /**
     * Indexed by the entry's Nepali month id minus one: an id of "3" picks mahinaNames[2].
     */
    public String[] mahinaNames;
    private ArrayList<CalendarMModel.CalendarModel> items;
    private final int animDuration;
    boolean animateNew;
    /**
     * The highest row position animated so far; starting at -1 lets row 0 animate.
     */
    private int lastAnimatedPosition;



    public EventsAdapter() {
        animDuration = AnimationHelper.getAnimationDuration();
        lastAnimatedPosition = -1;
        animateNew = true;
        items = new ArrayList();
    }

    @Override
    public final EventViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.month_events, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull((Object) view, "LayoutInflater.from(pare…th_events, parent, false)");
        return new EventViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(EventViewHolder eventViewHolder, int position) {
        EventViewHolder holder = eventViewHolder;
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        AppCompatTextView dateTextView = holder.dateText;
        Object[] dateArgs = new Object[2];
        dateArgs[0] = this.items.get(position).getGate_nep();
        String[] names = this.mahinaNames;
        // getMahina_nep_id must be a numeric string; Integer.parseInt throws on anything else and
        // the bind fails.
        dateArgs[1] = names != null ? names[Integer.parseInt(this.items.get(position).getMahina_nep_id()) - 1] : null;
        String date = String.format("%s %s", Arrays.copyOf(dateArgs, 2));
        Intrinsics.checkExpressionValueIsNotNull((Object) date, "java.lang.String.format(format, *args)");
        dateTextView.setText(date);

        // A null title, an empty one and the literal text "null" are all treated as missing, and
        // the row's event line is removed from layout.
        if (this.items.get(position).getEvent_title() == null || this.items.get(position).getEvent_title().length() == 0 || this.items.get(position).getEvent_title().equals("null")) {
            CommonUtilsKt.makeGone(holder.eventText);
        } else {
            AppCompatTextView eventTextView = holder.eventText;
            // Made visible again because a recycled holder may have hidden this line for an
            // earlier row.
            eventTextView.setVisibility(View.VISIBLE);
            String eventTitle = String.format("%s", Arrays.copyOf(new Object[]{this.items.get(position).getEvent_title()}, 1));
            Intrinsics.checkExpressionValueIsNotNull((Object) eventTitle, "java.lang.String.format(format, *args)");
            eventTextView.setText(eventTitle);
        }
        // A baar of 7 or an is_holiday of 1 colours both the day and the date red.
        if (this.items.get(position).getBaar() == 7 || this.items.get(position).is_holiday() == 1) {
            holder.dayText.setTextColor(Color.parseColor("#F44336"));
            holder.dateText.setTextColor(Color.parseColor("#F44336"));
        } else {
            // Restores the colours captured when the holder was built, undoing red left by a
            // previous row.
            holder.dayText.setTextColor(holder.defaultDayColors);
            holder.dateText.setTextColor(holder.defaultDateColors);
        }
        AppCompatTextView dayTextView = holder.dayText;
        Object[] dayArgs = new Object[1];
        String[] weekdays = this.weekdayNames;
        // baar is used as 1 to 7; when weekdayNames is set, any value outside that range throws.
        dayArgs[0] = weekdays != null ? weekdays[this.items.get(position).getBaar() - 1] : null;
        String dayName = String.format("%s", Arrays.copyOf(dayArgs, 1));
        Intrinsics.checkExpressionValueIsNotNull((Object) dayName, "java.lang.String.format(format, *args)");
        dayTextView.setText(dayName);
        AppCompatTextView tithiTextView = holder.tithiText;
        String tithi = String.format("%s", Arrays.copyOf(new Object[]{this.items.get(position).getTithi()}, 1));
        Intrinsics.checkExpressionValueIsNotNull((Object) tithi, "java.lang.String.format(format, *args)");
        tithiTextView.setText(tithi);
        View view = holder.rootView;
        // Each position animates only once, when it first exceeds the highest position animated so
        // far.
        if (position > this.lastAnimatedPosition) {
            AnimationHelper.animate(view, this.animateNew ? position : -1, this.animDuration);
            this.lastAnimatedPosition = position;
        }
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
        // After any scroll state change animateNew stays false, so rows bound later pass -1 to the
        // animation instead of their position.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int i) {
                Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
                EventsAdapter.this.animateNew = false;
                super.onScrollStateChanged(recyclerView, i);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Keeps the passed list itself rather than a copy, so later changes to it appear on the next
     * bind; null is rejected.
     */
    public final void setItems(ArrayList<CalendarMModel.CalendarModel> value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        this.items = value;
        // tell the adapter's observers that the whole data set changed
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    /**
     * Holds the row's views and their starting text colours so that a recycled row can be reset
     * from red.
     */
    public final class EventViewHolder extends RecyclerView.ViewHolder {
        final View rootView;
        final AppCompatTextView dateText;
        final AppCompatTextView tithiText;
        final AppCompatTextView dayText;
        final AppCompatTextView eventText;
        final ColorStateList defaultDayColors;
        final ColorStateList defaultDateColors;

        public EventViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            this.rootView = view;
            AppCompatTextView eventDate = (AppCompatTextView) view.findViewById(R.id.mEventDate);
            Intrinsics.checkExpressionValueIsNotNull((Object) eventDate, "view.mEventDate");
            this.dateText = eventDate;
            AppCompatTextView day = (AppCompatTextView) this.rootView.findViewById(R.id.day);
            Intrinsics.checkExpressionValueIsNotNull((Object) day, "view.day");
            this.dayText = day;
            AppCompatTextView event = (AppCompatTextView) this.rootView.findViewById(R.id.event);
            Intrinsics.checkExpressionValueIsNotNull((Object) event, "view.event");
            this.eventText = event;
            AppCompatTextView tithi = (AppCompatTextView) this.rootView.findViewById(R.id.tithi);
            Intrinsics.checkExpressionValueIsNotNull((Object) tithi, "view.tithi");
            this.tithiText = tithi;
            this.defaultDayColors = day.getTextColors();
            this.defaultDateColors = eventDate.getTextColors();
        }

    }
}
