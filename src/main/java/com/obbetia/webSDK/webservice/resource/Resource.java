/*
 * Generic client for the Api controller in the aggregation namespace, bound at construction to one
 * model class such as Media or Music. Every query needs that class's type ID, which getTypeID
 * finds once by reflection on the class's static getTypeID method and caches on the instance. Each
 * method fills a string parameter map, sends it through the inherited callFunc and parses the JSON
 * text with SkyJSONUtil. The result is the model class, Category, Relation, AttributeEnums,
 * VideoToken, or a ResultList. Short overloads delegate to the fuller forms with defaults.
 */
package com.obbetia.webSDK.webservice.resource;

import com.alibaba.fastjson.TypeReference;
import com.obbetia.webSDK.factory.WebComplexFactory;
import com.obbetia.webSDK.utils.SkyJSONUtil;
import com.obbetia.webSDK.webservice.RestClient;
import com.obbetia.webSDK.webservice.base.BaseService;
import com.obbetia.webSDK.webservice.base.ResultList;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 内容源信息类
 */
public class Resource<T> extends BaseService{
	/**
	 * 全局系统名池
	 */
	public static String FUNCION_NAME_SPACE = "aggregation";
	/**
	 * 全局控制器名
	 */
	public static String CONTROLLER_NAME = "Api";
	/**
	 * 
	 * 初始化
	 * @param entryPoint 服务节点
	 * @param pClassType 资源类型，如Media.class
	 */
	public Resource(String entryPoint,Class<T> pClassType){
		super(entryPoint, FUNCION_NAME_SPACE, CONTROLLER_NAME);
		// entityClass drives both the reflective type ID lookup and the parsing, so a wrong class
		// gives both a wrong topCate and a wrong field mapping.
		entityClass = pClassType;
	}
	
	/**
	 * 获取泛型类型
	 */
	private Class<T> entityClass;
	
	private String typeID;
	/**
	 * 通过资源类型的静态getTypeID方法获取类型ID,并缓存
	 */
	public String getTypeID() throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException{
		// A cached non-empty value skips reflection; if the method returns null or an empty
		// string, the lookup is repeated on every call.
		if(this.typeID != null && this.typeID.length() > 0)
			return this.typeID;
		// getMethod finds only public methods, inherited ones included, and throws
		// NoSuchMethodException if there is no getTypeID taking no parameters.
		Method m = entityClass.getMethod("getTypeID");
		// invoke with a null target works only for a static method; for an instance method it
		// throws NullPointerException.
		this.typeID = (String)m.invoke(null);
		return this.typeID;
	}
	
	/**
	 * 显示内容源详情
	 * @param pSourceID 资源ID
	 * @return 返回具体的对象
	 * @throws Exception 失败异常
	 */
	public T showSource(String pSourceID,String... fields)throws Exception{
		// Wraps the single ID in an array and takes the first element, returning null when the
		// parsed list is null or empty.
		List<T> object = showSource(new String[]{pSourceID},fields);
		return (object != null&&object.size() > 0) ? object.get(0):null;
	}
	
	/**
	 * 批量显示内容源详情
	 * @param pSourceID 资源ID集合
	 * @return 返回具体的对象
	 * @throws Exception 失败异常
	 */
	public List<T> showSource(String[] pSourceID,String... fields)throws Exception{
		String ids = "";
		// Builds a comma list: {"a","b"} becomes "a,b," and the next line cuts the trailing comma.
		// An empty array leaves ids empty, and substring(0, -1) then throws
		// StringIndexOutOfBoundsException.
		for(String id:pSourceID){ids += id + ",";}
		ids = ids.substring(0, ids.length() - 1);
		String sendFields = "";
		// Only the first fields entry is sent; further entries are ignored, and no entries gives
		// an empty string.
		if(fields.length > 0){
			sendFields = fields[0];
		}
		Map<String,String> params = new HashMap<String,String>();
		params.put("topCate",getTypeID());
		params.put("ids",ids);
		params.put("fields",sendFields);
		String json = callFunc("ShowSource", params).toString();
		// parseArray maps each element of the JSON array onto entityClass.
		List<T> object = SkyJSONUtil.getInstance().parseArray(json,entityClass);
		return object;
	}
	
