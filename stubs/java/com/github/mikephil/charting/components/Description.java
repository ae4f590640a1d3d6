// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// components.Description: the chart's description text (the stand-in draws none).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
