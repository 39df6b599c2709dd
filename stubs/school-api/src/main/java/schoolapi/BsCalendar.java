package schoolapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bikram Sambat (B.S., Nepali) dates from the seed's table of month lengths ("calendar_months":
 * the A.D. date of one B.S. new year and the days of each month of the years it covers).
 * Dates are "yyyy-MM-dd" strings, months 1..12; weekdays 1..7 with 1 = Sunday, 7 = Saturday.
 */
public final class BsCalendar {
    private final TreeMap<Integer, int[]> months = new TreeMap<Integer, int[]>();
    private final int anchorYear;
    private final LocalDate anchorAd;

    BsCalendar(JsonObject table) {
        JsonObject days = table.getAsJsonObject("days");
        for (Map.Entry<String, com.google.gson.JsonElement> e : days.entrySet()) {
            JsonArray a = e.getValue().getAsJsonArray();
            int[] m = new int[12];
            for (int i = 0; i < 12; i++) m[i] = a.get(i).getAsInt();
            months.put(Integer.valueOf(e.getKey()), m);
        }
        String bs = table.get("anchor_bs").getAsString();
        anchorYear = Integer.parseInt(bs.substring(0, 4));
        anchorAd = LocalDate.parse(table.get("anchor_ad").getAsString());
        if (!bs.endsWith("-01-01")) throw new IllegalArgumentException("anchor_bs must be a new year's day");
    }

    public int firstYear() {
        return months.firstKey();
    }

    public int lastYear() {
        return months.lastKey();
    }

    public boolean covers(int year) {
        return months.containsKey(year);
    }

    public int daysInMonth(int year, int month) {
        int[] m = months.get(year);
        if (m == null || month < 1 || month > 12) throw ApiError.invalid("No calendar data for " + year + "-" + month);
        return m[month - 1];
    }

    /** The A.D. date of a B.S. date. */
    public LocalDate toAd(int year, int month, int day) {
        if (!covers(year)) throw ApiError.invalid("No calendar data for the year " + year);
        if (day < 1 || day > daysInMonth(year, month)) throw ApiError.invalid("No such date " + year + "-" + month + "-" + day);
        long offset = 0;
        if (year >= anchorYear) {
            for (int y = anchorYear; y < year; y++) offset += yearLength(y);
        } else {
            for (int y = year; y < anchorYear; y++) offset -= yearLength(y);
        }
        for (int m = 1; m < month; m++) offset += daysInMonth(year, m);
        offset += day - 1;
        return anchorAd.plusDays(offset);
    }

    public String toAd(String bs) {
        int[] p = parse(bs);
        return toAd(p[0], p[1], p[2]).toString();
    }

    /** The B.S. date of an A.D. date, as {year, month, day}. */
    public int[] toBs(LocalDate ad) {
        long offset = ChronoUnit.DAYS.between(anchorAd, ad);
        int year = anchorYear;
        while (offset < 0) {
            year--;
            if (!covers(year)) throw ApiError.invalid("No calendar data for " + ad);
            offset += yearLength(year);
        }
        while (true) {
            if (!covers(year)) throw ApiError.invalid("No calendar data for " + ad);
            int len = yearLength(year);
            if (offset < len) break;
            offset -= len;
            year++;
        }
        int month = 1;
        while (offset >= daysInMonth(year, month)) {
            offset -= daysInMonth(year, month);
            month++;
        }
        return new int[] {year, month, (int) offset + 1};
    }

    public String toBs(String ad) {
        int[] p = toBs(LocalDate.parse(ad));
        return format(p[0], p[1], p[2]);
    }

    /** 1 = Sunday ... 7 = Saturday, of a B.S. date. */
    public int weekday(String bs) {
        LocalDate ad = LocalDate.parse(toAd(bs));
        return ad.getDayOfWeek().getValue() % 7 + 1;
    }

    /** Every date from..to (B.S., inclusive). */
    public List<String> range(String fromBs, String toBs) {
        List<String> out = new ArrayList<String>();
        LocalDate a = LocalDate.parse(toAd(fromBs)), b = LocalDate.parse(toAd(toBs));
        for (LocalDate d = a; !d.isAfter(b); d = d.plusDays(1)) {
            int[] p = toBs(d);
            out.add(format(p[0], p[1], p[2]));
        }
        return out;
    }

    /** Adds days to a B.S. date. */
    public String plusDays(String bs, int days) {
        int[] p = toBs(LocalDate.parse(toAd(bs)).plusDays(days));
        return format(p[0], p[1], p[2]);
    }

    public static String format(int year, int month, int day) {
        return String.format("%04d-%02d-%02d", year, month, day);
    }

    /** "2082-5-3" or "2082-05-03" to {2082, 5, 3}; 422 otherwise. */
    public static int[] parse(String date) {
        try {
            String[] p = date.trim().split("-");
            return new int[] {Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])};
        } catch (RuntimeException e) {
            throw ApiError.invalid("Not a date (yyyy-MM-dd): " + date);
        }
    }

    /** The same date zero-padded ("2082-5-3" gives "2082-05-03"). */
    public static String normalize(String date) {
        int[] p = parse(date);
        return format(p[0], p[1], p[2]);
    }

    private int yearLength(int year) {
        int[] m = months.get(year);
        if (m == null) throw ApiError.invalid("No calendar data for the year " + year);
        int n = 0;
        for (int d : m) n += d;
        return n;
    }
}