	/**
	 * 查询内容源列表
	 * @param pCondition 查询条件
	 * @param pPage 当前页
	 * @param pPagesize 页大小
	 * @param sort  排序
	 * @param fields 返回字段
	 * @return  ResultList<Media> 查询的结果列表
	 * @throws Exception 
	 */
	public ResultList<T> listSources(String pCondition,int pPage,int pPagesize,String sort,String... fields) throws Exception{		
		Map<String,String> params = new HashMap<String,String>();
		String sendFields = "";
		// Unlike showSource, this also tolerates a null fields array.
		if(fields != null && fields.length > 0){
			sendFields = fields[0];
		}
		params.put("topCate",getTypeID());
		// condition and sort are put in as given, null included; how a null value is sent is up to
		// callFunc.
		params.put("condition",pCondition);
		params.put("page",String.valueOf(pPage));
		params.put("pagesize",String.valueOf(pPagesize));
		params.put("fields",sendFields);
		params.put("sort", sort);
		String json = callFunc("ListSource", params).toString();
		// T is erased at runtime, so this TypeReference cannot tell fastjson the element class.
		// The next lines set className to the model class name and then call getObjects, ignoring
		// its return value.
		ResultList<T> object = SkyJSONUtil.getInstance().parseObject(json,new TypeReference<ResultList<T>>(){});
		object.className = entityClass.getName();
		object.getObjects();
		return object;
	}
	
	/**
	 * 查询内容源子内容列表
	 * @param pSourceID 资源ID
	 * @param page 当前页
	 * @param pagesize 页大小
	 * @return 结果集合
	 */
	public ResultList<T> listSegments(String pSourceID,int page,int pagesize,String source)throws Exception{
		Map<String,String> params = new HashMap<String,String>();
		params.put("topCate",getTypeID());
		params.put("sid",pSourceID);
		params.put("page",String.valueOf(page));
		params.put("pagesize",String.valueOf(pagesize));
		// source is passed through as given, with the parent ID under sid; the reply goes through
		// the same steps as in listSources.
		params.put("source",source);
		String json = callFunc("ListSegment", params).toString();
		ResultList<T> object = SkyJSONUtil.getInstance().parseObject(json,new TypeReference<ResultList<T>>(){});
		object.className = entityClass.getName();
		object.getObjects();
		return object;
	}
	
	/**
	 * 查询内容详情信息
	 * @param pCategoryid	分类ID,多个用","分隔
	 * @return 结果集合
	 */
	public List<Category> showCategory(String[] pCategoryid)throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException{
		String ids = "";
		// With a null or empty array, the model's own type ID is sent as cids, so
		// showCategory(null) asks about the top category.
		if(pCategoryid != null && pCategoryid.length > 0){
			for(String id:pCategoryid){ids += id + ",";}
			ids = ids.substring(0, ids.length() - 1);
		}
		else
			ids = this.getTypeID();
		Map<String,String> params = new HashMap<String,String>();
		params.put("cids",ids);
		String json = callFunc("ShowCategory", params).toString();
		List<Category> object = SkyJSONUtil.getInstance().parseArray(json,Category.class);
		return object;
	}
	
	/**
	 * 按条件查询分类信息
	 * @param pCategoryid	分类ID
	 * @param page 当前页
	 * @param pagesize 当前页大小
	 * @return 结果集合
	 */
	public ResultList<Category> listCategorys(String pCategoryid,int pPage,int pPagesize)throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException{
		// An empty pCategoryid falls back to the type ID, and a null one throws
		// NullPointerException at length(). The chosen ID is sent as topCate, whereas showCategory
		// uses cids.
		String s = pCategoryid.length() <= 0?this.getTypeID():pCategoryid;
		Map<String,String> params = new HashMap<String,String>();
		params.put("topCate",s);
		params.put("page",String.valueOf(pPage));
		params.put("pagesize",String.valueOf(pPagesize));
		String json = callFunc("ListCategory", params).toString();
		// Category is named directly in the TypeReference, so no className step follows, unlike
		// the methods that return ResultList<T>.
		ResultList<Category> object = SkyJSONUtil.getInstance().parseObject(json,new TypeReference<ResultList<Category>>(){});
		return object;
	}
	
