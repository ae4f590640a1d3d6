// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// obfuscated utils.ViewPortHandler: handed to value formatters; the stand-in's holds nothing.
package com.github.mikephil.charting.j;

public class j {
    public j() {
    }
}
