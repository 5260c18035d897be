/*
 * A client for health-data functions. Each method puts its arguments into a new string map under
 * fixed parameter names, calls one named remote function through BaseService.callFunc, and returns
 * the reply either as a list of ThridPartyDomain or as its toString text. No method keeps state
 * between calls. main fetches sleep status for one date, then sends a run count.
 */
package com.obbetia.webSDK.webservice.thridParty;

import com.obbetia.webSDK.factory.WebComplexFactory;
import com.obbetia.webSDK.utils.EntryPointEnum;
import com.obbetia.webSDK.webservice.RestClient;
import com.obbetia.webSDK.webservice.base.BaseService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThridPartyService extends BaseService{
	public static String FUNCION_NAME_SPACE = "appstore";
	public static String CONTROLLER_NAME = "HealthApp";

    /**
     * The entry point chooses the server; the namespace and controller are fixed.
     */
    public ThridPartyService(String entryPoint) {
        super(entryPoint, FUNCION_NAME_SPACE,CONTROLLER_NAME);
    }

    /**
     * The dates are sent exactly as given, with no format check here.
     */
    public List<ThridPartyDomain> getRunNumber(String start_date,String end_date)throws Exception{
    	Map<String, String> params = new HashMap<String, String>();
        params.put("start_date", start_date);
        params.put("end_date", end_date);
        
        List<ThridPartyDomain> runNumberList = callFunc("GetRunNumber", params).toList(ThridPartyDomain.class);
    	return  runNumberList;
    }
    public List<ThridPartyDomain> getSleepStatus(String query_date)throws Exception{
    	Map<String, String> params = new HashMap<String, String>();
        params.put("query_date", query_date);
        
        List<ThridPartyDomain> getSleepList = callFunc("GetSleepStatus", params).toList(ThridPartyDomain.class);
    	return  getSleepList;
    }    
    
    public List<ThridPartyDomain> getData(String start_time,String end_time)throws Exception{
    	Map<String, String> params = new HashMap<String, String>();
        params.put("start_time", start_time);
        params.put("end_time", end_time);
        
        // The function name is passed verbatim, lower-case "getData", unlike the capitalized names
        // the other methods send.
        List<ThridPartyDomain> list = callFunc("getData", params).toList(ThridPartyDomain.class);
    	return  list;
    }   
    
    public String insertData(String heart_rate,String calorie,int run_number,String sleep_quality,String record_date)throws Exception{
    	Map<String, String> params = new HashMap<String, String>();
        params.put("heart_rate", heart_rate);
        params.put("calorie", calorie);
        // The int is sent as decimal text; for example, 1 becomes "1".
        params.put("run_number", String.valueOf(run_number));
        params.put("sleep_quality", sleep_quality);
        params.put("record_date", record_date);
    	// Returns the reply's toString text rather than parsed records.
    	String str = callFunc("insertData",params).toString();
    	return str;
    }
    
    /**
     * Sends the remote function ReplaceRunNumber, not one named after this method; for example,
     * exercise_number 10 is sent as "10".
     */
    public String insertRunNumber(String start_time,int exercise_number)throws Exception{
    	Map<String, String> params = new HashMap<String, String>();
        params.put("start_time", start_time);
        // Gives the same text that String.valueOf alone would give.
        params.put("exercise_number", new StringBuilder(String.valueOf(exercise_number)).toString());
    	String str = callFunc("ReplaceRunNumber",params).toString();
    	return str;
    }
    public List<ThridPartyDomain> getMaxHealthInfoList(String start_time,String end_time)throws Exception{
    	Map<String, String> params = new HashMap<String, String>();
        // The arguments are already Strings, so valueOf only matters for null, which becomes the
        // text "null" instead of a null entry.
        params.put("start_time", String.valueOf(start_time));
        params.put("end_time", String.valueOf(end_time));
    	 List<ThridPartyDomain> list = callFunc("GetMaxHealthInfoList",params).toList(ThridPartyDomain.class);
    	 return list;
    }
    
    /**
     * Same parameters as getMaxHealthInfoList, but calls GetMaxRunNumber.
     */
    public List<ThridPartyDomain> GetMaxRunNumber(String start_time,String end_time)throws Exception{
    	Map<String, String> params = new HashMap<String, String>();
        params.put("start_time", String.valueOf(start_time));
        params.put("end_time", String.valueOf(end_time));
    	 List<ThridPartyDomain> list = callFunc("GetMaxRunNumber",params).toList(ThridPartyDomain.class);
    	 return list;    	
    }

    public List<ThridPartyDomain> getSumRunNumber(String query_date)throws Exception{
    	Map<String, String> params = new HashMap<String, String>();
        params.put("query_date", String.valueOf(query_date));
    	 List<ThridPartyDomain> list = callFunc("GetSumRunNumber",params).toList(ThridPartyDomain.class);
    	 return list;
    }
    
    /**
     * All three values are sent as given, and the reply text is returned.
     */
    public String InsertSleepStatus(String start_time,String end_time,String sleep_status)throws Exception{
    	Map<String, String> params = new HashMap<String, String>();
        params.put("start_time", start_time);
        params.put("end_time", end_time);
        params.put("sleep_status", sleep_status);
    	String str = callFunc("InsertSleepStatus",params).toString();
    	return str;
    }
    
    /**
     * Sends the remote function DelRunNumber for one date and returns the reply text.
     */
    public String delRunNumber(String query_date)throws Exception{
    	Map<String, String> params = new HashMap<String, String>();
        params.put("query_date", query_date);
    	String str = callFunc("DelRunNumber",params).toString();
    	return str;
    }    
    
	public static void main(String[] args) {		
		RestClient client = new RestClient(EntryPointEnum.dev.toString(),"appstore","");
        RestClient.setSession("SESSION_ID_PLACEHOLDER-forold");
        WebComplexFactory xcf = WebComplexFactory.getInstance(EntryPointEnum.dev);
        ThridPartyService appstore = (ThridPartyService)xcf.getClassInstance(ThridPartyService.class.getName());
		try {
			// Printed without a newline, so the number runs into the first output line.
			System.out.print(3424);
			String record_date = "2014-02-04";
			// Used only by the run-count insert below; the sleep query uses record_date.
			String start_date = "2014-02-05 00:00:00";
			List<ThridPartyDomain> results = appstore.getSleepStatus(record_date);
			for(ThridPartyDomain rs : results){
				System.out.println(rs.start_time+"=="+rs.end_time+"=="+rs.sleep_status+"=="+rs.exercise_type);
			}
			int exercise_number = 10;
			// The reply string is discarded.
			appstore.insertRunNumber(start_date, exercise_number);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
}
