/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting): a line chart that draws its lines
 * scaled into the view and, on the highlighted point (set in code or by a tap), its marker view.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class LineChart extends ViewGroup {

    private static final float PAD = 24f;
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private MarkerView marker;
    private Entry highlighted;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        line.setColor(Color.rgb(0x38, 0x8D, 0xFF));
        line.setStrokeWidth(4f);
        setWillNotDraw(false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    /** Highlights the point at x of the data set (none when it has no such point). */
    public void highlightValue(float x, int dataSetIndex) {
        highlighted = null;
        LineDataSet set = data == null ? null : data.getDataSetByIndex(dataSetIndex);
        for (Entry e : set == null ? java.util.Collections.<Entry>emptyList() : set.getValues()) {
            if (e.getX() == x) {
                highlighted = e;
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LineDataSet set = data == null ? null : data.getDataSetByIndex(0);
        if (event.getAction() == MotionEvent.ACTION_DOWN && set != null && !set.getValues().isEmpty()) {
            Entry nearest = null;
            for (Entry e : set.getValues()) {
                if (nearest == null || Math.abs(px(e, set) - event.getX()) < Math.abs(px(nearest, set) - event.getX())) {
                    nearest = e;
                }
            }
            highlightValue(nearest.getX(), 0);
            return true;
        }
        return super.onTouchEvent(event);
    }

    private float[] range(List<Entry> values) {
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 0;
        for (Entry e : values) {
            minX = Math.min(minX, e.getX());
            maxX = Math.max(maxX, e.getX());
            maxY = Math.max(maxY, e.getY());
        }
        return new float[]{minX, Math.max(maxX - minX, 1f), Math.max(maxY, 1f)};
    }

    private float px(Entry e, LineDataSet set) {
        float[] r = range(set.getValues());
        return PAD + (e.getX() - r[0]) / r[1] * (getWidth() - 2 * PAD);
    }

    private float py(Entry e, LineDataSet set) {
        float[] r = range(set.getValues());
        return getHeight() - PAD - e.getY() / r[2] * (getHeight() - 2 * PAD);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int s = 0; data != null && s < data.getDataSetCount(); s++) {
            LineDataSet set = data.getDataSetByIndex(s);
            List<Entry> values = set.getValues();
            for (int i = 1; i < values.size(); i++) {
                canvas.drawLine(px(values.get(i - 1), set), py(values.get(i - 1), set), px(values.get(i), set), py(values.get(i), set), line);
            }
        }
        if (highlighted != null && marker != null) {
            LineDataSet set = data.getDataSetByIndex(0);
            marker.refreshContent(highlighted, new Highlight(highlighted.getX(), highlighted.getY()));
            marker.draw(canvas, px(highlighted, set), py(highlighted, set));
        }
    }
}
