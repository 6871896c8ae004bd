/*
 * String helpers for checking input, masking digits, formatting display text and mapping numeric
 * codes to labels. Most methods are stateless; isFastDoubleClick is the exception, keeping the
 * last accepted click time in a static field shared by all callers. Several methods assume
 * non-null or numeric input and throw when given anything else.
 */
package com.evtemex.kh.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	private final static Pattern emailer = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
	private static final String PHONE="^1[3,4,5,7,8]\\d{9}$";
	private static final String PHONE1="^[5,6,9]\\d{7}$";

	/**
	 * Time spans in milliseconds for getTimeFormatText, where a month is taken as 31 days and a
	 * year as 12 such months, or 372 days.
	 */
	private static final long day = 24 * 60 * 60 * 1000;
	private static final long hour = 60 * 60 * 1000;
	private static final long minute = 60 * 1000;
	private static final long month = 31L *24 * 60 * 60 * 1000;
	private static final long year = 12L * 31 *24 * 60 * 60 * 1000;

    /**
     * 判断字符串是否是空
     * 
     * @param input
     * @return boolean 当字符串由不可见字符(tab,空格，回车等构成的字符串)或null时返回true
     */
    public static boolean isEmpty(String input) {
        if (input == null || "".equals(input))
            return true;

        // Only space, tab, carriage return and newline count as blank; any other character,
        // including other whitespace, makes the string non-empty.
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }
    
    /**
     * 判断是不是一个合法的电话号码
     * @param phoneNumber
     * @return 
     */
	public static boolean isPhoneNumber(String phoneNumber) {
		// Strings longer than 10 characters are checked against the 11-character pattern starting
		// with 1, and shorter ones against the 8-digit pattern starting with 5, 6 or 9. A null
		// argument throws.
		if(phoneNumber.length()>10){
			return phoneNumber.matches(PHONE);
		}else{
			return phoneNumber.matches(PHONE1);
		}
	}

	/**
	 * 判断是否是邮箱地址
	 * @param email
	 * @return
     */
	 public static boolean isEmail(String email){
		 if (email == null || email.trim().length() == 0)
			 return false;
	     return emailer.matcher(email).matches();  
	 } 
	 /**
	  * 把手机号码中间4位显示为星号
	  * @param phone
	  * @return
	  */
	 public static String replacePhoneStar(String phone) {
		// h always works out to 3, so the first three characters are kept, the next four are
		// replaced, and the rest resumes at index 7; for example, "13812345678" becomes
		// "138****5678". Input shorter than 7 characters throws.
		int h = phone.length() - phone.substring(3).length();
	    return  phone.substring(0, h)+"****"+phone.substring(h+4);
	 }
	 /**
	  * 证件号码显示为星号
	  * @param id
	  * @return
	  */
	 public static String replaceIdStar(String id){
		 // h is always 6, so the first six characters are kept, nine stars replace indexes 6 to
		 // 14, and the rest resumes at index 15. Input shorter than 15 characters throws.
		 int h = id.length() - id.substring(6).length();
		 return id.substring(0, h)+"*********"+id.substring(h+9);
	 }
	 private static long lastClickTime;
	 /**
	  * Returns true for a call made within 500 ms after the last accepted click. A rejected call
	  * does not move lastClickTime, so the window is always measured from the last accepted click.
	  */
	 public static boolean isFastDoubleClick() {
	        long time = System.currentTimeMillis();
	        long timeD = time - lastClickTime;
	        if (0 < timeD && timeD < 500) {
	            return true;
	        }
	        lastClickTime = time;
	        return false;
	    }
	 /**
	   * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
	   */
	  public static int px2sp(Context context, float pxValue) {
	      final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
	      // Adding 0.5 before the int cast rounds to the nearest whole number; for example, 31 px
	      // at a scale of 2.0 gives 15.5 + 0.5 = 16.
	      return (int) (pxValue / fontScale + 0.5f);
	  }
	  
	  /**
	   * 显示时间方式
	   * @param timeStr
	   * @return
	   */
	  @SuppressLint("SimpleDateFormat")
	public static String getTimeFormatText(String timeStr) {
		  SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date date = null;
			try {
				date = simpleDateFormat.parse(timeStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Text not in the "yyyy-MM-dd HH:mm:ss" form fails to parse and gives null.
			if (date == null)
				return null;
			// Checks run from the largest unit down, and each uses a strict greater-than. So
			// exactly 24 hours gives "24个小时前", and 25 hours gives "1天前". Times in the future give
			// a negative diff and fall through to "刚刚".
			long diff = new Date().getTime() - date.getTime();
			long r = 0;
			if (diff > year) {
				r = (diff / year);
				return r + "年前";
			}
			if (diff > month) {
				r = (diff / month);
				return r + "个月前";
			}
			if (diff > day) {
				r = (diff / day);
				return r + "天前";
			}
			if (diff > hour) {
				r = (diff / hour);
				return r + "个小时前";
			}
			if (diff > minute) {
				r = (diff / minute);
				return r + "分钟前";
			}
		return "刚刚";
	}

	/**
	 *
	 * @param x
	 *            x为比率的分子
	 * @param y
	 *            y为比率的分母
	 * @return
	 */
	public static String getPercent(int x, int y) {
		double baiy = x * 1.0;
		double baiz = y * 1.0;
		// Division is done in double so the ratio keeps its fraction; for example, x=1, y=3 gives
		// 0.333…, which the pattern formats as "33%".
		double fen = baiy / baiz;
		DecimalFormat df1 = new DecimalFormat("##%");
		return df1.format(fen);
	}

	/**
	 *如果是字符串空显示0
	 * @param num
	 * @return
     */
	public static String getStringForDefault(String num) {
		// The literal text "null" is treated the same as a missing value.
		if (num == null || num.equals("") || num.equals("null")) {
			return "0";
		} else {
			return num;
		}

	}


	/**
	 * 设置字体颜色
	 * @param color
	 * @param content
	 * @return
	 */
	public static String changeStringColor(String color,String content){
		// Builds an HTML font tag meant to be rendered as HTML text; color and content are
		// inserted as they are.
		return "<font color='"+color+"'>"+content+"</FONT>";
	}

	/**
	 * 文本格式化
	 * @param context
	 * @param id
	 * @param texts
     * @return
     */
	public static String fromatText(Context context,int id,Object ...texts){
		// The resource string acts as the format pattern, and texts fill its placeholders in
		// order.
		return String.format(context.getResources().getString(id),texts);
	}


	/**
	 *
	 * @param type  1头 2只 3尾 4斤
	 * @return
	 */
	public static String unitText(String type){
		if(type==null||"".equals(type)||"null".equals(type)){
			return "";
		}
		String text="";
		// Non-numeric text makes Integer.valueOf throw NumberFormatException; any number outside 1
		// to 4 falls back to "头".
		switch (Integer.valueOf(type)) {
		case 1:
			text="头";
			break;
		case 2:
			text="只";  
			break;
		case 3:
			text="尾"; 
			break;			
		case 4:
			text="斤"; 
			break;
		default:
			text="头";
		}
		return text;
	}

	/**
	 *
	 * @param type  1头 2只 3尾/条 4斤
	 * @return
	 */
	public static String textUnit(String type){

		String text="1";
		// Reverse of unitText, with both "尾" and "条" mapping to "3", and any unknown unit to "1".
		// A null type throws.
		if(type.equals("头")){
			text="1";
		}else if(type.equals("只")){
			text="2";
		}else if(type.equals("尾")){
			text="3";
		}else if(type.equals("条")){
			text="3";
		}else if(type.equals("斤")){
			text="4";
		}else{
			text="1";
		}
		return text;
	}

	/**名称
	 * @param num(1:支出苗种2:支出饲料3：支出用药 4：支出其他 5：收入)
	 * @return
     */
	public static String nameType(int num){
		String name="";
		// Codes 1 to 4 are expense categories and 5 is income; unknown codes are labelled like
		// code 1.
		switch (num) {
			case 1:
				name="支出苗种";
				break;
			case 2:
				name="支出饲料";
				break;
			case 3:
				name="支出用药";
				break;
			case 4:
				name="支出其他";
				break;
			case 5:
				name="收入";
				break;

			default:
				name="支出苗种";
				break;
		}
		return name;
	}

	/**
	 * 查看
	 * @param num
	 * @return
     */
	public static String detailType(int num){
		String name="";
		// Only codes 2, 3 and 5 get the "查看" label; all others get an empty string.
		switch (num) {
			case 1:
				name="";
				break;
			case 2:
				name="查看";
				break;
			case 3:
				name="查看";
				break;
			case 4:
				name="";
				break;
			case 5:
				name="查看";
				break;
			default:
				name="";
				break;
		}
		return name;
	}

	/**带正负号的金额
	 * @param num(1:支出苗种2:支出饲料3：支出用药 4：支出其他 5：收入)
	 * @param money
	 * @return
     */
	public static String moneyType(int num,double money){
		String name="";
		// Expense codes 1 to 4 get a "-" prefix and income code 5 gets "+", using Java's
		// double-to-string form, so 12 becomes "-12.0". Unknown codes return "".
		switch (num) {
			case 1:
				name="-"+money;
				break;
			case 2:
				name="-"+money;
				break;
			case 3:
				name="-"+money;
				break;
			case 4:
				name="-"+money;
				break;
			case 5:
				name="+"+money;
				break;

			default:
				name="";
				break;
		}
		return name;
	}

	/**
	 * string转int
	 * @param str
	 * @return
     */
	public static int strToInt(String str){
		if(TextUtils.isEmpty(str)){
			return 0;
		}else{
			// Text that is not a whole number makes Integer.valueOf throw; only null or "" gives
			// 0.
			return Integer.valueOf(str);
		}
	}

	/**
	 * string转double
	 * @param str
	 * @return
	 */
	public static double strToDouble(String str){
		if(TextUtils.isEmpty(str)){
			return 0;
		}else{
			// Text that is not a number makes Double.valueOf throw; only null or "" gives 0.
			return Double.valueOf(str);
		}
	}


	/**
	 * 获取以逗号拼接的字符串
	 * @param resultList
	 * @return
     */
	public static String getCommaResult(List<String> resultList){
		String result="";
		// A comma is added after every element except the last; ["a","b","c"] becomes "a,b,c", and
		// an empty list gives "".
		for(int i=0;i<resultList.size();i++){
			if(i==resultList.size()-1){
				result+=resultList.get(i);
			}else{
				result+=resultList.get(i)+",";
			}
		}
		return result;
	}




	//判断中文汉字
	static String regEx="[\u4e00-\u9fa5]";
	/**
	 * Matches one character in the basic CJK unified ideograph range U+4E00 to U+9FA5.
	 */
	static Pattern pat=Pattern.compile(regEx);
	public static boolean isContainsChinese(String str){
		boolean flg=false;
	Matcher matcher=pat.matcher(str);
		// find stops at the first matching character anywhere in the string, so one Chinese
		// character is enough to return true.
		if(matcher.find())
			flg=true;
			return flg;
		}

}
