/*
 * Generic page of rows sent back for one tracker, with the paging facts a list screen needs to
 * decide whether to ask for more: hasMore, the page number and the overall count.
 */
package com.bratara.ms03.entity;

import java.util.List;

/**
 * Reply envelope of a paged list: the rows of one page for the tracker imei, currentPage is the
 * 1-based number of that page. headerValue holds chart points of the same element type as value.
 */
public class ReportInfo<T> {

    private boolean state;
    /**
     * Holds only the rows of this page, so its size can be less than totalCount.
     */
    private List<T> value;
    private String imei;
    private boolean hasMore;
    /**
     * Stays 0 until set, since int fields default to zero.
     */
    private int currentPage;
    private int totalCount;
    /**
     * Declared as a list of IChart, independent of T.
     */
    private List<IChart> headerValue;

    public boolean isState() {
        return state;
    }

    public List<T> getValue() {
        return value;
    }

    public String getImei() {
        return imei;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<IChart> getHeaderValue() {
        return headerValue;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setValue(List<T> value) {
        this.value = value;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setHeaderValue(List<IChart> headerValue) {
        this.headerValue = headerValue;
    }
}
