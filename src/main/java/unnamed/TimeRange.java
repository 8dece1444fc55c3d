package unnamed;

import com.galranix.cardiac.core.network.api.aed.model.add.TimeLine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Opening hours of an AED as the time picker edits them: one opening and one closing time shared
 * by a set of week days (0 = Monday ... 6 = Sunday). The backend stores one TimeLine per day;
 * TimeLines.toTimeRangeList groups those lines into ranges and toTimeLines splits a range back.
 * A range the user removed stays in the list, marked removed; its lines go out disabled.
 */
public class TimeRange implements Serializable {

    public TimeValue openingTime;
    public TimeValue closingTime;
    public ArrayList<Integer> days;
    public boolean removed;
    public boolean undoable;

    public TimeRange() {
        days = new ArrayList<>();
        removed = false;
        undoable = false;
    }

    /** A range holding the one day of the line; a disabled line gives a removed range. */
    public TimeRange(TimeLine timeLine) {
        this();
        openingTime = TimeValue.parse(timeLine.getOpenHour());
        closingTime = TimeValue.parse(timeLine.getCloseHour());
        days.add(timeLine.getWeekDay());
        removed = !timeLine.isEnabled();
    }

    /** True when both times are known and the opening comes before the closing. */
    public static boolean isValidRange(TimeValue closing, TimeValue opening) {
        return closing != null && opening != null && opening.toSeconds() < closing.toSeconds();
    }

    /**
     * True when the opening time comes before the given closing time, i.e. the closing time may
     * be kept for a range that opens at opening.
     */
    public static boolean isBefore(TimeValue closing, TimeValue opening) {
        return isValidRange(closing, opening);
    }

    /**
     * Adds the line's day to this range when the line has the same hours and the same enabled
     * state; returns whether it was taken.
     */
    public boolean tryMerge(TimeLine timeLine) {
        TimeValue opening = TimeValue.parse(timeLine.getOpenHour());
        TimeValue closing = TimeValue.parse(timeLine.getCloseHour());
        if (!sameTime(openingTime, opening) || !sameTime(closingTime, closing)
                || removed == timeLine.isEnabled()) {
            return false;
        }
        if (!days.contains(timeLine.getWeekDay())) {
            days.add(timeLine.getWeekDay());
        }
        return true;
    }

    private static boolean sameTime(TimeValue a, TimeValue b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.toSeconds() == b.toSeconds();
    }

    /**
     * True when the range is in force on the value's day and the value's time is at or after the
     * opening and before the closing.
     */
    public boolean contains(TimeValue time) {
        if (removed || !isComplete() || !days.contains(time.day)) {
            return false;
        }
        int seconds = time.toSeconds();
        return seconds >= openingTime.toSeconds() && seconds < closingTime.toSeconds();
    }

    /** One TimeLine per day of the range, disabled when the range was removed. */
    public List<TimeLine> toTimeLines() {
        List<TimeLine> lines = new ArrayList<>();
        if (!isComplete()) {
            return lines;
        }
        for (Integer day : days) {
            TimeLine line = new TimeLine(day, openingTime.toString(), closingTime.toString());
            line.setEnabled(!removed);
            lines.add(line);
        }
        return lines;
    }

    /** Both times and at least one day are set. */
    public boolean isComplete() {
        return openingTime != null && closingTime != null && days != null && !days.isEmpty();
    }

    public boolean isRemoved() {
        return removed;
    }

    public void markRemoved() {
        removed = true;
    }

    public void restore() {
        removed = false;
    }

    public void setUndoable(boolean undoable) {
        this.undoable = undoable;
    }

    public TimeValue getOpeningTime() {
        return openingTime;
    }

    public void setOpeningTime(TimeValue openingTime) {
        this.openingTime = openingTime;
    }

    public TimeValue getClosingTime() {
        return closingTime;
    }

    public void setClosingTime(TimeValue closingTime) {
        this.closingTime = closingTime;
    }

    public ArrayList<Integer> getDays() {
        return days;
    }

    public void setDays(ArrayList<Integer> days) {
        this.days = days;
    }

    @Override
    public String toString() {
        return days + " " + openingTime + " - " + closingTime + (removed ? " (removed)" : "");
    }
}
