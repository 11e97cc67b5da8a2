/*
 * Turns a message timestamp in milliseconds into a short label relative to the current time, for a
 * list entry or a message detail. getTime and getDetailTime both render the message time and the
 * current time through the static format helper with the same pattern resource. They then cut
 * year, month, day, hour and minute out of fixed character positions of each string. The current
 * time comes from JCoreInterface.getReportTime, which the code treats as seconds. Labels step down
 * from a full date for another year, to a weekday name, 昨天 or 前天, to the clock time for today;
 * getDetailTime appends the clock time to the date and day labels.
 */
package com.zk.intelligentlock.chat;

import android.content.Context;

import cn.jiguang.api.JCoreInterface;

import com.zk.intelligentlock.R;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class TimeFormat {

    /**
     * Message time in epoch milliseconds, passed straight to Date.
     */
    private long mTimeStamp;
    /**
     * Used to read the pattern and weekday string resources.
     */
    private Context mContext;

    public TimeFormat(Context context, long time) {
        mContext = context;
        mTimeStamp = time;
    }

    /**
     * Returns the short list label: year-month-day for another year, hour:minute for today, 昨天 or
     * 前天, a weekday name for three to seven days back in the same month, otherwise month-day.
     * Example: message on 3 March at 09:05; now 5 March gives 前天, now 9 March gives the weekday
     * name of 3 March, now 12 March gives "3-3".
     */
    public String getTime() {
        String result = "";
        Date messageDate = new Date(mTimeStamp);
        // The substring offsets below assume the pattern puts a four-digit year at 0–3, month at
        // 5–6, day at 8–9, hour at 11–12 and minute at 14–15; a pattern of another shape makes
        // them read the wrong fields or throw.
        String messageStrDate = format(messageDate,mContext.getString(R.string.jmui_time_format_accuracy));
        String sMessageYear = messageStrDate.substring(0, 4);
        // Month and day are parsed to int, so they print without leading zeros ("03" becomes 3).
        // Hour and minute stay strings and keep them, giving labels such as 3-3 and 09:05.
        int iMessageMonth = Integer.parseInt(messageStrDate.substring(5, 7));
        int iMessageDay = Integer.parseInt(messageStrDate.substring(8, 10));
        String sMessageHour = messageStrDate.substring(11, 13);
        String sMessageMin = messageStrDate.substring(14, 16);

        // getReportTime is multiplied by 1000 here and in diff, so it is handled as seconds while
        // mTimeStamp is milliseconds.
        long systemTime = JCoreInterface.getReportTime();
        Date systemDate = new Date(systemTime*1000);
        String systemStrDate = format(systemDate,mContext.getString(R.string.jmui_time_format_accuracy));
        String sSystemYear = systemStrDate.substring(0, 4);
        int iSystemMonth = Integer.parseInt(systemStrDate.substring(5, 7));
        int iSystemDay = Integer.parseInt(systemStrDate.substring(8, 10));
        String sSystemHour = systemStrDate.substring(11, 13);
        String sSystemMin = systemStrDate.substring(14, 16);

        long diff = systemTime*1000 - mTimeStamp;
        long sec = diff/1000;
        long oneDay = 24 * 60 * 60 * 1000;
        long days = diff / oneDay;
        long hours = diff / (60 * 60 * 1000);
        long min = diff / (60 * 1000);

        // The year is compared first, as a string, so a December message seen in January lands
        // here and shows the full date; it never reaches the previous-month branch.
        if (!sMessageYear.equals(sSystemYear)) {
            result = sMessageYear + "-" + iMessageMonth + "-" + iMessageDay;
        } else if (iMessageMonth == iSystemMonth) {
            if (iMessageDay == iSystemDay) {
                result = sMessageHour + ":" + sMessageMin;
            } else {
                // Only calendar days are compared, not elapsed hours: 23:59 on one day and 00:01
                // on the next give diffDay 1. A message day later than today makes diffDay
                // negative, which falls to month-day.
                int diffDay = iSystemDay - iMessageDay;
                if (diffDay == 1) {
                    result = "昨天";
                } else if (diffDay == 2) {
                    result = "前天";
                } else if (diffDay > 2 && diffDay < 8) {
                    // getDay on java.util.Date returns 0 for Sunday up to 6 for Saturday, so 0
                    // reaches the default branch. The weekday shown is that of the message date,
                    // not one derived from diffDay.
                    switch (messageDate.getDay()) {
                        case 1:
                            result = mContext.getString(R.string.jmui_monday);
                            break;
                        case 2:
                            result = mContext.getString(R.string.jmui_tuesday);
                            break;
                        case 3:
                            result = mContext.getString(R.string.jmui_wednesday);
                            break;
                        case 4:
                            result = mContext.getString(R.string.jmui_thursday);
                            break;
                        case 5:
                            result = mContext.getString(R.string.jmui_friday);
                            break;
                        case 6:
                            result = mContext.getString(R.string.jmui_saturday);
                            break;
                        default:
                            result = mContext.getString(R.string.jmui_sunday);
                    }
                } else {
                    result = iMessageMonth + "-" + iMessageDay;
                }
            }
        } else if (iSystemMonth - iMessageMonth == 1) {
            // When the message is from the previous month, only the first one or two days of the
            // current month can still read as 昨天 or 前天. Which earlier days count depends on the
            // length of the message's month. Example: a message on the 31st of a 31-day month reads
            // as 昨天 on the 1st and as 前天 on the 2nd. Earlier months give "M-d".
            if (iMessageMonth == 1 || iMessageMonth == 3 || iMessageMonth == 5 || iMessageMonth == 7
                    || iMessageMonth == 8 || iMessageMonth == 10 || iMessageMonth == 12) {
                if (iSystemDay == 1 && iMessageDay == 30) {
                    result = "前天";
                } else if (iSystemDay == 1 && iMessageDay == 31) {
                    result = "昨天";
                } else if (iSystemDay == 2 && iMessageDay == 31) {
                    result = "前天";
                } else {
                    result = iMessageMonth + "-" + iMessageDay;
                }
            } else if (iMessageMonth == 2) {
                if ((iSystemDay == 1 && iMessageDay == 27) || (iSystemDay == 2 && iMessageDay == 28)) {
                    result = "前天";
                } else if (iSystemDay == 1 && iMessageDay == 28) {
                    result = "昨天";
                } else {
                    result = iMessageMonth + "-" + iMessageDay;
                }
            } else if (iMessageMonth == 4 || iMessageMonth == 6 || iMessageMonth == 9 || iMessageMonth == 11) {
                if (iSystemDay == 1 && iMessageDay == 29) {
                    result = "前天";
                } else if (iSystemDay == 1 && iMessageDay == 30) {
                    result = "昨天";
                } else if (iSystemDay == 2 && iMessageDay == 30) {
                    result = "前天";
                } else {
                    result = iMessageMonth + "-" + iMessageDay;
                }
            }
        } else {
            // A message two or more months back in the same year, or in a later month than the
            // current one, shows month-day only.
            result = iMessageMonth + "-" + iMessageDay;
        }

        return result;

    }

    /**
     * Follows the same branches as getTime but appends a space and hour:minute to each date or day
     * label. Today's label is already the clock time, so a message from another year reads
     * year-month-day followed by hour:minute.
     */
    public String getDetailTime() {
        String result = "";
        Date messageDate = new Date(mTimeStamp);
        String messageStrDate = format(messageDate,mContext.getString(R.string.jmui_time_format_accuracy));
        String sMessageYear = messageStrDate.substring(0, 4);
        int iMessageMonth = Integer.parseInt(messageStrDate.substring(5, 7));
        int iMessageDay = Integer.parseInt(messageStrDate.substring(8, 10));
        String sMessageHour = messageStrDate.substring(11, 13);
        String sMessageMin = messageStrDate.substring(14, 16);

        long systemTime = JCoreInterface.getReportTime();
        Date systemDate = new Date(systemTime*1000);
        String systemStrDate = format(systemDate,mContext.getString(R.string.jmui_time_format_accuracy));
        String sSystemYear = systemStrDate.substring(0, 4);
        int iSystemMonth = Integer.parseInt(systemStrDate.substring(5, 7));
        int iSystemDay = Integer.parseInt(systemStrDate.substring(8, 10));
        String sSystemHour = systemStrDate.substring(11, 13);
        String sSystemMin = systemStrDate.substring(14, 16);

        long diff = systemTime*1000 - mTimeStamp;
        long sec = diff/1000;
        long oneDay = 24 * 60 * 60 * 1000;
        long days = diff / oneDay;
        long hours = diff / (60 * 60 * 1000);
        long min = diff / (60 * 1000);

        if (!sMessageYear.equals(sSystemYear)) {
            result = sMessageYear + "-" + iMessageMonth + "-" + iMessageDay + " " + sMessageHour
                    + ":" + sMessageMin;
        } else if (iMessageMonth == iSystemMonth) {
            if (iMessageDay == iSystemDay) {
                result = sMessageHour + ":" + sMessageMin;
            } else {
                // Weekday labels apply only for diffDay 3 to 7; a diffDay of 8 or more shows
                // month-day plus the time.
                int diffDay = iSystemDay - iMessageDay;
                if (diffDay == 1) {
                    result = "昨天" + " " + sMessageHour + ":" + sMessageMin;
                } else if (diffDay == 2) {
                    result = "前天" + " " + sMessageHour + ":" + sMessageMin;
                } else if (diffDay > 2 && diffDay < 8) {
                    switch (messageDate.getDay()) {
                        case 1:
                            result = mContext.getString(R.string.jmui_monday) + " " + sMessageHour + ":" + sMessageMin;
                            break;
                        case 2:
                            result = mContext.getString(R.string.jmui_tuesday) + " " + sMessageHour + ":" + sMessageMin;
                            break;
                        case 3:
                            result = mContext.getString(R.string.jmui_wednesday) + " " + sMessageHour + ":" + sMessageMin;
                            break;
                        case 4:
                            result = mContext.getString(R.string.jmui_thursday) + " " + sMessageHour + ":" + sMessageMin;
                            break;
                        case 5:
                            result = mContext.getString(R.string.jmui_friday) + " " + sMessageHour + ":" + sMessageMin;
                            break;
                        case 6:
                            result = mContext.getString(R.string.jmui_saturday) + " " + sMessageHour + ":" + sMessageMin;
                            break;
                        default:
                            result = mContext.getString(R.string.jmui_sunday) + " " + sMessageHour + ":" + sMessageMin;
                    }
                } else {
                    result = iMessageMonth + "-" + iMessageDay + " " + sMessageHour + ":" + sMessageMin;
                }
            }
        } else if (iSystemMonth - iMessageMonth == 1) {
            if (iMessageMonth == 1 || iMessageMonth == 3 || iMessageMonth == 5 || iMessageMonth == 7
                    || iMessageMonth == 8 || iMessageMonth == 10 || iMessageMonth == 12) {
                if (iSystemDay == 1 && iMessageDay == 30) {
                    result = "前天" + " " + sMessageHour + ":" + sMessageMin;
                } else if (iSystemDay == 1 && iMessageDay == 31) {
                    result = "昨天" + " " + sMessageHour + ":" + sMessageMin;
                } else if (iSystemDay == 2 && iMessageDay == 31) {
                    result = "前天" + " " + sMessageHour + ":" + sMessageMin;
                } else {
                    result = iMessageMonth + "-" + iMessageDay + " " + sMessageHour + ":"
                            + sMessageMin;
                }
            } else if (iMessageMonth == 2) {
                if ((iSystemDay == 1 && iMessageDay == 27) || (iSystemDay == 2 && iMessageDay == 28)) {
                    result = "前天" + " " + sMessageHour + ":" + sMessageMin;
                } else if (iSystemDay == 1 && iMessageDay == 28) {
                    result = "昨天" + " " + sMessageHour + ":" + sMessageMin;
                } else {
                    result = iMessageMonth + "-" + iMessageDay + " " + sMessageHour + ":"
                            + sMessageMin;
                }
            } else if (iMessageMonth == 4 || iMessageMonth == 6 || iMessageMonth == 9 || iMessageMonth == 11) {
                if (iSystemDay == 1 && iMessageDay == 29) {
                    result = "前天" + " " + sMessageHour + ":" + sMessageMin;
                } else if (iSystemDay == 1 && iMessageDay == 30) {
                    result = "昨天" + " " + sMessageHour + ":" + sMessageMin;
                } else if (iSystemDay == 2 && iMessageDay == 30) {
                    result = "前天" + " " + sMessageHour + ":" + sMessageMin;
                } else {
                    result = iMessageMonth + "-" + iMessageDay + " " + sMessageHour + ":" + sMessageMin;
                }
            }
        } else {
            result = iMessageMonth + "-" + iMessageDay + " " + sMessageHour + ":" + sMessageMin;
        }

        return result;
    }

    /**
     * Builds a new SimpleDateFormat on each call, with the default locale and time zone, so both
     * the message time and the current time are rendered in device local time before fields are
     * cut out.
     */
    public static String format(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

}
