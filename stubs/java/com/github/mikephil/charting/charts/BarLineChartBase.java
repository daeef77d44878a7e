/* Stand-in for the chart library (com.github.mikephil.charting), which no reachable registry serves: only the members this app calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;
import java.util.Locale;

/**
 * A chart of x/y data sets, drawn plainly: value labels on the left axis, the x axis labels from
 * its formatter, a line set as a line through its points and a bar set as bars, each in its colour.
 * A tap picks the nearest entry and shows the marker there. No zoom, no animation, no legend.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends View {

    private T data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private MarkerView marker;
    private Highlight highlight;
    private float extraBottomOffset;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // The entries' x range, and the value range and content area that map values to pixels.
    private float dataXMin, dataXMax, xMin, xMax, yMin, yMax, left, top, right, bottom;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        this.highlight = null;
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    /**
     * The right axis is kept here but never drawn or used for scaling in this stub, whereas the
     * library draws a right axis unless it is disabled.
     */
    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * The description is held but never drawn in this stub, whereas the library draws its text in
     * a corner of the chart while it is enabled.
     */
    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /** The stand-in has no zoom, so there is nothing to switch. */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public MarkerView getMarker() {
        return marker;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    /**
     * This only asks for a redraw. The library recomputes the data's ranges and offsets here,
     * while this stub works them out again on every draw and tap in bounds().
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    /** Extra room below the x axis labels, in dp. */
    public void setExtraBottomOffset(float offset) {
        this.extraBottomOffset = offset;
    }

    @SuppressWarnings("unchecked")
    private List<DataSet<?>> sets() {
        return (List<DataSet<?>>) data.getDataSets();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private float px(float x) {
        return left + (x - xMin) / (xMax - xMin) * (right - left);
    }

    private float py(float y) {
        return bottom - (y - yMin) / (yMax - yMin) * (bottom - top);
    }

    /** Works out the value range and the content area from the data and the size; false when there is nothing to draw. */
    private boolean bounds() {
        if (data == null) return false;
        dataXMin = Float.MAX_VALUE;
        dataXMax = -Float.MAX_VALUE;
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        boolean bars = false;
        for (DataSet<?> set : sets()) {
            bars |= set instanceof BarDataSet;
            for (Entry e : set.getEntries()) {
                dataXMin = Math.min(dataXMin, e.getX());
                dataXMax = Math.max(dataXMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (dataXMin > dataXMax) return false;

        // Bars get half a slot on each side, so the first and last bar show whole.
        xMin = bars ? dataXMin - 0.5f : dataXMin;
        xMax = bars ? dataXMax + 0.5f : dataXMax;
        if (xMax == xMin) xMax = xMin + 1;
        if (axisLeft.getAxisMinimum() != null) yMin = axisLeft.getAxisMinimum();
        if (yMax <= yMin) yMax = yMin + 1;
        yMax += (yMax - yMin) * 0.1f; // room for the value texts above the highest entry

        float labelSpace = dp(xAxis.getTextSize()) * 4;
        boolean labelsAtTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        left = axisLeft.isEnabled() ? dp(36) : dp(8);
        right = getWidth() - dp(12);
        top = dp(12) + (labelsAtTop ? labelSpace : 0);
        bottom = getHeight() - dp(8) - dp(extraBottomOffset) - (labelsAtTop ? 0 : labelSpace);
        return right > left && bottom > top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!bounds()) return;

        // Left axis: five values with their grid lines.
        paint.setTextSize(dp(10));
        paint.setStrokeWidth(1);
        for (int i = 0; i <= 4; i++) {
            float value = yMin + (yMax - yMin) * i / 4;
            paint.setColor(Color.LTGRAY);
            canvas.drawLine(left, py(value), right, py(value), paint);
            if (axisLeft.isEnabled()) {
                paint.setColor(Color.DKGRAY);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(String.format(Locale.US, "%.1f", value), left - dp(4), py(value) + dp(4), paint);
            }
        }

        // X axis: labelCount labels spread over the entries, at whole steps of the granularity.
        boolean labelsAtTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        int count = Math.max(2, xAxis.getLabelCount());
        float step = xAxis.getGranularity();
        float last = Float.NaN;
        paint.setTextSize(dp(xAxis.getTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            float value = Math.round((dataXMin + (dataXMax - dataXMin) * i / (count - 1)) / step) * step;
            if (value == last) continue;
            last = value;
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(px(value), top, px(value), bottom, paint);
            }
            float y = labelsAtTop ? top - dp(4) : bottom + dp(xAxis.getTextSize()) * 1.5f;
            paint.setColor(Color.DKGRAY);
            canvas.save();
            canvas.rotate(xAxis.getLabelRotationAngle(), px(value), y);
            canvas.drawText(xAxis.getValueFormatter().getFormattedValue(value), px(value), y, paint);
            canvas.restore();
        }

        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (DataSet<?> set : sets()) {
            if (set instanceof BarDataSet) drawBars(canvas, set);
            else drawLine(canvas, (LineDataSet) set);
            if (set.isDrawValuesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.DKGRAY);
                paint.setTextSize(dp(set.getValueTextSize()));
                for (Entry e : set.getEntries()) {
                    canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY()), px(e.getX()), py(e.getY()) - dp(4), paint);
                }
            }
        }
        canvas.restore();

        if (highlight != null && marker != null) {
            MPPointF offset = marker.getOffset();
            canvas.save();
            canvas.translate(px(highlight.getX()) + offset.x, py(highlight.getY()) + offset.y);
            marker.draw(canvas);
            canvas.restore();
        }
    }

    private void drawBars(Canvas canvas, DataSet<?> set) {
        float half = 0.85f / 2;
        float base = py(Math.max(yMin, 0f));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(set.getColor());
        for (Entry e : set.getEntries()) {
            canvas.drawRect(px(e.getX() - half), Math.min(base, py(e.getY())), px(e.getX() + half), Math.max(base, py(e.getY())), paint);
        }
    }

    private void drawLine(Canvas canvas, LineDataSet set) {
        List<Entry> entries = set.getEntries();
        if (entries.isEmpty()) return;
        Path path = new Path();
        path.moveTo(px(entries.get(0).getX()), py(entries.get(0).getY()));
        for (int i = 1; i < entries.size(); i++) {
            float x = px(entries.get(i).getX()), y = py(entries.get(i).getY());
            if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float prevX = px(entries.get(i - 1).getX()), prevY = py(entries.get(i - 1).getY());
                path.cubicTo((prevX + x) / 2, prevY, (prevX + x) / 2, y, x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(set.getLineWidth()));
        paint.setColor(set.getColor());
        canvas.drawPath(path, paint);

        if (!set.isDrawCirclesEnabled()) return;
        paint.setStyle(Paint.Style.FILL);
        for (Entry e : entries) {
            paint.setColor(set.getCircleColor());
            canvas.drawCircle(px(e.getX()), py(e.getY()), dp(set.getCircleRadius()), paint);
            if (set.isDrawCircleHoleEnabled()) {
                paint.setColor(set.getCircleHoleColor());
                canvas.drawCircle(px(e.getX()), py(e.getY()), dp(set.getCircleRadius()) / 2, paint);
            }
        }
    }

    /** A tap picks the entry nearest on the x axis and shows the marker with it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (marker == null || !bounds()) return super.onTouchEvent(event);
        if (event.getAction() != MotionEvent.ACTION_UP) return true;

        float value = xMin + (event.getX() - left) / (right - left) * (xMax - xMin);
        Entry nearest = null;
        int nearestSet = -1;
        List<DataSet<?>> sets = sets();
        for (int i = 0; i < sets.size(); i++) {
            for (Entry e : sets.get(i).getEntries()) {
                if (nearest == null || Math.abs(e.getX() - value) < Math.abs(nearest.getX() - value)) {
                    nearest = e;
                    nearestSet = i;
                }
            }
        }
        if (nearest == null) return true;
        highlight = new Highlight(nearest.getX(), nearest.getY(), nearestSet);
        marker.refreshContent(nearest, highlight);
        marker.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
        invalidate();
        performClick();
        return true;
    }
}
