package com.dranevex.savingplus.view;

import com.dranevex.savingplus.model.ChartData;
import com.dranevex.savingplus.model.LabeledChartData;

/**
 * 图表接口
 */
public interface ChartView {
    void setYear(int year);
    void setPosition(int pos);
    /**
     * The line chart takes ChartData, while the list takes LabeledChartData, which adds the
     * period labels.
     */
    void showChart(ChartData chartData);
    void showList(LabeledChartData chartData);
}
