/*
 * Holds one page of a list reply: total, page, pagesize, the result items and an item class name.
 * getObjects re-parses the items into the className class when the first item is of another class,
 * and replaces result in place. It returns null for a null or empty result.
 */
package com.obbetia.webSDK.webservice.base;

import com.obbetia.webSDK.utils.SkyJSONUtil;

import java.util.List;

public class ResultList<T> {
    public int total;
    public int page;
    public int pagesize;
    public List<T> result;
    public String className;

    @SuppressWarnings("unchecked")
    public List<T> getObjects() throws ClassNotFoundException {
        if (this.result != null && this.result.size() > 0) {
            if (className != null && !this.result.get(0).getClass().getName().equals(className)) {
                this.result = SkyJSONUtil.getInstance().parseArray(this.result.toString(), Class.forName(className));
                return this.result;
            } else {
                return this.result;
            }
        } else {
            return null;
        }
    }
}
