package com.obbetia.webSDK.webservice.advertise;

import com.obbetia.webSDK.utils.SkyJSONUtil;

import java.util.List;

/**
 * Paged reply wrapper that also carries a data version string next to the result list.
 */
public class VerResultList<T> {
	
	 public String version;       //版本号
	 public List<T> result;      //查询的结果集。   
	 public int page;         //当前第几页
	 public int  pagesize ;       //页面共pagesize
	public int total;            //查询到的总记录数
	 public String className;
		
	 
	 /**
		 * 通过result转化为类
		 */
		@SuppressWarnings("unchecked")
		public List<T> getObjects()   throws ClassNotFoundException
		{
			// Null or empty results give null, not an empty list, so callers must check.
			if(this.result==null ||this.result.size()<=0)
				return null;
			
			// The class name is compared by value, so the list is only reparsed when its elements
			// are not already of the class named by className.
			if(!(this.result.get(0).getClass().getName().equals(this.className)) &&  this.className!=null ){
				//转换为类名指定的类
				this.result = SkyJSONUtil.getInstance().parseArray(this.result.toString(),(Class<T>) Class.forName(this.className));
			}
			return this.result;
		}

}
