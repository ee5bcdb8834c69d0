/*
 * Static checks for nickname and password input: checkUsername returns an error message, or an
 * empty string when the name passes, and the two regex helpers return true when input breaks their
 * rule.
 */
package com.dortetix.xiangread.usercenter.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckUsernamePasswordUtil {
	/**
	 * 1、用户名不能为空
	 * 2、用户名只能输入字母/数字/下划线，2~20个字符（一个汉字长度为2）
	 */
	public static String checkUsername(String username){
		String msg = "";
		
		/** 不能为空，2个~20个*/
		String strMsg="用户名只能输入2-20个字母/数字/下划线（汉字10个）";  //长度小于2个
		String length = "用户名只能输入2-20个字母/数字/下划线（汉字10个）";  //长度在2个-20个
		String empty = "昵称不能为空";
		// A null username throws here; an empty one returns the empty-name message before any
		// other check.
		boolean Kflag = username.equals("") ;
		boolean flag = CheckUsernamePasswordUtil.getNikName(username); //含非法字符
		if (Kflag) { //为空
			return  empty; 
		}else if (flag) { //非法字符
			// An illegal character only records the message, so the length checks below still run;
			// a valid name returns msg still empty.
			msg = length;
		}
		// Each CJK character counts as 2, so ten of them give 20, the upper bound, while a single
		// letter gives 1 and fails the minimum of 2.
		int length2 = getStrLength(username);
		if (length2 <2) {
			return strMsg;
		}else if (length2 >20) {
			return length;
		}
		return msg;
	}
	
	

	/** 
	 * 昵称只能包含汉字，数字，字母或下划线
	 * @return 含有其他字符时为true
	 */
	private static final String allegeExpression = "^[a-zA-Z_0-9\u4e00-\u9fa5]+$";
	public static boolean getNikName(String name) {
		Pattern pattern = Pattern.compile(allegeExpression);
		Matcher matcher = pattern.matcher(name);
		// matches needs the whole string to fit the class, so an empty string also returns true.
		return !matcher.matches();
	}

	/**
	 * 计算字符串长度，一个汉字的长度为2
	 */
	public static int getStrLength(String str) {  
		int valueLength = 0;  
        String chinese = "[\u4e00-\u9fa5]";  
       /* 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1 */  
       for (int i = 0; i < str.length(); i++) {  
           /* 获取一个字符 */  
           String temp = str.substring(i, i + 1);  
           /* 判断是否为中文字符 */  
           if (temp.matches(chinese)) {  
       /* 中文字符长度为2 */ 
          valueLength += 2;  
           } else {  
       /* 其他字符长度为1 */ 
          valueLength += 1;  
           }  
        }  
       return valueLength;  
	}  

	/**
	 * 密码只能是6-20位字母、数字或下划线
	 * @return 不符合时为true
	 */
	private static final String allegeExpressionpwd = "^[a-zA-Z_0-9]{6,20}$";
	public static boolean getPassword(String password) {
		Pattern pattern = Pattern.compile(allegeExpressionpwd);
		Matcher matcher = pattern.matcher(password);
		// True for anything outside 6 to 20 letters, digits or underscores, e.g. a five-character
		// password.
		return !matcher.matches();
	}

}
