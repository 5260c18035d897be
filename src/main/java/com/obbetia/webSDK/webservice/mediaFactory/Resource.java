/*
 * Client for the mediaFactory General controller that fetches sources, segments, categories, tops,
 * relations and enums for one entity class T from a chosen factory. Each request method fills a
 * string map (factory, usually topCate, then paging and filters), calls callFunc with a function
 * name, turns the reply into a string and parses it as JSON. topCate comes from getTypeID, which
 * calls a static getTypeID on T's class by reflection and caches the result in _typeID. List
 * replies typed by T pass through ResultList.getObjects, because T alone cannot tell the parser
 * which class to build.
 */
package com.obbetia.webSDK.webservice.mediaFactory;

import com.alibaba.fastjson.TypeReference;
import com.obbetia.webSDK.factory.WebComplexFactory;
import com.obbetia.webSDK.utils.SkyJSONUtil;
import com.obbetia.webSDK.webservice.RestClient;
import com.obbetia.webSDK.webservice.base.BaseService;
import com.obbetia.webSDK.webservice.base.ResultList;
import com.obbetia.webSDK.webservice.mediaFactory.model.AttributeEnums;
import com.obbetia.webSDK.webservice.mediaFactory.model.Category;
import com.obbetia.webSDK.webservice.mediaFactory.model.Media;
import com.obbetia.webSDK.webservice.mediaFactory.model.Relation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class: Resource<T>
 * Description: factory and source operate
 */
public class Resource<T> extends BaseService {
    public static String FUNCION_NAME_SPACE = "mediaFactory";
    public static String CONTROLLER_NAME = "General";

    /**
     * Cached result of the entity class's static getTypeID; it stays null until the first
     * getTypeID call, and an empty result is looked up again on the next call.
     */
    private String _typeID;
    /**
     * Kept because T is erased at run time; it drives both the reflective type ID lookup and the
     * element class used when parsing replies.
     */
    private Class<T> _entityClass;
    private String _factory;

    public Resource(String entryPoint, Class<T> pClassType, String factory) {
        super(entryPoint, FUNCION_NAME_SPACE, CONTROLLER_NAME);
        this._entityClass = pClassType;
        // factory must be non-null, because toString is called on it and null throws a
        // NullPointerException here.
        this._factory = factory.toString();
    }

    public String getTypeID() throws NoSuchMethodException, SecurityException,
            IllegalAccessException, IllegalArgumentException,
            InvocationTargetException {
        // Only a non-empty cached value is reused; null or empty falls through to a new reflective
        // lookup.
        if (_typeID != null && _typeID.length() > 0) {
            return _typeID;
        } else {
            // getMethod finds only public methods, and invoke with a null receiver needs getTypeID
            // to be static on the entity class, or the call throws.
            Method m = _entityClass.getMethod("getTypeID");
            _typeID = (String) m.invoke(null);
            return _typeID;
        }
    }


    /**
     * showSource: list media(s) by media IDs
     *
     * @param pSourceID media IDs
     * @return List<T> Media|News|Book
     */
    public List<T> showSource(String[] pSourceID, String... fields) throws Exception {
        String ids = "";
        // IDs are joined with a trailing comma, e.g. {"1","2"} gives "1,2," and the next step cuts
        // it to "1,2".
        for (String id : pSourceID) {
            ids += id + ",";
        }
        // pSourceID must hold at least one ID: with none, ids is empty and substring(0, -1)
        // throws.
        ids = ids.substring(0, ids.length() - 1);
        String sendFields = "";
        // Only the first fields entry is sent; further entries are ignored, and with none the
        // fields value is sent empty.
        if (fields.length > 0) {
            sendFields = fields[0];
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("factory", _factory);
        params.put("topCate", getTypeID());
        params.put("ids", ids);
        params.put("fields", sendFields);
        String json = this.callFunc("ShowSource", params).toString();//JSON
        // The stored class is passed instead of T so the parser knows which class to build for
        // each element.
        List<T> object = SkyJSONUtil.getInstance().parseArray(json, _entityClass);
        return object;
    }

    /**
     * showSource: media(s) by media IDs
     *
     * @param pSourceID media ID
     * @return <T> Media|News|Book
     */
    public T showSource(String pSourceID, String... fields) throws Exception {
        List<T> object = this.showSource(new String[]{pSourceID}, fields);
        // A null or empty reply list gives null instead of throwing on get(0).
        return object != null && object.size() > 0 ? object.get(0) : null;
    }

    /**
     * listSources: media list(s), second break
     *
     * @param pCondition condition
     *                   condition format like this:{"key":"value"}
     * @param pPage      page index
     * @param pPagesize  page size
     * @param fields     user fields
     * @return ResultList: media list And Segment list
     */


    public ResultList<T> listSources(String pCondition, int pPage, int pPagesize, String sort, String... fields) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        String sendFields = "";
        // Unlike the array showSource, this method also accepts a null fields array.
        if (fields != null && fields.length > 0) {
            sendFields = fields[0];
        }
        params.put("factory", _factory);
        params.put("topCate", getTypeID());
        params.put("condition", pCondition);
        params.put("page", String.valueOf(pPage));
        params.put("pagesize", String.valueOf(pPagesize));
        params.put("fields", sendFields);
        params.put("sort", sort);
        String json = this.callFunc("ListSource", params).toString();//JSON
        // T is erased, so this TypeReference cannot give the parser the element class, and the
        // items are not built as T at this point.
        ResultList<T> object = SkyJSONUtil.getInstance().parseObject(json, new TypeReference<ResultList<T>>() {
        });
        // className must be set before getObjects, which then converts result to _entityClass
        // objects in place; its return value is not needed. An empty page skips the conversion and
        // keeps the parsed result.
        object.className = _entityClass.getName();
        object.getObjects();
        return object;
    }


