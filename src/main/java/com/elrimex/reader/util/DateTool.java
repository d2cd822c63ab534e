/*
 * Turns "yyyy-MM-dd HH:mm:ss" strings into a date-only form or a relative age label.
 */
package com.elrimex.reader.util;

import com.elrimex.reader.common.CommonUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateTool {
    public static String transDate(String date) {
        // Empty input is returned unchanged; unparseable input becomes null, because formatting
        // the null date throws and is caught.
        if (!CommonUtil.isEmpty(date)) {
            Date dates = getDateForString(date);
            String result = null;
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                result = dateFormat.format(dates);
            } catch (Exception e) {

            }
            date = result;
        }
        return date;
    }

    public static Date getDateForString(String dateStr) {
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            // Input is read as Shanghai time, while the output date uses the device's default
            // zone.
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
    
    /**
     * Parses in the device's default zone; on parse failure it returns the current time formatted.
     */
    public static String getTimeBefroe(String s) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String r = sdf.format(new Date());
        try {
            Date date1 = sdf.parse(s);
            Date date2 = new Date();
            long diff = date2.getTime() - date1.getTime();
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff - days * (1000 * 60 * 60 * 24))
                    / (1000 * 60 * 60);
            long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours
                    * (1000 * 60 * 60))
                    / (1000 * 60);
            int intdays = (int) days, inthours = (int) hours, intminutes = (int) minutes;
            // Ages of a day or more show the input's first ten characters, its date part; 90
            // minutes gives "1小时前", 30 seconds gives "1分钟前".
            if (intdays > 0) {
                r = s.substring(0, 10);
            } else {
                if (inthours < 1) {
                    // Future times give negative minutes and also land here.
                    if (intminutes <= 0) {
                        r = "1分钟前";
                    } else {
                        r = String.valueOf(intminutes) + "分钟前";
                    }
                } else {
                    r = String.valueOf(inthours) + "小时前";
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return r;
    }
}
