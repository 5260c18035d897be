/*
 * Client for member collection and history endpoints keyed by a user id. Like HistoryService, it
 * is built on BaseService.callFunc with string parameters and fastjson decoding. The class also
 * serves as the row type of its list replies: url, content, type and creat_time are filled when
 * getMemberCollect and getMemberHistroy parse results into ResultList<Member>. Most add and delete
 * calls parse the reply as a JSON boolean; deleteMemberCollectAll reads an integer through toInt
 * instead. Exceptions are caught, so failures show up as false or null.
 */
package com.obbetia.webSDK.webservice.member;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.obbetia.webSDK.factory.WebSimpleFactory;
import com.obbetia.webSDK.utils.EntryPointEnum;
import com.obbetia.webSDK.webservice.RestClient;
import com.obbetia.webSDK.webservice.base.BaseService;
import com.obbetia.webSDK.webservice.base.ResultList;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户服务
 */
public class Member extends BaseService{
	// 方法的命名空间
	public static String FUNCION_NAME_SPACE = "res";

	public static String CONTROLLER_NAME = "Member";

	/**
	 * 默认构造函数 使用baseurl
	 */
	public Member() {
		super("tvos.service.example", FUNCION_NAME_SPACE, CONTROLLER_NAME);
	}

	/**
	 * 使用指定的入口路径构造
	 */
	public Member(String entrypoint) {
		super(entrypoint, FUNCION_NAME_SPACE, CONTROLLER_NAME);
	}

	/**
	 * Row fields filled when the list parsers build Member objects; a service instance created by
	 * the constructors leaves them null.
	 */
	public String url;
	public String content;
	public String type;
	public String creat_time;

	/**
	 * Sends the user id and a JSON record string. The reply is parsed as a JSON boolean, so "true"
	 * gives true; an empty reply or an exception leaves false.
	 */
	public boolean addMemberCollect(String u_id, String jsonContentStr) {
		boolean result = false;
		// 构造参数集合
		Map<String, String> params = new HashMap<String, String>();
		params.put("u_id", u_id);
		params.put("jsonConStr", jsonContentStr);
		// 执行请求并得到返回结果
		try {
			String ret = callFunc("addMemberCollect", params).toString();
			System.out.println("addMemberCollect, result = " + ret);
			if (ret != null && !ret.equals("")) {
				result = JSON.parseObject(ret, boolean.class);
			}

		} catch (Exception exc) {
		}
		return result;
	}

	/**
	 * Removes one collected item, identified by URL, for the user. Reply handling matches
	 * addMemberCollect, but nothing is printed.
	 */
	public boolean deleteMemberCollect(String u_id, String url) {
		boolean result = false;
		// 构造参数集合
		Map<String, String> params = new HashMap<String, String>();
		params.put("u_id", u_id);
		params.put("url", url);
		// 执行请求并得到返回结果
		try {
			String ret = callFunc("deleteMemberCollect", params).toString();
			if (ret != null && !ret.equals("")) {
				result = JSON.parseObject(ret, boolean.class);
			}
		} catch (Exception exc) {
		}
		return result;
	}

	public boolean deleteMemberCollectAll(String u_id, String type) {
		boolean result = false;
		// 构造参数集合
		Map<String, String> params = new HashMap<String, String>();
		params.put("u_id", u_id);
		params.put("type", type);
		// 执行请求并得到返回结果
		try {
			// This call alone reads the reply with toInt instead of parsing text, and any positive
			// number counts as success: 3 gives true, 0 gives false.
			int retNum = callFunc("deleteMemberCollectAll", params).toInt();
			System.out.println("result = " + retNum);
			if (retNum > 0) {
				result = true;
			}
		} catch (Exception exc) {
		}
		return result;
	}

	/**
	 * The parameter order is page_size then page_index, the reverse of HistoryService. Both are
	 * sent as decimal strings, and the reply is parsed into a ResultList of Member rows.
	 */
	public ResultList<Member> getMemberCollect(String u_id, String type, int page_size, int page_index) {
		// 构造参数集合
		Map<String, String> params = new HashMap<String, String>();
		params.put("u_id", u_id);
		params.put("type", type);
		params.put("page_size", String.valueOf(page_size));
		params.put("page_index", String.valueOf(page_index));

		// 执行请求并得到返回结果
		ResultList<Member> resultList = null;
		try {
			String ret = callFunc("getMemberCollect", params).toString();
			if (ret != null && !ret.equals("")) {
				resultList = JSON.parseObject(ret,
						new TypeReference<ResultList<Member>>() {
						});
			}
		} catch (Exception exc) {
			System.out.println("Exception = " + exc.getMessage());
		}
		return resultList;
	}

