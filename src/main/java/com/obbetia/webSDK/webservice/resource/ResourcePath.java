/*
 * Browses the Path controller in the aggregation namespace as a tree of PathObject nodes for one
 * model class. It owns a Resource built with the same entry point and class. That Resource
 * supplies the type ID sent as topCate and loads the full item behind a node. listObjects asks for
 * the children of a node, or of the top category when no node is given. showObject turns a node
 * whose SetType is 1 into a model object.
 */
package com.obbetia.webSDK.webservice.resource;

import com.alibaba.fastjson.TypeReference;
import com.obbetia.webSDK.factory.WebComplexFactory;
import com.obbetia.webSDK.utils.SkyJSONUtil;
import com.obbetia.webSDK.webservice.RestClient;
import com.obbetia.webSDK.webservice.base.BaseService;
import com.obbetia.webSDK.webservice.base.ResultList;

import java.util.HashMap;
import java.util.Map;

/**
 * 路径操作方法
 */
public class ResourcePath<T> extends BaseService{
	/**
	 * 全局系统名池
	 */
	public static String FUNCION_NAME_SPACE = "aggregation";
	/**
	 * 全局控制器名
	 */
	public static String CONTROLLER_NAME = "Path";
	
	private Resource<T> _process;
	/**
	 * 初始化
	 * @param entryPoint 服务节点
	 * @param pClassType 资源类型，如Media.class
	 */
	public ResourcePath(String entryPoint,Class<T> pClassType){
		super(entryPoint, FUNCION_NAME_SPACE, CONTROLLER_NAME);
		// The inner Resource keeps its own type ID cache, so once it holds a non-empty ID, later
		// calls here skip the reflective lookup.
		_process = new Resource<T>(entryPoint,pClassType);
	}
	
	/**
	 * 查询内容源列表
	 * @param pPath 路径对象,为空时从顶级分类查询
	 * @param pPage 页号
	 * @param pPagesize 当前大小
	 * @param pCondition 查询条件
	 * @return 结果集
	 * @throws Exception 
	 */
	public ResultList<PathObject> listObjects(PathObject pPath,int pPage,int pPagesize,String pCondition)throws Exception{
		
		// With no node, the type ID serves as the start id and settype stays 0. With a node, e.g.
		// ID "12" and SetType 1, those values are sent instead, while topCate stays the type ID.
		String id = _process.getTypeID();
		int settype =0;
		if(pPath != null){
			id = pPath.ID;
			settype = pPath.SetType;
		}
		Map<String,String> params = new HashMap<String,String>();
		params.put("topCate",_process.getTypeID());
		params.put("id",id);
		params.put("settype",String.valueOf(settype));
		params.put("page",String.valueOf(pPage));
		params.put("pagesize",String.valueOf(pPagesize));
		params.put("condition", pCondition);
		String json = callFunc("ListPath", params).toString();
		// PathObject is named directly in the TypeReference, so no className step is needed,
		// unlike the Resource list methods.
		ResultList<PathObject> object = SkyJSONUtil.getInstance().parseObject(json,new TypeReference<ResultList<PathObject>>(){});
		return object;
	}
	public ResultList<PathObject> listObjects(int pPage,int pPagesize,String pCondition)throws Exception{
		return listObjects(null,pPage,pPagesize,pCondition);
	}
	
	/**
	 * 显示详情内容
	 * @param pPath 路径对象 不可为空
	 * @return 扩展对象
	 * @throws Exception 
	 */
	public T showObject(PathObject pPath) throws Exception{
		// A null pPath throws NullPointerException. Any SetType other than 1 returns null without
		// a call, and SetType 1 loads the source by the node's ID.
		return pPath.SetType==1?_process.showSource(pPath.ID):null;
	}
	
	public static void main(String[] args) throws Exception{
		WebComplexFactory sdk = WebComplexFactory.getInstance("dev.service.example");
		RestClient.setSession("SESSION_ID_PLACEHOLDER");
		ResourcePath<Media> op = sdk.getClassInstance(ResourcePath.class, Media.class);
		ResultList<PathObject> list = op.listObjects(0,10,null);
		if(list != null && list.total > 0){
			for(Object obj:list.result){
				PathObject m = (PathObject)obj;
				System.out.println(m.Name);
			}
		}
	}
}
