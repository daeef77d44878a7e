/* Stand-in for the chart library (com.github.mikephil.charting), which no reachable registry serves: only the members this app calls. */
package com.github.mikephil.charting.components;

/** The chart's description text; the stand-in draws none, and the app switches it off. */
public class Description extends ComponentBase {
}