	/**
	 * 获取排行榜数据
	 * @param pKey 关键字
	 * @param page 当前页
	 * @param pagesize 页大小
	 * @return 结果集合
	 */
	public ResultList<T> listTops(String pKey,int page,int pagesize) throws ClassNotFoundException, NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException{
		Map<String,String> params = new HashMap<String,String>();
		params.put("topCate",getTypeID());
		params.put("key",pKey);
		params.put("page",String.valueOf(page));
		params.put("pagesize",String.valueOf(pagesize));
		// Goes through the same parameter and parsing steps as listSources, on the ListTop
		// function with pKey under key.
		String json = callFunc("ListTop", params).toString();
		ResultList<T> object = SkyJSONUtil.getInstance().parseObject(json,new TypeReference<ResultList<T>>(){});
		object.className = entityClass.getName();
		object.getObjects();
		return object;
	}
	
	/**
	 * 查询内容源关联
	 * @param topCate 顶级分类
	 * @param pKey 类别
	 * @param pResource_type 资源类型
	 * @param page 当前页
	 * @param pagesize 页大小
	 * @return 返回结果集合
	 */
	public List<Relation> listRelations(String topCate,String pKey,Relation.ResourceType pResource_type,int page,int pagesize){
		Map<String,String> params = new HashMap<String,String>();
		// Here topCate comes from the caller, so relations can be asked for under any top
		// category; the shorter overload passes the model's own type ID.
		params.put("topCate",topCate);
		params.put("key",pKey);
		// toString gives the constant name, e.g. all or media; a null type throws
		// NullPointerException.
		params.put("resource_type",pResource_type.toString());
		params.put("page",String.valueOf(page));
		params.put("pagesize",String.valueOf(pagesize));
		String json = callFunc("ListRelation", params).toString();
		List<Relation> object = SkyJSONUtil.getInstance().parseArray(json,Relation.class);
		return object;
	}
	public List<Relation> listRelations(String pKey,Relation.ResourceType pResource_type,int page,int pagesize)throws Exception{
		return listRelations(getTypeID(),pKey,pResource_type,page,pagesize);
	}
	
	/**
	 * 查询内容源枚举集合
	 * @param pObject_id 对象ID
	 * @param pObject_type 对象类型(分类/资源)
	 * @param pType 枚举来源(filter:筛选;sort:排序;relation:关联)
	 * @return 返回对应的集合
	 */
	public List<AttributeEnums> listEnums(String pObject_id,AttributeEnums.IDType pObject_type,AttributeEnums.EnumsType pType)throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException{
		List<AttributeEnums> object = null;
		// A null or empty object ID skips the call entirely and returns null.
		if(pObject_id != null && pObject_id.length() > 0){
			Map<String,String> params = new HashMap<String,String>();
			params.put("topCate",getTypeID());
			params.put("object_type",pObject_type.toString());
			params.put("object_id",pObject_id);
			// A null pType is sent as an empty string, and the one-argument overload depends on
			// this.
			params.put("type",pType != null?pType.toString():"");
			String json = callFunc("ListEnum", params).toString();
			object = SkyJSONUtil.getInstance().parseArray(json,AttributeEnums.class);
		}
		return object;
	}
	public List<AttributeEnums> listEnums(String pCategoryid)throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException{
		// Defaults to the category ID type and passes no enum source.
		return listEnums(pCategoryid,AttributeEnums.IDType.category,null);
	}
	
	
	/**
	 * Sends a page address as htmlUrl to GetParseUrl and maps the reply onto a single VideoToken;
	 * unlike most methods here, it sends no topCate.
	 */
	public VideoToken getParseUrl(String url){
		Map<String,String> params = new HashMap<String,String>();
		params.put("htmlUrl",url);
		String json = callFunc("GetParseUrl", params).toString();
		VideoToken object = SkyJSONUtil.getInstance().parseObject(json,VideoToken.class);
		return object;
	}
	
	public static void main(String[] args) throws Exception{
		WebComplexFactory sdk = WebComplexFactory.getInstance("prod.service.example");
		RestClient.setSession("SESSION_ID_PLACEHOLDER");
		Resource<Media> rs = sdk.getClassInstance(Resource.class, Media.class);
		System.out.println(rs.getParseUrl("http://www.letv.com/ptv/vplay/2237350.html").videoToken);
	}
}