	/**
	 * Adds a history record for the user, with the same JSON-boolean reply handling as
	 * addMemberCollect.
	 */
	public boolean addMemberHistory(String u_id, String jsonContentStr) {
		boolean result = false;
		// 构造参数集合
		Map<String, String> params = new HashMap<String, String>();
		params.put("u_id", u_id);
		params.put("jsonConStr", jsonContentStr);
		// 执行请求并得到返回结果
		try {
			String ret = callFunc("addMemberHistory", params).toString();
			System.out.println("addMemberHistory, result = " + ret);
			if (ret != null && !ret.equals("")) {
				result = JSON.parseObject(ret, boolean.class);
			}
		} catch (Exception exc) {
		}
		return result;
	}

	/**
	 * Clears the user's history for a type. The reply is parsed as a boolean, unlike
	 * deleteMemberCollectAll, which reads an integer.
	 */
	public boolean deleteMemberHistoryAll(String u_id, String type) {
		boolean result = false;
		// 构造参数集合
		Map<String, String> params = new HashMap<String, String>();
		params.put("u_id", u_id);
		params.put("type", type);
		// 执行请求并得到返回结果
		try {
			String ret = callFunc("deleteMemberHistoryAll", params).toString();
			if (ret != null && !ret.equals("")) {
				result = JSON.parseObject(ret, boolean.class);
			}
		} catch (Exception exc) {
		}
		return result;
	}

	/**
	 * The remote function name is sent exactly as written, so it must stay in step with the name
	 * the server expects.
	 */
	public boolean deleteMemberHistroy(String u_id, String url) {
		boolean result = false;
		// 构造参数集合
		Map<String, String> params = new HashMap<String, String>();
		params.put("u_id", u_id);
		params.put("url", url);
		// 执行请求并得到返回结果
		try {
			String ret = callFunc("deleteMemberHistroy", params).toString();
			if (ret != null && !ret.equals("")) {
				result = JSON.parseObject(ret, boolean.class);
			}
		} catch (Exception exc) {
		}
		return result;
	}

	/**
	 * Paged history list, parsed the same way as getMemberCollect into Member rows.
	 */
	public ResultList<Member> getMemberHistroy(String u_id, String type, int page_size, int page_index) {
		// 构造参数集合
		Map<String, String> params = new HashMap<String, String>();
		params.put("u_id", u_id);
		params.put("type", type);
		params.put("page_size", String.valueOf(page_size));
		params.put("page_index", String.valueOf(page_index));
		// 执行请求并得到返回结果
		ResultList<Member> resultList = null;
		try {
			String ret = callFunc("getMemberHistroy", params).toString();
			if (ret != null && !ret.equals("")) {
				resultList = JSON.parseObject(ret,
						new TypeReference<ResultList<Member>>() {
						});
			}
		} catch (Exception exc) {
			System.out.println("Exception = " + exc.getMessage());
		}
		return resultList;
	}

	/**
	 * 测试方法
	 */
	public static void main(String[] args) {
		// Manual test: sets the session, builds the service for the beta entry point, and lists up
		// to 100 collected items for a sample user. It then calls deleteMemberCollectAll for that
		// user with an empty type and prints the outcome.
		System.out.println("===start===");
		// 首先设置session
		// session 应从 loginService初始化后获得
		// 方式类似这样 : 在sdk实例化的 变量上调用 instance.getSession();
		RestClient.setSession("SESSION_PLACEHOLDER");

		// 采用简单工程初始化服务类
		Member api = WebSimpleFactory.getInstance(EntryPointEnum.beta)
				.createMemberService();

		// 调用方法
		ResultList<Member> result = api.getMemberCollect("10000000", "", 100, 0);
		// 解析返回数据
		if (result != null && result.result != null) {
			// Both the wrapper and its result list are checked for null before the size is
			// printed.
			System.out.println("size = " + result.result.size());
		}
		
		System.out.println(api.deleteMemberCollectAll("10000000", ""));

		System.out.println("===end===");
	}

}
