/*
 * Chart data with X-axis labels. The label list is kept by reference exactly as passed in. The
 * highs, lows and closes lists start empty and are filled point by point.
 */
package com.dranevex.savingplus.model;

import java.util.ArrayList;

/**
 * 带X轴标签的图表数据
 */
public class LabeledChartData {
    private ArrayList<String> labels;           //X轴坐标对应的String值
    private ArrayList<Float> highs;             //图表上点的上限
    private ArrayList<Float> lows;              //图表上点的下限
    private ArrayList<Float> closes;            //中心点

    public LabeledChartData(ArrayList<String> labels) {
        this.labels = labels;
        highs = new ArrayList<>();
        lows = new ArrayList<>();
        closes = new ArrayList<>();
    }

    public ArrayList<String> getLabels() {
        return labels;
    }

    public ArrayList<Float> getHighs() {
        return highs;
    }

    public ArrayList<Float> getLows() {
        return lows;
    }

    public ArrayList<Float> getCloses() {
        return closes;
    }

    /**
     * All three lists are appended in one call, so index i of highs, lows and closes always refers
     * to the same point. The labels are not checked against them.
     */
    public void addPoint(float high, float low, float close) {
        highs.add(high);
        lows.add(low);
        closes.add(close);
    }
}
