/*
 * Builds and reads year-month-day strings. formatDate and formatDatePicker join numbers with
 * hyphens and zero-pad the month and day. toNepaliDayMonth and toEnglishDayMonth split such a
 * string on hyphens and return "day monthName". They read the month name from one of two
 * twelve-entry lists that the static initializer fills, and they subtract one from the 1-based
 * month to get the index.
 */
package com.norrimex.helpers;

import com.norrimex.nepalidatepicker.NepaliDate;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DateFormatter {

    public static final DateFormatter INSTANCE;
    private static final ArrayList<String> nepaliMonths;
    private static final ArrayList<String> englishMonths;

    private DateFormatter() {
    }

    public static final String formatDate(final int year, final int month, final int day) {
        // Single digits get a leading '0' and larger values pass through as ints, so month 3 gives
        // "03" and month 12 gives 12. The year is never padded.
        Object mon = month > 9 ? month : (new StringBuilder()).append('0').append(month).toString();
        Object date = day > 9 ? day : (new StringBuilder()).append('0').append(day).toString();
        String format = "%d-%s-%s";
        Object[] args = new Object[]{year, mon, date};
        String formatted = String.format(format, Arrays.copyOf(args, args.length));

        return formatted;
    }

    public static final String formatDatePicker(NepaliDate date) {
        String format = "%d-%02d-%02d";
        // The picker's month is 0-based, so one is added: month 0 with day 5 in year 2080 gives
        // "2080-01-05".
        Object[] args = new Object[]{date.year, date.month + 1, date.day};
        String formatted = String.format(format, Arrays.copyOf(args, args.length));

        return formatted;
    }

    public static final String toNepaliDayMonth(String date) {
        List<String> list = StringsKt.split((CharSequence) date, new String[]{"-"}, false, 0);
        // Any input that does not split into exactly three parts, such as an empty string, is
        // returned unchanged.
        if (list.size() == 3) {
            // A part that is not a number throws NumberFormatException. A month outside 1–12
            // indexes past the list and throws. For example, "2024-03-07" gives index 2 and day 7,
            // and the English variant returns "7 March".
            int month = Integer.parseInt(list.get(1)) - 1;
            int day = Integer.parseInt(list.get(2));
            String format = "%d %s";
            Object[] args = new Object[]{day, nepaliMonths.get(month)};
            String formatted = String.format(format, Arrays.copyOf(args, args.length));

            date = formatted;
        }

        return date;
    }

    public static final String toEnglishDayMonth(String date) {
        List<String> list = StringsKt.split((CharSequence) date, new String[]{"-"}, false, 0);
        if (list.size() == 3) {
            int month = Integer.parseInt(list.get(1)) - 1;
            int day = Integer.parseInt(list.get(2));
            String format = "%d %s";
            Object[] args = new Object[]{day, englishMonths.get(month)};
            String formatted = String.format(format, Arrays.copyOf(args, args.length));

            date = formatted;
        }

        return date;
    }

    static {
        DateFormatter instance = new DateFormatter();
        INSTANCE = instance;
        // List order is the lookup contract: index 0 must be the first month, matching the month-1
        // lookups above.
        nepaliMonths = CollectionsKt.arrayListOf("बैशाख", "जेठ", "असार", "श्रावण", "भदौ", "आश्विन", "कार्तिक", "मंसिर", "पुष", "माघ", "फाल्गुन", "चैत्र");
        englishMonths = CollectionsKt.arrayListOf("January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December");
    }
}
