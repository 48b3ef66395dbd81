/*
 * Formats the current time and turns server timestamps written as yyyy-MM-dd HH:mm:ss into short
 * display strings. changeTime compares the timestamp's leading date text with today, yesterday and
 * the day before, each built through addDay, and cuts fixed character ranges out of the string.
 * getTimeToToday measures the time from the timestamp to now and passes anything a full day or
 * older to changeTime. The day, month and year helpers parse a yyyy-MM-dd prefix with their own
 * formatter and read one calendar field.
 */
package com.pelvano.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@SuppressLint("SimpleDateFormat") public class GetTime {
	/**
	 * Every getDate(String) call replaces it, so it only holds the formatter for the last pattern
	 * used.
	 */
	private static SimpleDateFormat formatBuilder;

	/**
	 * 返回当前的年时分秒
	 * @param format
	 * 格式类似"yyyy年MM月dd日HH时mm分ss秒"
	 * @return
	 */
	public static String getDate(String format) {   
		formatBuilder = new SimpleDateFormat(format);   
		return formatBuilder.format(new Date());   
	}
	
	/**
	 * 返回当前时实时间
	 * 格式MM/dd HH:mm
	 * @return
	 */
	public static String getDate(){
		return getDate("MM/dd HH:mm");
	}
	
	@SuppressLint("SimpleDateFormat")
	/**
	 * 转化时间格式，由服务器获取的访问过来的时间转化为 HH:mm、昨天 HH:mm、前天 HH:mm 或 MM-dd HH:mm
	 * @param strDate 访问过来的时间格式 yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static String changeTime(String strDate){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		String today = sdf.format(date);
		
		String result ;
		// Matching is a plain prefix test against today's yyyy-MM-dd text, so strDate must begin
		// with the date in exactly that form to reach any of the first three branches.
		if(strDate.startsWith(today)){   //今天的时间
			// In yyyy-MM-dd HH:mm:ss, index 10 is the space and indices 11 to 15 are HH:mm.
			result =strDate.substring(11, 16);
		}else{
			String yearDay = sdf.format(addDay(date,-1));
			if(strDate.startsWith(yearDay)){  //昨天的时间
				result ="昨天 "+strDate.substring(11, 16);
			}else{
				String dqDay = sdf.format(addDay(date,-2));
				if(strDate.startsWith(dqDay)){  //前天的时间
					result ="前天  "+strDate.substring(11, 16);
				}else{
					// Indices 5 to 15 give MM-dd HH:mm without the year; a string shorter than 16
					// characters makes substring throw.
					result =strDate.substring(5, 16);
				}
			}
		}
		return result;
	}
	
	
	/**
	 * 始于今天的时间  
	 * @param strDate 访问过来的时间格式 yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static String getTimeToToday(String strDate){
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");;
		String result ="";
		
		try {
			
			Date d1 = new Date();
			Date d2 = df.parse(strDate);
			long diff = d1.getTime() - d2.getTime();//这样得到的差值是毫秒级别
			
			// Days, hours and minutes come off the millisecond difference in turn; for example,
			// 5,400,000 ms gives 0 days, 1 hour and 30 minutes, so the result is 1小时前.
			long days = diff/(1000 * 60 * 60 * 24);
			long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
			long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60);
			
			// A timestamp in the future gives a negative diff, so no count is above zero and the
			// result is 1分钟前.
			if (days>0){
				result = changeTime(strDate);
			}else if(hours>0){
				result = hours+"小时前";
			}else if(minutes>0){
				result = minutes+"分钟前";
			}else{
				result = "1分钟前";
			}
			
			
		} catch (ParseException e) {
			// If parsing fails, the empty string is returned.
			return result;
		}
		
		return result;
	}
	
	/**
	 * 增加或减少天数
	 * @param date 日期
	 * @param num 天数
	 * @return
	 */
	public static Date addDay(Date date, int num) { 
	     Calendar startDT = new GregorianCalendar(); 
	     startDT.setTime(date); 
	     // Calendar.add carries across month and year boundaries, so adding -1 to the first of a
	     // month gives the last day of the month before.
	     startDT.add(Calendar.DAY_OF_MONTH, num); 
	     return startDT.getTime(); 
	}

	/**
	 * 获取年龄
	 * @param brightday
	 * 出生年月
	 * @return
	 */
	public static String getAge(String brightday) {
		Calendar c = Calendar.getInstance();
		// Only the first four characters are read, as the birth year, and a non-numeric prefix
		// throws NumberFormatException. The result is the current year minus that year plus one,
		// so a birth year equal to the current year gives 1.
		int by = Integer.parseInt(brightday.substring(0, 4));
		return (c.get(Calendar.YEAR) - by + 1) + "";
	}

	/**
	 * 获取yyyy-MM-dd时间中的天
	 * @param time
	 * @return
	 */
	public static String getDateAtTime(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dd = null;
		// If parsing fails, the stack trace is printed and null is returned.
		try {
			Date date = sdf.parse(time);
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			dd = c.get(Calendar.DAY_OF_MONTH) + "";
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dd;
	}

	/**
	 * 获取yyyy-MM-dd时间中的月
	 * @param time
	 * @return
	 */
	public static String getMonthAtTime(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dd = null;
		try {
			Date date = sdf.parse(time);
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			// Calendar.MONTH counts from zero, which is why 1 is added.
			dd = c.get(Calendar.MONTH) + 1 + "";
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dd;
	}

	/**
	 * 获取yyyy-MM-dd时间中的年
	 * @param time
	 * @return
	 */
	public static String getYearAtTime(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dd = null;
		try {
			Date date = sdf.parse(time);
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			dd = c.get(Calendar.YEAR) + "";
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dd;
	}
}
