/*
 * Wraps the ProgramRecord controller in the res namespace for a user's saved program records:
 * insert, count, page through and delete. Each method turns its int arguments into decimal
 * strings, puts them in a parameter map and calls the inherited callFunc with the remote function
 * name. It then converts the reply with toInt or toList. The list method fills ProjectRecordObj
 * instances, so those field names must match the reply keys.
 */
package com.obbetia.webSDK.webservice.record;

import com.obbetia.webSDK.webservice.base.BaseService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectRecord extends BaseService{
	
	/**
	 * 全局系统名池
	 */
	public static String FUNCION_NAME_SPACE = "res";
	/**
	 * 全局控制器名
	 */
	public static String CONTROLLER_NAME = "ProgramRecord";
    /**
	 * 初始化
	 * @param entryPoint 服务节点
	 */
	public ProjectRecord(String entryPoint) {
		super(entryPoint, FUNCION_NAME_SPACE, CONTROLLER_NAME);
	}
	
	  /**
	    * 插入个人节目收藏记录
	    *@param user_id
	    * @param program_id
	    * @param record_content
	    */
		public int insertProgramRecord(int user_id,int program_id,String record_content) throws Exception {
		
	        Map<String,String> params = new HashMap<String,String>();
			// user_id+"" gives the decimal text, e.g. 42 becomes "42"; record_content is put in as
			// given.
			params.put("user_id",user_id+"");
			params.put("program_id",program_id+"");
			params.put("record_content", record_content);
			return callFunc("insertProgramRecord", params).toInt();
	     }
	    
	    /**
	    * 获取个人节目收藏记录总数
	    *@param user_id
	    */
		public int getProgramRecordCount(int user_id) throws Exception {
	    	
	    	Map<String,String> params = new HashMap<String,String>();
			params.put("user_id",user_id+"");
			return callFunc("getProgramRecordCount", params).toInt();
	     }
	    
	    /**
		    * 加载个人节目收藏记录列表
		    * @param user_id
		    */
		    public List<ProjectRecordObj> getProgramRecordList(int user_id,int start,int limit) throws Exception
		    {
		    	Map<String,String> params = new HashMap<String,String>();
				params.put("user_id",user_id+"");
				params.put("start",start+"");
				params.put("limit", limit+"");
				// start and limit are sent unchanged with no range check, and toList maps each
				// reply element onto a ProjectRecordObj.
				List<ProjectRecordObj> listJson = callFunc("getProgramRecordList", params).toList(ProjectRecordObj.class);
				return listJson;
		    }	   
		    
		    /**
			 * 删除个人节目收藏记录
			 *@param user_id
		     * @param program_id
			 */
			public int delProgramRecord(int user_id,int program_id) throws Exception {
		    	Map<String,String> params = new HashMap<String,String>();
				params.put("user_id",user_id+"");
				params.put("program_id",program_id+"");
				// Returns whatever integer the service replies with, as converted by toInt.
				return callFunc("delProgramRecord", params).toInt();
		     }

	public static void main(String[] args) throws Exception{
		System.out.println("===start===");
	}

}
