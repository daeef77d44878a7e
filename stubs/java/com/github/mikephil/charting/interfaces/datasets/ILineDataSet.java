/* Stand-in for the chart library (com.github.mikephil.charting), which no reachable registry serves: only the members this app calls. */
package com.github.mikephil.charting.interfaces.datasets;

/** A data set that a LineChart draws as a line. */
public interface ILineDataSet {
}
