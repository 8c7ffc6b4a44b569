/*
 * Carries a request type plus paging bounds and two request flags. getData and setData read and
 * write requestType, not the data field. requestLoadMore and requestRefresh only ever set their
 * flag to true, and this class never clears them, so a reused object keeps both set.
 */
package com.evraro.localdatautils;

import com.evraro.interfaces.IDataObj;

public class DataObj implements IDataObj {

    private String requestType;
    private int startIndex;
    private int endIndex;
    private boolean loadMore;
    private boolean needRefresh;
    private Object data;

    @Override
    public String getData() {
        return requestType;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    @Override
    public void setData(String requestType) {
        this.requestType = requestType;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void requestLoadMore() {
        loadMore = true;
    }

    public void requestRefresh() {
        needRefresh = true;
    }
}
