// Stand-in for the maker's date helpers (local time zone; day strings are yyyy-MM-dd).
package com.cyvedex.util;

import com.cyvedex.exception.WegoException;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.Date;

public class DateUtil {
    private static final DateTimeFormatter YYYYMMDDHHMM =
            DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm").withResolverStyle(ResolverStyle.STRICT);

    public static Date addDaysToDate(Date date, int days) {
        return new Date(date.getTime() + days * 86400000L);
    }

    public static Date addSecondsToDate(Date date, int seconds) {
        return new Date(date.getTime() + seconds * 1000L);
    }

    /** Parses "yyyy-MM-dd HH:mm"; anything else stops the request with the label in the message. */
    public static Date checkYYYYMMDDHHMM(String value, String label) {
        try {
            return toDate(LocalDateTime.parse(value == null ? "" : value.trim(), YYYYMMDDHHMM));
        } catch (DateTimeParseException e) {
            throw new WegoException(label + "格式不正确，应为yyyy-MM-dd HH:mm");
        }
    }

    public static Date get0oClock(Date date) {
        return toDate(toLocalDate(date).atStartOfDay());
    }

    public static Date getToday0oClock() {
        return toDate(LocalDate.now().atStartOfDay());
    }

    public static Date getMonday0oClockInThisWeek() {
        return toDate(LocalDate.now().with(DayOfWeek.MONDAY).atStartOfDay());
    }

    public static Date getFirst0oClockInThisMonth() {
        return toDate(LocalDate.now().withDayOfMonth(1).atStartOfDay());
    }

    public static Date getFirst0oClockInLastMonth() {
        return toDate(LocalDate.now().withDayOfMonth(1).minusMonths(1).atStartOfDay());
    }

    public static Date getFirst0oClockInNextMonth() {
        return toDate(LocalDate.now().withDayOfMonth(1).plusMonths(1).atStartOfDay());
    }

    public static long getSecondsBeforeTomorrow0Clock() {
        LocalDateTime now = LocalDateTime.now();
        return Math.max(1, Duration.between(now, now.toLocalDate().plusDays(1).atStartOfDay()).getSeconds());
    }

    public static String getToday() {
        return LocalDate.now().toString();
    }

    public static String getYesterday() {
        return LocalDate.now().minusDays(1).toString();
    }

    public static String getYesterdayFromDay(String day) {
        return LocalDate.parse(day).minusDays(1).toString();
    }

    private static LocalDate toLocalDate(Date date) {
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static Date toDate(LocalDateTime time) {
        return Date.from(time.atZone(ZoneId.systemDefault()).toInstant());
    }
}
