/*
 * Holds fixed Bikram Sambat calendar tables that other code looks up by a year string. monthNames
 * gives month names by index. aprilNewYearDay gives the April day each BS year starts, keyed by
 * Gregorian year. nepaliMonthDays gives each BS year's month lengths, keyed by BS year. Because
 * the two maps use different calendars, a BS year's start is found under its number minus 57, and
 * its month lengths under its own number. Both maps are filled once, in the static initializer,
 * when the class loads. A year missing from either map gives null from get.
 */
package com.mobile.android.taxnotification.constants;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bikram Sambat (BS) calendar data for the reminders. Years are keys as strings, e.g. "2026".
 */
public class Constants {

    /**
     * The Nepali months by index, 0 being Baisakh, the first month of the BS year.
     */
    public static final List<String> monthNames = Collections.unmodifiableList(Arrays.asList(
            "Baisakh", "Jestha", "Asar", "Shrawan", "Bhadra", "Ashwin",
            "Kartik", "Mangsir", "Poush", "Magh", "Falgun", "Chaitra"
    ));

    /**
     * Gregorian year to the day of April on which the BS year (Gregorian year + 57) begins, e.g.
     * "2026" to 14: BS 2083 begins on 14 April 2026.
     */
    public static final Map<String, Integer> aprilNewYearDay = new HashMap<>();

    /**
     * BS year to the lengths of its twelve months, Baisakh first. Each year's total is the number
     * of days from its new year to the next one in aprilNewYearDay.
     */
    public static final Map<String, Integer[]> nepaliMonthDays = new HashMap<>();

    static {
        // The Gregorian keys run from 2012 to 2034, covering the starts of BS 2069 to 2091. The
        // last entry only marks where BS 2090, the last year in nepaliMonthDays, ends.
        aprilNewYearDay.put("2012", 13);
        aprilNewYearDay.put("2013", 14);
        aprilNewYearDay.put("2014", 14);
        aprilNewYearDay.put("2015", 14);
        aprilNewYearDay.put("2016", 13);
        aprilNewYearDay.put("2017", 14);
        aprilNewYearDay.put("2018", 14);
        aprilNewYearDay.put("2019", 14);
        aprilNewYearDay.put("2020", 13);
        aprilNewYearDay.put("2021", 14);
        aprilNewYearDay.put("2022", 14);
        aprilNewYearDay.put("2023", 14);
        aprilNewYearDay.put("2024", 13);
        aprilNewYearDay.put("2025", 14);
        aprilNewYearDay.put("2026", 14);
        aprilNewYearDay.put("2027", 14);
        aprilNewYearDay.put("2028", 13);
        aprilNewYearDay.put("2029", 14);
        aprilNewYearDay.put("2030", 14);
        // Day values range from 13 to 15, so a lookup must not assume the year always starts on
        // the 13th or 14th.
        aprilNewYearDay.put("2031", 15);
        aprilNewYearDay.put("2032", 14);
        aprilNewYearDay.put("2033", 14);
        aprilNewYearDay.put("2034", 14);

        // Each array has twelve entries, with index 0 being Baisakh as in monthNames. Month
        // lengths here range from 29 to 32 days.
        nepaliMonthDays.put("2069", new Integer[]{31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31});
        nepaliMonthDays.put("2070", new Integer[]{31, 31, 31, 32, 31, 31, 29, 30, 30, 29, 30, 30});
        nepaliMonthDays.put("2071", new Integer[]{31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30});
        nepaliMonthDays.put("2072", new Integer[]{31, 32, 31, 32, 31, 30, 30, 29, 30, 29, 30, 30});
        nepaliMonthDays.put("2073", new Integer[]{31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31});
        nepaliMonthDays.put("2074", new Integer[]{31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30});
        nepaliMonthDays.put("2075", new Integer[]{31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30});
        nepaliMonthDays.put("2076", new Integer[]{31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30});
        nepaliMonthDays.put("2077", new Integer[]{31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31});
        nepaliMonthDays.put("2078", new Integer[]{31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30});
        nepaliMonthDays.put("2079", new Integer[]{31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30});
        nepaliMonthDays.put("2080", new Integer[]{31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30});
        // Worked check: BS 2081 sums to 366 days, matching 13 April 2024 (key "2024") to 14 April
        // 2025 (key "2025").
        nepaliMonthDays.put("2081", new Integer[]{31, 31, 32, 32, 31, 30, 30, 30, 29, 30, 30, 30});
        nepaliMonthDays.put("2082", new Integer[]{31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30});
        // Worked check: BS 2083 sums to 365 days, matching 14 April 2026 (key "2026") to 14 April
        // 2027 (key "2027").
        nepaliMonthDays.put("2083", new Integer[]{31, 31, 32, 31, 31, 30, 30, 30, 29, 30, 30, 30});
        nepaliMonthDays.put("2084", new Integer[]{31, 31, 32, 31, 31, 30, 30, 30, 29, 30, 30, 30});
        nepaliMonthDays.put("2085", new Integer[]{31, 32, 31, 32, 30, 31, 30, 30, 29, 30, 30, 30});
        nepaliMonthDays.put("2086", new Integer[]{30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 30, 30});
        nepaliMonthDays.put("2087", new Integer[]{31, 31, 32, 31, 31, 31, 30, 30, 29, 30, 30, 30});
        nepaliMonthDays.put("2088", new Integer[]{30, 31, 32, 32, 30, 31, 30, 30, 29, 30, 30, 30});
        nepaliMonthDays.put("2089", new Integer[]{30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 30, 30});
        nepaliMonthDays.put("2090", new Integer[]{30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 30, 30});
    }
}
