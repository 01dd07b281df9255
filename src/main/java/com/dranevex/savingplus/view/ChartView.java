package com.dranevex.savingplus.view;

import com.dranevex.savingplus.model.ChartData;
import com.dranevex.savingplus.model.LabeledChartData;

/**
 * 图表接口
 */
public interface ChartView {
    void setSelected(int selectedIndex);
    void setPosition(int pos);
    /**
     * Bar charts take ChartData, while line charts take LabeledChartData, which adds X-axis
     * labels.
     */
    void showBarChart(ChartData chartData);
    void showLineChart(LabeledChartData chartData);
}
