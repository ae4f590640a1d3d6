// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// utils.ViewPortHandler: handed to value formatters; the stand-in's holds nothing.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
    public ViewPortHandler() {
    }
}
