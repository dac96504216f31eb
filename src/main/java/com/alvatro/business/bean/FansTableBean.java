/*
 * Holds fan statistics for day, week, month and year, each period with its own active, added and
 * lost count, plus an average age. Every field is an independent int set and read through its
 * accessor. No value is computed from another, for example yearAdd is not the sum of the monthAdd
 * values, so callers must supply all of them.
 */
package com.alvatro.business.bean;

import java.io.Serializable;

public class FansTableBean implements Serializable {
    int	dayActive;	    //日沉睡粉丝数目
    int	dayAdd;         //日新增粉丝数目
    int	dayLoss;        //日流失粉丝数目
    /**
     * Kept as an int, so the average can only be a whole number; a fractional value must be
     * rounded before it reaches setFansAgeAvg.
     */
    int	fansAgeAvg;     //	粉丝平均年龄
    int	monthActive;	//月沉睡粉丝数目
    int	monthAdd;       //月新增粉丝数目
    int	monthLoss;      //月流失粉丝数目
    int	weekActive;     //周沉睡粉丝数目
    int	weekAdd;	    //周新增粉丝数目
    int	weekLoss;	    //周流失粉丝数目
    int	yearActive;	    //年沉睡粉丝数目
    int	yearAdd;	    //年新增粉丝数目
    int	yearLoss;	    //年流失粉丝数目

    /**
     * The getters come in groups of four periods for each measure, and they return the stored
     * numbers without scaling or formatting.
     */
    public int getDayActive() {
        return dayActive;
    }

    public int getDayAdd() {
        return dayAdd;
    }

    public int getDayLoss() {
        return dayLoss;
    }

    public int getFansAgeAvg() {
        return fansAgeAvg;
    }

    public int getMonthActive() {
        return monthActive;
    }

    public int getMonthAdd() {
        return monthAdd;
    }

    public int getMonthLoss() {
        return monthLoss;
    }

    public int getWeekActive() {
        return weekActive;
    }

    public int getWeekAdd() {
        return weekAdd;
    }

    public int getWeekLoss() {
        return weekLoss;
    }

    public int getYearActive() {
        return yearActive;
    }

    public int getYearAdd() {
        return yearAdd;
    }

    public int getYearLoss() {
        return yearLoss;
    }

    public void setDayActive(int dayActive) {
        this.dayActive = dayActive;
    }

    public void setDayAdd(int dayAdd) {
        this.dayAdd = dayAdd;
    }

    public void setDayLoss(int dayLoss) {
        this.dayLoss = dayLoss;
    }

    public void setFansAgeAvg(int fansAgeAvg) {
        this.fansAgeAvg = fansAgeAvg;
    }

    public void setMonthActive(int monthActive) {
        this.monthActive = monthActive;
    }

    public void setMonthAdd(int monthAdd) {
        this.monthAdd = monthAdd;
    }

    public void setMonthLoss(int monthLoss) {
        this.monthLoss = monthLoss;
    }

    public void setWeekActive(int weekActive) {
        this.weekActive = weekActive;
    }

    public void setWeekAdd(int weekAdd) {
        this.weekAdd = weekAdd;
    }

    public void setWeekLoss(int weekLoss) {
        this.weekLoss = weekLoss;
    }

    public void setYearActive(int yearActive) {
        this.yearActive = yearActive;
    }

    public void setYearAdd(int yearAdd) {
        this.yearAdd = yearAdd;
    }

    public void setYearLoss(int yearLoss) {
        this.yearLoss = yearLoss;
    }
}
