/*
 * Five places an error can be shown, each with an int code and a lowercase name; getName returns
 * that lowercase text, not the constant's name().
 */
package com.tencent.fifteen.murphy.controller.player.error;

import android.text.TextUtils;

/**
 * 
 * ClassName: ExceptionShowType <br/>
 *  功能说明：错误提示位置
 *
 */
public enum ExceptionShowType {
	/**
	 * 默认高亮Toast
	 */
	Default(0, "default"),
	/**
	 * 错误页面，带图标，文字提示、红色高亮
	 */
	ErrorPage(1, "errorpage"),
	/**
	 * 文字提示
	 */
	Text(2, "text"),
	/**
	 * 弹窗提示
	 */
	Dialog(3, "dialog"),
	/**
	 * 高亮Toast
	 */
	Toast(4, "toast");
	
	private final int value;
	private final String name;
	  
	
	private ExceptionShowType(int value,String name){
        this.value = value;
        this.name = name;  
    }    
   /**
    * Linear search that returns null for an unknown code.
    */
   public static ExceptionShowType valueOfInt(int value) {
       for(ExceptionShowType v: values()){
           if(v.getValue() == value ){
               return v;
           }
       }
       return null;
   }
   /**
    * Null or empty input gives Default. Other input is lowercased and matched to the names, then
    * parsed as a code: "Dialog" and "3" both give Dialog, while "9" or "abc" give null.
    */
   public static ExceptionShowType valueOfString(String str) {
	   if (!TextUtils.isEmpty(str)) {
		   str = str.toLowerCase();
		   for (ExceptionShowType v : values()) {
			   if (v.getName().equals(str)) {
				   return v;
			   }
		   }
		   try {
			   int value = Integer.parseInt(str);
			   return ExceptionShowType.valueOfInt(value);
		   } catch (NumberFormatException e) {
			   
		   }
		   return null;
	   } else {
		   return ExceptionShowType.Default;
	   }
   }
   	public String getName() {
   		return name;
   	}

	public int getValue() {
		return value;
	}
}
