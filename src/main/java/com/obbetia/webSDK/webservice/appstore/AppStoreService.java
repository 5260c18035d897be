/*
 * Client for the remote "AppStore" controller. Each method builds a string map of parameters and
 * sends it with BaseService.callFunc under a remote function name. The reply is then converted in
 * one of three ways. Paged listings take the reply as text and parse it with a fastjson
 * TypeReference into ResultList. Lists and single items use the reply's toList or toObject with a
 * domain class. getRelatedApp uses toResultList followed by getObjects. The sord and orderByField
 * enums supply the sort direction and sort column, which are sent as their constant names.
 */
package com.obbetia.webSDK.webservice.appstore;

import com.alibaba.fastjson.TypeReference;
import com.obbetia.webSDK.utils.SkyJSONUtil;
import com.obbetia.webSDK.webservice.base.BaseService;
import com.obbetia.webSDK.webservice.base.ResultList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title: AppStoreService
 * </p>
 * <p>
 * Description: AppStoreService
 * </p>
 */
public class AppStoreService extends BaseService {
    /**
     * String.valueOf turns DESC into "DESC" for the request; a null argument is sent as the text
     * "null".
     */
    public enum sord {
        DESC, ASC
    }

    /**
     * The constant names are sent verbatim as the orderByField parameter, for example
     * "product_download_num".
     */
    public enum orderByField {
        product_score, product_download_num, sequence, product_add_time
    }
    /**
     * 功能名称空间
     */
    public static String FUNCION_NAME_SPACE = "appstore";

    /**
     * 控制器名
     */
    public static String CONTROLLER_NAME = "AppStore";


    /**
     * 
     * @param entryPoint
     *            当前统一访问地址
     */
    public AppStoreService(String entryPoint) {
        // The namespace "appstore" and controller "AppStore" are fixed here, so callFunc on this
        // instance targets that controller.
        super(entryPoint, FUNCION_NAME_SPACE, CONTROLLER_NAME);
    }

   
    /**
     * 查询应用列表
     * 
     * @param productTypeId
     *            应用类别
     * @param orderByField
     *            排序字段
     * @param sord
     *            排序方式
     * @param pPage
     *            查询页码
     * @param pPagesize
     *            页面条数
     * @return 返回一个resultlist泛型，泛型类型为 AppStoreDomain
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public ResultList<AppStoreDomain> listApp(String productTypeId, orderByField orderByField, sord sord, int pPage, int pPagesize)
            throws Exception {
        Map<String, String> values = new HashMap<String, String>();
        // For a String, String.valueOf only changes null, turning it into the text "null" instead
        // of a null map value.
        values.put("productTypeId", String.valueOf(productTypeId));
        values.put("orderByField", String.valueOf(orderByField));
        values.put("sord", String.valueOf(sord));
        // The page and page size are sent as decimal text, so page 2 with size 20 becomes "2" and
        // "20".
        values.put("page", String.valueOf(pPage));
        values.put("pagesize", String.valueOf(pPagesize));
        String data = this.callFunc("listApp", values).toString();
        // The anonymous TypeReference keeps ResultList<AppStoreDomain> after erasure, so the
        // elements are parsed as AppStoreDomain.
        ResultList<AppStoreDomain> object =SkyJSONUtil.getInstance().parseObject(data,new TypeReference< ResultList<AppStoreDomain>>(){});
        return object;

    }

    /**
     * 查询热门应用列表
     * 
     * @param pKey
     *            应用类别
     * 
     * @param pPage
     *            查询起始位置
     * @param pPagesize
     *            页面条数
     * @return 返回一个resultlist泛型，泛型类型为 HotAppDomain
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public ResultList<HotAppDomain> getHotAppList(String pKey, int pPage, int pPagesize) throws Exception {
        Map<String, String> values = new HashMap<String, String>();
        values.put("key", String.valueOf(pKey));
        // The page argument is sent as "startpos" and the size as "len", so pPage 0 and pPagesize
        // 10 send "0" and "10".
        values.put("startpos", String.valueOf(pPage));
        values.put("len", String.valueOf(pPagesize));
        // The remote function is named "HotApp", not after this method.
        String data = this.callFunc("HotApp", values).toString();
        ResultList<HotAppDomain> object =SkyJSONUtil.getInstance().parseObject(data,new TypeReference< ResultList<HotAppDomain>>(){});
        return object;
    }
    
    
    /**
     * 给应用打分
     * 
     * @param appid
     *            应用ID
     * @param score
     *            分数
     * @return 应用列表,list结果集，其中的元素为AppStoreDomain
     * @throws Exception
     */
    public List<AppStoreDomain> setAppScore(int appid, int score)  throws Exception {
        Map<String, String> values = new HashMap<String, String>();
        values.put("appid", String.valueOf(appid));
        values.put("score", String.valueOf(score));
        // The reply is converted straight to a list of AppStoreDomain.
        List<AppStoreDomain> data = this.callFunc("setAppScore", values).toList(AppStoreDomain.class);
        return data;
    }

