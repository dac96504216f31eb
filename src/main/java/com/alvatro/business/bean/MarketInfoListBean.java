/*
 * A read-only page of MarketInfoBean entries with a total count, first and last flags and a page
 * count; it has getters only, so its values can be set only from inside the package.
 */
package com.alvatro.business.bean;

import java.io.Serializable;
import java.util.List;

public class MarketInfoListBean implements Serializable{
    List<MarketInfoBean> contents;
    int count;
    boolean first;
    boolean last;
    int pageCount;

    public List<MarketInfoBean> getContents() {
        return contents;
    }

    public int getCount() {
        return count;
    }

    public int getPageCount() {
        return pageCount;
    }

    public boolean isFirst() {
        return first;
    }

    public boolean isLast() {
        return last;
    }
}