    /**
     * listSegments: media list, prefer
     *
     * @param pSourceID  media ID
     * @param pPage      page index
     * @param pPagesize  page size
     * @param source     media or segment
     * @return ResultList: media list or segment list
     */
    public ResultList<T> listSegments(String pSourceID, int pPage,
                                      int pPagesize, String source) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("factory", _factory);
        params.put("topCate", getTypeID());
        params.put("sid", pSourceID);
        params.put("page", String.valueOf(pPage));
        params.put("pagesize", String.valueOf(pPagesize));
        params.put("source", source);
        String json = this.callFunc("ListSegment", params).toString();//JSON
        ResultList<T> object = SkyJSONUtil.getInstance().parseObject(json, new TypeReference<ResultList<T>>() {
        });
        // Same conversion as listSources: className first, then getObjects rewrites result.
        object.className = _entityClass.getName();
        object.getObjects();
        return object;

    }

    /**
     * showCategory: category
     *
     * @return List<Category>
     */
    public List<Category> showCategory(String[] pCategoryid)
            throws NoSuchMethodException, SecurityException,
            IllegalAccessException, IllegalArgumentException,
            InvocationTargetException {
        String ids = "";
        // With no IDs given, the entity's own type ID is sent as the single category ID, e.g. null
        // or {} sends getTypeID(), while {"5","7"} sends "5,7". This request sends no topCate.
        if (pCategoryid != null && pCategoryid.length > 0) {
            for (String id : pCategoryid) {
                ids += id + ",";
            }
            ids = ids.substring(0, ids.length() - 1);
        } else {
            ids = getTypeID();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("factory", _factory);
        params.put("cids", ids);
        String json = this.callFunc("ShowCategory", params).toString();//JSON
        // Category is a concrete class, so parseArray builds it directly without the getObjects
        // step.
        List<Category> object = SkyJSONUtil.getInstance().parseArray(json, Category.class);
        return object;
    }

    /**
     * listCategorys: category list
     *
     * @return ResultList<Category>
     */
    public ResultList<Category> listCategorys(String pCategoryid, int pPage,
                                              int pPagesize) throws NoSuchMethodException, SecurityException,
            IllegalAccessException, IllegalArgumentException,
            InvocationTargetException {
        // pCategoryid must be non-null; an empty string falls back to the type ID, which then
        // fills both topCate and categoryid.
        String s = pCategoryid.length() > 0 ? pCategoryid : getTypeID();
        Map<String, String> params = new HashMap<String, String>();
        params.put("factory", _factory);
        params.put("topCate", getTypeID());
        params.put("categoryid", s);
        params.put("page", String.valueOf(pPage));
        params.put("pagesize", String.valueOf(pPagesize));
        String json = this.callFunc("ListCategory", params).toString();//JSON
        // The type argument Category is concrete, so items parse as Category and no className
        // conversion follows.
        ResultList<Category> object = SkyJSONUtil.getInstance().parseObject(json, new TypeReference<ResultList<Category>>() {
        });
        return object;
    }

    /**
     * listTops: category top
     *
     * @return ResultList
     */
    public ResultList<T> listTops(String pKey, int page,
                                  int pagesize) throws ClassNotFoundException,
            NoSuchMethodException, SecurityException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("factory", _factory);
        params.put("topCate", getTypeID());
        params.put("key", pKey);
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pagesize));
        String json = this.callFunc("ListTop", params).toString();//JSON
        ResultList<T> object = SkyJSONUtil.getInstance().parseObject(json, new TypeReference<ResultList<T>>() {
        });
        // Same className and getObjects conversion as the other T-typed list methods.
        object.className = _entityClass.getName();
        object.getObjects();
        return object;

    }

    /**
     * This overload takes topCate from the caller instead of getTypeID, so it needs no reflection
     * and declares no checked exceptions.
     */
    public List<Relation> listRelations(String topCate, String pKey,
                                        Relation.ResourceType pResource_type, int page, int pagesize) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("factory", _factory);
        params.put("topCate", topCate);
        params.put("key", pKey);
        // pResource_type must be non-null, because toString is called on it.
        params.put("resource_type", pResource_type.toString());
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pagesize));
        String json = this.callFunc("ListRelation", params).toString();//JSON
        List<Relation> object = SkyJSONUtil.getInstance().parseArray(json, Relation.class);
        return object;
    }

    /**
     * Same ListRelation request as the other overload, but topCate is the entity's type ID.
     */
    public List<Relation> listRelations(String pKey,
                                        Relation.ResourceType pResource_type, int page, int pagesize) throws Exception {

        Map<String, String> params = new HashMap<String, String>();
        params.put("factory", _factory);
        params.put("topCate", getTypeID());
        params.put("key", pKey);
        params.put("resource_type", pResource_type.toString());
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pagesize));
        String json = this.callFunc("ListRelation", params).toString();//JSON
        List<Relation> object = SkyJSONUtil.getInstance().parseArray(json, Relation.class);
        return object;
    }

    /**
     * listEnums: show enums
     *
     * @param pObject_id category ID
     * @return List<AttributeEnums>
     */
    public List<AttributeEnums> listEnums(String pObject_id,
                                          AttributeEnums.IDType pObject_type, AttributeEnums.EnumsType pType) throws NoSuchMethodException,
            SecurityException, IllegalAccessException, IllegalArgumentException,
            InvocationTargetException {
        List<AttributeEnums> list = null;
        // A null or empty ID skips the call and returns null rather than an empty list.
        if (pObject_id != null && pObject_id.length() > 0) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("factory", _factory);
            params.put("topCate", getTypeID());
            // pObject_type must be non-null because toString is called on it; pType alone may be
            // null.
            params.put("object_type", pObject_type.toString());
            params.put("object_id", pObject_id);
            // A null pType is still sent, with an empty type value, rather than left out of the
            // map.
            params.put("type", pType != null ? pType.toString() : "");
            String json = this.callFunc("ListEnum", params).toString();//JSON
            list = SkyJSONUtil.getInstance().parseArray(json, AttributeEnums.class);
        }
        return list;
    }

    /**
     * listEnums: show enums
     *
     * @param pCategoryid category ID
     * @return List<AttributeEnums>
     */
    public List<AttributeEnums> listEnums(String pCategoryid)
            throws NoSuchMethodException, SecurityException,
            IllegalAccessException, IllegalArgumentException,
            InvocationTargetException {
        // Treats the ID as a category ID and passes a null type, which the full overload sends as
        // an empty type.
        return listEnums(pCategoryid, AttributeEnums.IDType.category, null);
    }

    /**
     * Example run: builds the SDK for one entry point, sets a session on RestClient, gets a Media
     * Resource for one factory and prints the price of the first source shown.
     */
    public static void main(String[] args) throws Exception {
        WebComplexFactory sdk = WebComplexFactory.getInstance("dev.tvos.example");
        RestClient.setSession("SESSION_ID_PLACEHOLDER");
        Resource<Media> rs = sdk.getClassInstance(Resource.class, Media.class, Resource.Factory.voole.toString());
        System.out.println(rs.showSource(new String[]{"56316047"}).get(0).prices.price);
    }

    /**
     * Constants whose toString is passed as the factory argument, as main does.
     */
    public enum Factory {
        tianci, iqiyi, voole, iyouku
    }

}
