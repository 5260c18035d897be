/*
 * Lists error kinds for app-store calls, each carrying a fixed Chinese message returned by
 * errormsg(). DEFAULT's message labels other, unclassified errors. main prints every constant with
 * its ordinal and message.
 */
package com.obbetia.webSDK.webservice.tcappstore;

public enum AppStoreErrEnum {
		DEFAULT("其他异常"),NULLPOINT("空指针异常"),CLASSNOTFOUND("类对象映射异常"),UNSURPORTEDENCODING("不支持的转码对象"),
		SOCKETOUTTIMR("连接网络超时"),NOSESSION("无SESSION"),OTHERNETERROR("其他网络异常"),DATAERROR("服务器返回数据异常");
		
		private final String errormsg;
		private AppStoreErrEnum(String errormsg){
			this.errormsg = errormsg;
		}
		public String errormsg(){
			return this.errormsg;
		}		
		 		 
		public static void main(String[] args) {    
		   for (AppStoreErrEnum p : AppStoreErrEnum.values()) {    
		     System.out.println(p + ", " + p.ordinal()+", "  
		      + p.errormsg());    
		    }   		    
		}    
}
