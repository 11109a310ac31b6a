// Stand-in for the platform's date helpers: membership end times.
package com.cyvedex.base.advice;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateTimeUtil {

    /** Now, plus the time left (ms), plus length days. */
    public static Date calcAddDay(Integer length, Long time) {
        return new Date(System.currentTimeMillis() + time + TimeUnit.DAYS.toMillis(length));
    }

    /**
     * The last second of a calendar year: of this year for a new join (endTime null or past),
     * otherwise of the year that follows the last second of the current end time.
     */
    public static Date calcCalendarYear(Date endTime) {
        LocalDateTime base = LocalDateTime.now();
        if (endTime != null && endTime.after(new Date())) {
            base = toLocal(endTime).plusSeconds(1);
        }
        return toDate(LocalDate.of(base.getYear(), 12, 31).atTime(23, 59, 59));
    }

    /** 00:00 of the same day length years after now plus the time left (ms). */
    public static Date calcPostponeYear(Integer length, Long time) {
        LocalDate day = toLocal(new Date(System.currentTimeMillis() + time)).toLocalDate().plusYears(length);
        return toDate(day.atTime(LocalTime.MIDNIGHT));
    }

    private static LocalDateTime toLocal(Date date) {
        return LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
    }

    private static Date toDate(LocalDateTime time) {
        return Date.from(time.atZone(ZoneId.systemDefault()).toInstant());
    }
}