    /**
     * 根据应用名，模糊查询应用
     * 
     * @param appname
     *            应用名
     * @param orderByField
     *            排序字段
     * @param sord
     *            排序方式
     * @param pPage
     *            查询页码
     * @param pPagesize
     *            页面数
     * 
     * @return 返回泛型类型为AppStoreDomain 的resultlist结果集。
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public ResultList<AppStoreDomain> listSearchApp(String appname, orderByField orderByField, sord sord, int pPage, int pPagesize)
            throws Exception {
        Map<String, String> values = new HashMap<String, String>();
        // Unlike listApp, the name goes in without String.valueOf, so a null appname is stored as
        // a null value rather than "null".
        values.put("appname", appname);
        values.put("orderByField", String.valueOf(orderByField));
        values.put("sord", String.valueOf(sord));
        values.put("page", String.valueOf(pPage));
        values.put("pagesize", String.valueOf(pPagesize));
        
        String data = this.callFunc("listSearchApp", values).toString();
        ResultList<AppStoreDomain> object =SkyJSONUtil.getInstance().parseObject(data,new TypeReference< ResultList<AppStoreDomain>>(){});
        return object;
    }

    /**
     * 查询应用类别
     * 
     * @return 返回一个泛型类型为CategoryDomain 的list结果集。
     * @throws Exception
     */
    public List<CategoryDomain> listCategory() throws Exception {
        // The map stays empty because listCategory sends no parameters.
        Map<String, String> values = new HashMap<String, String>();
        @SuppressWarnings("unchecked")
		List<CategoryDomain> categoryListJson = this.callFunc("listCategory", values).toList(CategoryDomain.class);
        return categoryListJson;
    }

    /**
     * 根据productid查询应用详细信息
     * 
     * @return 返回一个AppStoreDomain 。
     * @throws Exception
     */
    public AppStoreDomain showAppDetail(String Product_ID) throws Exception {
        Map<String, String> values = new HashMap<String, String>();
        // String concatenation behaves like String.valueOf here: a null id becomes "null".
        values.put("Product_ID", "" + Product_ID);
        AppStoreDomain data = this.callFunc("showDetail", values).toObject(AppStoreDomain.class);
        return data;
    }

    /**
     * 根据应用包名查询应用详细信息
     * 
     * @param packageName
     *            应用包名
     * @return AppStoreDomain
     * @throws Exception
     */
    public AppStoreDomain showAppDetailByPackageName(String packageName) throws Exception {
        Map<String, String> values = new HashMap<String, String>();
        values.put("packageName", packageName);
        // The package name is sent under "packageName" to the remote function
        // "showDetailByCondition".
        AppStoreDomain data = this.callFunc("showDetailByCondition", values).toObject(AppStoreDomain.class);
        return data;
    }

    /**
     * Appstore首页显示应用
     * 
     * @return AppStoreDomain
     * @throws Exception
     */
    public AppStoreDomain getAppstoreFace() throws Exception {
        Map<String, String> values = new HashMap<String, String>();
        // No parameters are sent, and the reply is read as a single AppStoreDomain.
        AppStoreDomain data = this.callFunc("GetAppstoreFace", values).toObject(AppStoreDomain.class);
        return data;
    }

    /**
     * 应用升级接口
     * 
     * @param upgrade
     *            升级查询参数
     * @return AppStoreDomain 的list集合
     * @throws Exception
     */
    public List<AppStoreDomain> getAppUpgrade(String upgrade) throws Exception {
        Map<String, String> values = new HashMap<String, String>();
        // The upgrade argument is a JSON array string passed through unchanged; test.java sends
        // entries with bag_name, version_id and product_id.
        values.put("upgrade", upgrade);
        List<AppStoreDomain> data = this.callFunc("GetAppUpgrade", values).toList(AppStoreDomain.class);
        return data;
    }

    /**
     * 根据product_id 查询关联应用
     * 
     * @return 泛型类型为HotAppDomain 的resultlist结果集
     * @throws Exception
     */
    public ResultList<HotAppDomain> getRelatedApp(String product_id, int pPage, int pPagesize) throws Exception {
        Map<String, String> values = new HashMap<String, String>();
        values.put("product_id", String.valueOf(product_id));
        values.put("startpos", String.valueOf(pPage));
        values.put("len", String.valueOf(pPagesize));
        // This path uses toResultList with the element class instead of text parsing with a
        // TypeReference.
        ResultList<HotAppDomain> object = this.callFunc("GetRelatedApp", values).toResultList(HotAppDomain.class);
        // className is set before getObjects is called, and the list that call returns then
        // replaces result.
        object.className=HotAppDomain.class.getName();
        object.result=object.getObjects();
        return object;
    }
}
