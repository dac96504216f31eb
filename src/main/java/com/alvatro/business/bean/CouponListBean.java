/*
 * Carries one page of coupon results: the CouponInfoBean entries plus paging data (total count,
 * first and last flags, next and previous, current number, page count and size). Every value is
 * stored and returned exactly as set. Nothing here works any of them out or checks that they agree
 * with each other or with the list's length.
 */
package com.alvatro.business.bean;

import java.io.Serializable;
import java.util.List;

public class CouponListBean implements Serializable{

    /**
     * Stays null until setContents is called; callers should check before iterating.
     */
    List<CouponInfoBean> contents;
    int count;
    boolean first;
    boolean last;
    int next;
    int number;
    int pageCount;
    int previous;
    int size;

    public List<CouponInfoBean> getContents() {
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

    public void setContents(List<CouponInfoBean> contents) {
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
