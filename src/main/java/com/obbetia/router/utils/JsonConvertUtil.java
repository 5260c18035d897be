package com.obbetia.router.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

/**
 * json转换工具类
 */

public class JsonConvertUtil {

    /**
     * 将单个json格式的字符串转换成bean对象
     * @param json
     * @param t
     * @param map 未使用
     * @return 转换后的实体对象
     */
    public static Object jsonToObject(String json, Class<?> t,Map<String,Class<?>> map){
        // The map argument is ignored, so nested types rely only on the declared fields of t.
        return  JSON.parseObject(json, t);
    }
    /**
     * 将多个json格式的字符串转换成list
     * @param json
     * @param t
     */
    public static List<?> jsonToList(String json, Class<?> t){
        // Throws on malformed JSON, because fastjson does not return null for bad input.
        return  JSON.parseArray(json, t);
    }

    /**
     * 将json格式对象转换成字符串
     * @param entity
     */

    public static String beanToJsonStr(Object entity){
        return JSON.toJSONString(entity);
    }

}
