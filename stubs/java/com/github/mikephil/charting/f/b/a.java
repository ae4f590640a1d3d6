// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// obfuscated interfaces.datasets.IBarDataSet.
package com.github.mikephil.charting.f.b;

public interface a {
}
