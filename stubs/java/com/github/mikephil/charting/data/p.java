// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// obfuscated data.PieData.
package com.github.mikephil.charting.data;

import java.util.Collections;

public class p extends ChartData<q> {
    public p(q dataSet) {
        super(Collections.singletonList(dataSet));
    }
}
