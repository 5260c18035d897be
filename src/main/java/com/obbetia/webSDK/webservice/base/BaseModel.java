/*
 * Gives model objects reflective access to their own fields and turns them into JSON condition
 * strings. toCondition(true) serializes the whole object through SkyJSONUtil. toCondition() or
 * toCondition(false) keeps only fields marked with the ContidionField annotation, then renames
 * their keys to the annotation's name or to the lowercased field name. The property filter and the
 * renaming pass each rebuild the same list from ContidionField(), so they agree on which fields
 * count.
 */
package com.obbetia.webSDK.webservice.base;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.obbetia.webSDK.utils.SkyJSONUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Class: BaseModel
 * Description: standard model
 */
public class BaseModel {

    /**
     * Searches only fields declared on the runtime class itself, not inherited ones, and returns
     * null when no name matches, which looks the same as a matching field that holds null.
     */
    public Object GetFieldsByName(String pName) throws IllegalArgumentException, IllegalAccessException {
        Field[] fields = this.getClass().getDeclaredFields();
        for (Field f : fields) {
            if (f.getName().equals(pName)) {
                return f.get(this);
            }
        }
        return null;
    }

    public String toCondition() {
        return toCondition(false);
    }

    public String toCondition(Boolean retainint) {
        String json = "";
        // true: serialize everything; false: only annotated condition fields, renamed
        if (retainint) {
            json = SkyJSONUtil.getInstance().compile(this);
        } else {
            PropertyFilter propertyFilter = new PropertyFilter() {
                ArrayList<String[]> condition = ContidionField();


                @Override
                public boolean apply(Object source, String name, Object value) {
                    // ContidionField() always returns a list, so only annotated names pass this
                    // filter; with no annotated fields every property is dropped and the JSON is
                    // {}.
                    if (condition != null) {
                        for (String[] nf : condition) {
                            if(name.equals(nf[0])){
                                return true;
                            }
                        }
                        return false;
                    }
                    return true;
                }
            };

            json = JSON.toJSONString(this, propertyFilter, new SerializerFeature[0]);
            ArrayList<String[]> condition = ContidionField();
            if (condition != null) {
                for (String[] nf : condition) {
                    // Renames keys by replacing the quoted name followed by a colon; e.g. field
                    // userId with an empty annotation name becomes "userid":, and with name uid it
                    // becomes "uid":.
                    json = json.replace("\"" + nf[0] + "\":", "\"" + nf[1] + "\":");
                }
            }
            return json;
        }
        return json;
    }

    private ArrayList<String[]> ContidionField() {
        ArrayList<String[]> result = new ArrayList<String[]>();
        Field[] fields = this.getClass().getDeclaredFields();
        for (Field f : fields) {
            ContidionField cf = f.getAnnotation(ContidionField.class);
            if (cf != null) {
                // An empty annotation name falls back to the lowercased field name.
                if (cf.name().length()>0) {
                    result.add(new String[]{f.getName(), cf.name()});
                } else {
                    result.add(new String[]{f.getName(), f.getName().toLowerCase()});
                }
            }
        }
        return result;
    }

}
