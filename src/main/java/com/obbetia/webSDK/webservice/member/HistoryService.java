/*
 * Client for the history endpoints. Each public method packs its arguments into a string map,
 * sends it through BaseService.callFunc under a named remote function, and decodes the reply text
 * with fastjson. The add, delete and clear calls turn a positive integer reply into true; the list
 * calls return parsed objects or null. Every exception is caught, so callers see only false or
 * null on failure. main and the private helpers exercise the service after setting a session on
 * RestClient and creating the service through WebSimpleFactory.
 */
package com.obbetia.webSDK.webservice.member;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.obbetia.webSDK.factory.WebSimpleFactory;
import com.obbetia.webSDK.utils.EntryPointEnum;
import com.obbetia.webSDK.webservice.RestClient;
import com.obbetia.webSDK.webservice.base.BaseService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史记录的服务
 * 
 */
public class HistoryService extends BaseService {

	// 方法的命名空间 同一个类一样
	// 表示方法所属的逻辑分类 具体去看技术文档sdk接口
	public static String FUNCION_NAME_SPACE = "res";

	/**
	 * Both static names are read when an instance is constructed and handed to the base
	 * constructor with the entry point.
	 */
	public static String CONTROLLER_NAME = "History";

	/**
	 * 默认构造函数 使用默认的跟路径
	 */
	public HistoryService() {
		// Uses a fixed default entry point; the overload below lets the caller choose one.
		super("tvos.service.example", FUNCION_NAME_SPACE, CONTROLLER_NAME);
	}

	/**
	 * 使用指定的根路径
	 */
	public HistoryService(String entrypoint) {
		super(entrypoint, FUNCION_NAME_SPACE, CONTROLLER_NAME);
	}

	/**
	 * 添加历史 每传入一条添加一条
	 */
	public boolean addHistory(String jsonContentStr) {
		// Starts false, so an empty reply, a non-positive number or an exception all report false.
		boolean result = false;
		// 构造参数集合
		Map<String, String> params = new HashMap<String, String>();
		params.put("jsonConStr", jsonContentStr);
		// 执行请求并得到返回结果
		try {
			// The reply is converted to text before parsing, and the raw text is printed on every
			// call.
			String ret = callFunc("AddHistory", params).toString();
			System.out.println("AddHistory, result = " + ret);
			if (ret != null && !ret.equals("")) {
				// The reply is read as an integer, and only a value above zero counts as success:
				// "1" gives true, "0" gives false.
				int num = JSON.parseObject(ret, Integer.class);
				if (num > 0) {
					result = true;
				}
			}
		} catch (Exception exc) {
		}
		return result;
	}

	/**
	 * 删除指定的历史 传入历史的标识url
	 */
	public boolean deleteHistory(String url) {
		boolean result = false;
		// 构造参数集合
		Map<String, String> params = new HashMap<String, String>();
		params.put("url", url);
		// 执行请求并得到返回结果
		try {
			// Same reply handling as addHistory, keyed by the record's URL.
			String ret = callFunc("DeleteHistory", params).toString();
			System.out.println("deleteHistory, result = " + ret);
			if (ret != null && !ret.equals("")) {
				int num = JSON.parseObject(ret, Integer.class);
				if (num > 0) {
					result = true;
				}
			}
		} catch (Exception exc) {
		}
		return result;
	}

	/**
	 * 清除指定的类型, 类型为空则清空所有
	 */
	public boolean clearHistory(String type) {
		boolean result = false;
		// 构造参数集合
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		// 执行请求并得到返回结果
		try {
			// Sends the type to the DeleteHistoryType function; reply handling matches addHistory.
			String ret = callFunc("DeleteHistoryType", params).toString();
			System.out.println("clearHistory, result = " + ret);
			if (ret != null && !ret.equals("")) {
				int num = JSON.parseObject(ret, Integer.class);
				if (num > 0) {
					result = true;
				}
			}
		} catch (Exception exc) {
		}
		return result;
	}

	/**
	 * 
	 * @param type
	 *            类型
	 * @param pageIndex
	 *            第几页 0开始
	 * @param pageSize
	 *            一页的大小 天为单位
	 * @param perDaySize
	 *            每天的数量
	 * @return
	 */
	public HistoryResultList<HistoryOfDay<HistoryContent>> getHistoryByPage(String type,
			int pageIndex, int pageSize, int perDaySize) {
		// 构造参数集合
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		// Numbers go out as decimal strings: testPage's 0, 3 and 6 become "0", "3" and "6".
		params.put("page_index", String.valueOf(pageIndex));
		params.put("page_size", String.valueOf(pageSize));
		params.put("per_day_size", String.valueOf(perDaySize));
		// 执行请求并得到返回结果
		HistoryResultList<HistoryOfDay<HistoryContent>> result = null;
		try {
			String ret = callFunc("GetHistoryList", params).toString();
			System.out.println(ret);
			if (ret != null && !ret.equals("")) {
				// The anonymous TypeReference keeps the nested generic type, so fastjson builds
				// HistoryOfDay<HistoryContent> entries rather than plain maps.
				result = JSON.parseObject(ret,
						new TypeReference<HistoryResultList<HistoryOfDay<HistoryContent>>>() {});
			}
		} catch (Exception exc) {
			// Unlike the boolean calls, the list calls print the exception message; result stays
			// null.
			System.out.println("Exception = " + exc.getMessage());
		}
		return result;
	}

