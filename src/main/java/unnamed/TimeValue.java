package unnamed;

import java.io.Serializable;
import java.util.Locale;

/**
 * A time of day (hour, minute, second) as the time pickers give it, optionally tied to a week day
 * (0 = Monday ... 6 = Sunday, the index of R.array.week_days). Serializable: the pickers hand it
 * over in Bundles.
 */
public class TimeValue implements Serializable {

    public int hour;
    public int minute;
    public int second;
    /** Week day index, -1 when the value is not tied to a day. */
    public int day;

    public TimeValue() {
        this(0, 0, 0);
    }

    public TimeValue(int hour, int minute, int second) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.day = -1;
    }

    /**
     * Reads "HH:mm" or "HH:mm:ss" (the hours of a TimeLine); null or unreadable text gives null.
     */
    public static TimeValue parse(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.trim().split(":");
        try {
            int hour = Integer.parseInt(parts[0]);
            int minute = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
            int second = parts.length > 2 ? Integer.parseInt(parts[2]) : 0;
            return new TimeValue(hour, minute, second);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public TimeValue setHour(int hour) {
        this.hour = hour;
        return this;
    }

    public TimeValue setMinute(int minute) {
        this.minute = minute;
        return this;
    }

    public TimeValue setDay(int day) {
        this.day = day;
        return this;
    }

    /** Seconds since midnight, for comparing two times of day. */
    public int toSeconds() {
        return hour * 3600 + minute * 60 + second;
    }

    /**
     * "HH:mm:ss", the form the backend uses for opening hours (TimeLine.openHour/closeHour).
     */
    @Override
    public String toString() {
        return String.format(Locale.ROOT, "%02d:%02d:%02d", hour, minute, second);
    }
}
