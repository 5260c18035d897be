/*
 * Wraps a remote aggregated-search service. Each method puts its arguments into a string map,
 * sends it through callFunc under a server function name, and parses the returned JSON with
 * SkyJSONUtil into result types. The constructor hands BaseService the entry point plus the
 * namespace and controller names that callFunc relies on. main shows the call order: get a factory
 * instance, set a session on RestClient, then obtain a Search and query it.
 */
package com.obbetia.webSDK.webservice.search;

import com.alibaba.fastjson.TypeReference;
import com.obbetia.webSDK.factory.WebComplexFactory;
import com.obbetia.webSDK.utils.SkyJSONUtil;
import com.obbetia.webSDK.webservice.RestClient;
import com.obbetia.webSDK.webservice.base.BaseService;
import com.obbetia.webSDK.webservice.base.ResultList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * web端聚合搜索的接口
 * 
 * @param <T>
 * 
 */
public class Search<T> extends BaseService {

	public static String FUNCION_NAME_SPACE = "aggregation";
	public static String CONTROLLER_NAME = "search";

	private Class<T> entityClass;

	/**
	 * Namespace and controller come from public static fields that are not final, so reassigning
	 * them changes every instance built afterwards.
	 */
	public Search(String entryPoint, Class<T> pClassType) {
		super(entryPoint, FUNCION_NAME_SPACE, CONTROLLER_NAME);
		this.entityClass = pClassType;
	}

	/**
	 * 
	 * @param pKey
	 *            搜索关键字
	 * @param page
	 *            页码
	 * @param pagesize
	 *            每页个数
	 * @param ptopCat
	 *            如：影视：2
	 * @return
	 */
	public ResultList<SearchObject> search(String pKey, int page, int pagesize,
			String ptopCat) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("key", pKey);
		params.put("topCat", ptopCat);
		// The map holds only strings, so numbers go out in decimal form; for example page 0 and
		// pagesize 10 are sent as "0" and "10".
		params.put("page", String.valueOf(page));
		params.put("pagesize", String.valueOf(pagesize));
		String json = callFunc("search", params).toString();
		// The anonymous TypeReference keeps the generic argument SearchObject, so the parser
		// builds a typed ResultList rather than raw JSON objects.
		ResultList<SearchObject> object = SkyJSONUtil.getInstance().parseObject(json,
				new TypeReference<ResultList<SearchObject>>() {
				});
		return object;
	}

	/**
	 * 获取热词
	 * 
	 * @param type
	 *            热词类型
	 * @param size
	 *            热词个数
	 * @return
	 * @throws Exception
	 */
	public List<SearchHotWords> getHotWords(int type, int size)
			throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", String.valueOf(type));
		params.put("size", String.valueOf(size));
		String json = callFunc("getHotwords", params).toString();
		// The reply is parsed as a JSON array, one SearchHotWords per element.
		List<SearchHotWords> list = SkyJSONUtil.getInstance().parseArray(json,
				SearchHotWords.class);
		return list;
	}

	/**
	 * 
	 * @param pKey
	 *            首字母
	 * @param pStartpos
	 *            起始位置
	 * @param pSize
	 *            返回个数（0则返回全部）
	 * @return
	 */
	public ResultList<SearchFirstcharsList> getFirstchars(String pKey,
			int pStartpos, int pSize) {
		Map<String, String> params = new HashMap<String, String>();
		// Server names differ from the argument names: pKey is sent as firstchars, pStartpos as
		// start and pSize as len.
		params.put("firstchars", pKey);
		params.put("start", String.valueOf(pStartpos));
		params.put("len", String.valueOf(pSize));
		String jsonString = callFunc("getFirstchars", params).toString();
		ResultList<SearchFirstcharsList> list = SkyJSONUtil
				.getInstance()
				.parseObject(jsonString,
						new TypeReference<ResultList<SearchFirstcharsList>>() {
						});
		return list;
	}

	public static void main(String[] args) throws Exception {
		WebComplexFactory sdk = WebComplexFactory.getInstance("api.example");
		RestClient.setSession("SESSION_ID_PLACEHOLDER");
		ResultList<SearchObject> re =  sdk.getClassInstance(Search.class, SearchObject.class).search("21", 0, 10, "");
	// The result is checked for null before total is read.
	if(re != null) System.out.println(re.total);

	}

}
