/*
 * Carries one page of fan results: the FansInfoBean entries with the same paging fields as the
 * coupon page (count, first and last flags, next and previous, number, page count and size). The
 * values are plain stored data. Nothing here derives any of them or checks first, last and number
 * against pageCount.
 */
package com.alvatro.business.bean;

import java.io.Serializable;
import java.util.List;

public class FansBean implements Serializable {

    /**
     * Null until setContents is called; an empty page and an unset page differ only in this null.
     */
    List<FansInfoBean> contents;
    int count;
    boolean first;
    boolean last;
    int next;
    int number;
    int pageCount;
    int previous;
    int size;

    public List<FansInfoBean> getContents() {
        return contents;
    }

    public int getCount() {
        return count;
    }

    public int getNext() {
        return next;
    }

    public int getNumber() {
        return number;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getPrevious() {
        return previous;
    }

    public int getSize() {
        return size;
    }

    public boolean isFirst() {
        return first;
    }

    public boolean isLast() {
        return last;
    }

    public void setContents(List<FansInfoBean> contents) {
        this.contents = contents;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public void setNext(int next) {
        this.next = next;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setPrevious(int previous) {
        this.previous = previous;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
