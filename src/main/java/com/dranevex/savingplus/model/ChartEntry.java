/*
 * Plain holder for one chart point. The label, value and colour are set at construction, and posX
 * and posY stay 0 until assigned.
 */
package com.dranevex.savingplus.model;

public class ChartEntry {
    public String label;
    public float value;
    public int color;
    public float posX;            ///点的x,y坐标
    public float posY;

    public ChartEntry(String label, float value, int color) {
        super();
        this.label = label;
        this.value = value;
        this.color = color;
    }
}
