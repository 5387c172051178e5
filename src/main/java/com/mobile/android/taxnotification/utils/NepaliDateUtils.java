package com.mobile.android.taxnotification.utils;

import com.mobile.android.taxnotification.constants.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class NepaliDateUtils {
    /**
     * "ddd" parses as a day number, and the pattern is shared and not thread-safe.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-ddd HH:mm:ss", Locale.getDefault());
    private static boolean useOffset;
    /**
     * Lazy holder; a single static Calendar shared by all callers, so concurrent use can
     * interleave setTime and get.
     */
    private static class CalendarHolder {
        private static Calendar calendar;
        static{
            calendar = new GregorianCalendar();
        }
    }
    public static int getMonth(Date date){
        getCalendar().setTime(date);
        return getCalendar().get(Calendar.MONTH);
    }
    public static int dayDifference(Date date1, Date date2){
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(date1);
        c2.setTime(date2);
        // Whole calendar days between the two dates, counted on local days, e.g. the 2nd of March
        // minus the 28th of February gives 2 in a common year.
        long day1 = (c1.getTimeInMillis() + c1.get(Calendar.ZONE_OFFSET) + c1.get(Calendar.DST_OFFSET)) / TimeUnit.DAYS.toMillis(1);
        long day2 = (c2.getTimeInMillis() + c2.get(Calendar.ZONE_OFFSET) + c2.get(Calendar.DST_OFFSET)) / TimeUnit.DAYS.toMillis(1);
        return (int) (day1 - day2);
    }

    private static String formatNepaliDate(int year, int day){
        // The adjustment month subtracts 365 days; DAY_OF_YEAR past the year end rolls into the
        // next year in lenient mode.
        day = useOffset? day-365: day;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-ddd HH:mm:ss", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR,year);
        cal.set(Calendar.DAY_OF_YEAR, day);
        cal.set(Calendar.HOUR_OF_DAY, 9);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND,0);
       return dateFormat.format(cal.getTime());
    }
    public static String getNepaliDate(int month, int day, boolean isCurrent){
        Date curDate = new Date();
        getCalendar().setTime(curDate);
        int englishYear = getCalendar().get(Calendar.YEAR);
        // Nepali year assumed to be Gregorian year plus 57, corrected below for dates before the
        // April new year.
        int nepaliYear = (englishYear - 2015) + 2072;

        // current month; Calendar months run 0-11, so add 1
        int curEnglishMonth = getCalendar().get(Calendar.MONTH) + 1;
        // current Day
        int currDay =  getCalendar().get(Calendar.DAY_OF_MONTH);
        // day of April on which the Nepali year starts
        int nepaliDayBase = Constants.aprilNewYearDay.get(Integer.toString(englishYear));
        // Only current dates keep the Gregorian year and so need the 365-day adjustment; a
        // non-current date past the year end rolls into the next year on its own.
        useOffset = isCurrent && isAdjustmentMonth(month,curEnglishMonth);
        // before the Nepali new year in April, the Nepali year is one less
        if((curEnglishMonth == 4 && currDay < nepaliDayBase) || curEnglishMonth < 4){
            nepaliYear--;
        }
        // The two year offsets differ only after the decrement above, so non-current dates then
        // use the previous Gregorian year and its new-year day.
        if(!isCurrent && (englishYear-2015)-(nepaliYear-2072) != 0){
            englishYear--;
            nepaliDayBase = Constants.aprilNewYearDay.get(Integer.toString(englishYear));
        }
        int nepaliDay = (sumMonthDays(nepaliYear, month) + day + 1);

        // days in January through March
        int prevMonthDays = sumGregorianDays(englishYear,4);
        // Day of year before the Nepali new year, e.g. a non-leap year with new year on the 14th
        // gives 90 + 13 = 103.
        int offset = prevMonthDays + nepaliDayBase - 1;
       return formatNepaliDate(englishYear, (nepaliDay + offset));
    }
    public static Calendar getCalendar() {
        return CalendarHolder.calendar;
    }

    public static String getCurrentDateString(){
        Date curDate = new Date();
        getCalendar().setTime(curDate);
        return getCalendar().get(java.util.Calendar.YEAR)+"-"+
        (getCalendar().get(java.util.Calendar.MONTH)+1)+"-"+
        getCalendar().get(java.util.Calendar.DAY_OF_MONTH)+" "+
        getCalendar().get(java.util.Calendar.HOUR_OF_DAY)+":"+
        getCalendar().get(java.util.Calendar.MINUTE)+":"+
        getCalendar().get(java.util.Calendar.SECOND);

    }

    private static boolean isAdjustmentMonth(int month, int curEnglishMonth) {
        // True for months 8 to 11 requested while the current Gregorian month is before May.
        return month > 7 && month < 12 && curEnglishMonth < 5 && curEnglishMonth >=0;
    }

    private static int sumMonthDays(int nepaliYear, int month) {
        // The year must be present and have at least month entries, or this throws.
        Integer[] monthDays = Constants.nepaliMonthDays.get(Integer.toString(nepaliYear));
        int days = 0;
        for(int i = 0; i < month; i++){
            days += monthDays[i];
        }
        return days;
    }

    public static Date getStartTime() {
        Calendar now = new GregorianCalendar();
        now.setTime(new Date());
        Calendar plusFive = (Calendar) now.clone();
        plusFive.add(Calendar.SECOND, 5);
        try {
            // Today at 9:10; the five-second shift only matters just before midnight. Returns null
            // on a parse failure.
            return dateFormat.parse(plusFive.get(Calendar.YEAR) + "-" + (plusFive.get(Calendar.MONTH) + 1) + "-" + plusFive.get(Calendar.DAY_OF_MONTH) + " 9:10:0");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static int sumGregorianDays(int currEnglishYear, int end){
        int prevMonthDays = 0;
        GregorianCalendar gc;
        for(int i = 0; i < (end - 1); i++){
            gc = new GregorianCalendar(currEnglishYear, i, 1);
            prevMonthDays += gc.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        return prevMonthDays;
    }

    public static Date getEndTime() {
        Calendar now = new GregorianCalendar();
        now.setTime(new Date());
        Calendar plusFive = (Calendar) now.clone();
        plusFive.add(Calendar.SECOND, 5);
        try {
            // Today at 18:50; returns null on a parse failure.
            return dateFormat.parse(plusFive.get(Calendar.YEAR) + "-" + (plusFive.get(Calendar.MONTH) + 1) + "-" + plusFive.get(Calendar.DAY_OF_MONTH) + " " + "18:50:0");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
}
