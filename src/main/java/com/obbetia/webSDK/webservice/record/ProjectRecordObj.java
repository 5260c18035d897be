/*
 * Holds one saved program record as returned by ProjectRecord.getProgramRecordList; field names
 * mirror the reply keys, and times and dates stay as strings.
 */
package com.obbetia.webSDK.webservice.record;

/**
* 节目对象
*/
public class ProjectRecordObj{
   /**
    * Same user key that ProjectRecord sends as user_id.
    */
   public int  user_id;
	/**
     * 节目ID
     */
    public int  program_id;
    /**
     * 记录内容
     */
    public String  record_content;
    /**
     * 开始时间
     */
    public String  begintime;
    /**
     * 结束时间
     */
    public String  endtime;
    /**
     * 创建日期
     */
    public String  create_date;
    /**回放链接
    */
    public String playback_url;
    /**
     * 频道名称
     */
    public String  channel_name;
    /**
     * 节目名称
     */
    public String  program_name;
}
