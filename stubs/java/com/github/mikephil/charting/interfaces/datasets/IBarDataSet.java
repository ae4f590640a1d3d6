// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// interfaces.datasets.IBarDataSet.
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet {
}