	/**
	 * 
	 * @param type 类型可以为空
	 * @param pageIndex 页数 从0开始
	 * @param pageSize 页大小
	 * @param date 查询日期 格式为yyyy-mm-dd
	 * @return
	 */
	public List<HistoryContent> getHistoryByLine(String type, int pageIndex,
			int pageSize, String date) {
		// 构造参数集合
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("page_index", String.valueOf(pageIndex));
		params.put("page_size", String.valueOf(pageSize));
		params.put("query_date", date);
		// 执行请求并得到返回结果
		List<HistoryContent> hList = null;
		try {
			// The reply is parsed as a bare JSON array of records. getHistoryByLine0 calls the
			// same function but parses its reply as a HistoryOfDay object, so only one of the two
			// fits a given reply shape.
			String ret = callFunc("GetOneDayHistory", params).toString();
			if (ret != null && !ret.equals("")) {
				hList = JSON.parseObject(ret,
						new TypeReference<List<HistoryContent>>() {
				});
			}
		} catch (Exception exc) {
			System.out.println("Exception = " + exc.getMessage());
		}
		return hList;
	}

	/**
	 * Same request as getHistoryByLine; it expects a single day-group object with date labels and
	 * a count around the list.
	 */
	public HistoryOfDay<HistoryContent> getHistoryByLine0(String type,
			int pageIndex, int pageSize, String date) {
		// 构造参数集合
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("page_index", String.valueOf(pageIndex));
		params.put("page_size", String.valueOf(pageSize));
		params.put("query_date", date);
		// 执行请求并得到返回结果
		HistoryOfDay<HistoryContent> hList = null;
		try {
			String ret = callFunc("GetOneDayHistory", params).toString();
			if (ret != null && !ret.equals("")) {
				hList = JSON.parseObject(ret,
						new TypeReference<HistoryOfDay<HistoryContent>>() {
				});
			}
		} catch (Exception exc) {
			System.out.println("Exception = " + exc.getMessage());
		}
		return hList;
	}

	/**
	 * Pages through history using getHistoryRes with no date parameter; opage_index and opage_size
	 * go out as page_index and page_size.
	 */
	public List<HistoryContent> getAllHistory(String type, int opage_index,
			int opage_size) {
		// 构造参数集合
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("page_index", String.valueOf(opage_index));
		params.put("page_size", String.valueOf(opage_size));
		// 执行请求并得到返回结果
		List<HistoryContent> aList = null;
		try {
			String ret = callFunc("getHistoryRes", params).toString();
			if (ret != null && !ret.equals("")) {
				aList = JSON.parseObject(ret,
						new TypeReference<List<HistoryContent>>() {
				});
			}
		} catch (Exception exc) {
			System.out.println("Exception = " + exc.getMessage());
		}
		return aList;
	}

	/**
	 * Manual test entry: sets the session on RestClient before any call, builds the service for
	 * the skyTvos entry point, then runs testPage.
	 */
	public static void main(String[] args) throws ClassNotFoundException {
		System.out.println("===========start===========");

		RestClient.setSession("SESSION_PLACEHOLDER");
		HistoryService api = WebSimpleFactory.getInstance(
				EntryPointEnum.skyTvos).createHistoryService();

		testPage(api);

		System.out.println("=========== end ===========");
	}

	/**
	 * Deletes one record by its URL and prints whether it succeeded.
	 */
	private static void del(HistoryService api, String uri) {
		boolean b2 = api.deleteHistory(uri);
		System.out.println("delete, result = " + b2);
	}

	/**
	 * Fetches page 0 of size 10 with an empty type, then prints each record's creation time and
	 * URL.
	 */
	private static void testAll(HistoryService api) {
		List<HistoryContent> lists = api.getAllHistory("", 0, 10);
		System.out.println("<<< list = " + lists.size());
		HistoryContent ctn = null;
		for (int i = 0; i < lists.size(); i++) {
			ctn = lists.get(i);
			System.out.println(ctn.create_time + ", " + ctn.history_url);
		}

	}

	/**
	 * Queries one fixed day with page size 10 and prints the count when a list comes back.
	 */
	private void testLine(HistoryService api) {
		List<HistoryContent> result = api.getHistoryByLine("", 0, 10, "2014-04-01");
		if (result != null) {
			System.out.println(result.size());
		}
	}

	/**
	 * Requests the first page with 3 days per page and up to 6 records per day; a null reply or a
	 * total of zero is reported as empty.
	 */
	private static void testPage(HistoryService api) throws ClassNotFoundException {
		HistoryResultList<HistoryOfDay<HistoryContent>> resultList = api.getHistoryByPage(
				"", 0, 3, 6);
		if (resultList == null || resultList.total == 0) {
			System.out.println("get result is empty");
		} else {
			System.out.println("total = " + resultList.total);
		}
	}

}
