package com.dranevex.savingplus.model;

import java.util.ArrayList;

/**
 * 图表数据
 */
public class ChartData {
    /**
     * addPoint keeps highs, lows and closes the same length. The getters hand out these same
     * lists, so adding through them directly would unbalance the three.
     */
    private ArrayList<Float> highs;         ///图表上点的上限
    private ArrayList<Float> lows;          ///图表上点的下限
    private ArrayList<Float> closes;        ///中心点
    private float baseline;                 ///基线y坐标

    public ChartData(float baseline) {
        highs = new ArrayList<>();
        lows = new ArrayList<>();
        closes = new ArrayList<>();
        this.baseline = baseline;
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

    public float getBaseline() {
        return baseline;
    }

    /**
     * add point to chart data
     * @param high 上限
     * @param low 下限
     * @param close 中心点
     */
    public void addPoint(float high, float low, float close) {
        highs.add(high);
        lows.add(low);
        closes.add(close);
    }

    /**
     * get max point in chart
     * @param includeHighs include highs
     * @param includeLows include lows
     * @param includeCloses include closes
     * @param includeBaseline include baseline
     * @return max
     */
    public float maxOf(boolean includeHighs, boolean includeLows, boolean includeCloses, boolean includeBaseline) {
        // Each selected series contributes its own maximum. An empty series contributes 0, so with
        // highs [-5, -3] and no closes, including both gives 0, not -3.
        ArrayList<Float> data = new ArrayList<>();

        if (includeHighs) {
            data.add(findMax(highs));
        }

        if (includeLows) {
            data.add(findMax(lows));
        }

        if (includeCloses) {
            data.add(findMax(closes));
        }

        if (includeBaseline) {
            data.add(baseline);
        }

        // With no flag set the candidate list is empty and the result is 0.
        return findMax(data);
    }

    /**
     * get min point in chart
     * @param includeHighs include highs
     * @param includeLows include lows
     * @param includeCloses include closes
     * @param includeBaseline include baseline
     * @return min
     */
    public float minOf(boolean includeHighs, boolean includeLows, boolean includeCloses, boolean includeBaseline) {
        // Mirrors maxOf. An empty series contributes 0, so with lows [4, 7] and no closes,
        // including both gives 0, not 4.
        ArrayList<Float> data = new ArrayList<>();
        if (includeHighs) {
            data.add(findMin(highs));
        }

        if (includeLows) {
            data.add(findMin(lows));
        }

        if (includeCloses) {
            data.add(findMin(closes));
        }

        if (includeBaseline) {
            data.add(baseline);
        }

        return findMin(data);
    }

    /**
     * Returns 0 for a null or empty list. Otherwise it returns the largest element.
     */
    private float findMax(ArrayList<Float> data) {
        float maxValue = 0;
        if (data != null && data.size() != 0) {
           maxValue = data.get(0);
           int dataLength = data.size();
           for (int i = 1; i < dataLength; ++i) {
                maxValue = maxValue < data.get(i) ? data.get(i) : maxValue;
           }
        }

        return maxValue;
    }

    private float findMin(ArrayList<Float> data) {
        float minValue = 0;
        if (data != null && data.size() != 0) {
            minValue = data.get(0);
            int dataLength = data.size();
            for (int i = 1; i < dataLength; ++i) {
                minValue = minValue > data.get(i) ? data.get(i) : minValue;
            }
        }

        return minValue;
    }

    /**
     * fill a list of the highs' size with value
     * @param value 填充值
     * @return arraylist
     */
    public ArrayList<Float> fillList(float value) {
        // The length follows highs only. lows and closes match it as long as points come in
        // through addPoint.
        ArrayList<Float> list = new ArrayList<>();
        int dataLength = highs.size();
        for (int i = 0; i < dataLength; ++i) {
            list.add(value);
        }

        return list;
    }
}
