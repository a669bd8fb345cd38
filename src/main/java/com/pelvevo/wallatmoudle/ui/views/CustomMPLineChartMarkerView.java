/*
 * MPAndroidChart marker that shows the date and value of the highlighted entry in a white box with
 * a small pointer aimed at the point. refreshContent fills the two text views.
 * getOffsetForDrawingAtPoint chooses where the box sits so it stays inside the chart. draw calls
 * that same method, builds an outline whose pointer matches the chosen placement, fills and
 * strokes the outline, and then renders the inflated layout inside it.
 */
package com.pelvevo.wallatmoudle.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.pelvevo.wallatmoudle.R;

/**
 * 自定义的MPChart Mark
 *
 */
@SuppressLint("ViewConstructor")
public class CustomMPLineChartMarkerView extends MarkerView {

  private final TextView dateText;
  private final TextView valueText;
  /**
   * Used only when showDay is true, as the month prefix; in that mode the entry's x value is read
   * as the day of the month.
   */
  private final int month;
  private final boolean showDay;


  public CustomMPLineChartMarkerView(Context context, int layoutResource, int month,boolean showDay) {
    super(context, layoutResource);

    // 矩形块高度、三角形宽度、高度和圆角，由dp换算为px
    int rectHeightPx = dpToPx(5);
    int triangleWidthPx = dpToPx(10);
    int triangleHeightPx = dpToPx(2);
    int triangleRoundPx = dpToPx(2);

    TextView textView = findViewById(R.id.tvContent_x);
    dateText = findViewById(R.id.tvContent_x);

    valueText = findViewById(R.id.tvContent_y);
    this.month = month;
    this.showDay = showDay;

  }

  /**
   * Scales by the display density, and the int cast truncates: 5 dp at density 2.75 gives 13.75,
   * which becomes 13 px.
   */
  private int dpToPx(int dp) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
  }



  /**
   * 更新标记中显示的日期和数值
   *
   * @param e     选中的点
   * @param highlight 点的坐标对象
   */
  @Override
  public void refreshContent(Entry e, Highlight highlight) {
    super.refreshContent(e, highlight);
    // The returned value of highlight.getX() is not used.
    highlight.getX();
    // Example: with month 3 and an entry x of 12.0 the text is "3月12日"; with showDay false, an x
    // of 7.6 truncates to "7月".
    if(showDay){
      dateText.setText(month + "月" + (int)e.getX() + "日");
    }else{
      dateText.setText((int)e.getX() + "月");
    }
    // The float prints in Java's default form, so 1250.5 shows as "¥1250.5" and 100 shows as
    // "¥100.0".
    valueText.setText("¥" + e.getY());

    super.refreshContent(e, highlight);
  }

  /**
   * 重写这个方法来自定义绘制位置与偏移,返回的坐标对象x轴向右为正，y轴向下为正
   *
   * @param xpos 点x所在坐标
   * @param ypos 点y所在坐标
   * @return 偏离的坐标对象
   */
  @Override
  public MPPointF getOffsetForDrawingAtPoint(float xpos, float ypos) {

    // The fields of the object returned by getOffset() are overwritten below, and that same object
    // is returned.
    MPPointF offset = getOffset();
    ViewGroup viewGroup = getChartView();
    float itemWidth = getWidth();
    float itemHeight = getHeight();

    // 四个边的位置都需要考虑，要让view始终在可视化图形里面。
    if (ypos <= itemHeight + 40) {
      offset.y = 40;
    } else {
      offset.y = -(itemHeight) - 40 - 5;
    }

    // 修改这里面的条件表达式，可改变位置
    if (xpos > (viewGroup.getWidth() - itemWidth)) {
      offset.x = -itemWidth;
    } else {
      offset.x = 0;
      if (xpos > (itemWidth / 2)) {
        offset.x = -(itemWidth / 2);
      }
    }

    return offset;
  }

  /**
   * The outline is built in box-local coordinates with (0,0) at the top-left corner. Its three
   * horizontal cases mirror getOffsetForDrawingAtPoint, so after the offset the pointer tip lands
   * at the point's x. It lands 10 px below the point when the box is underneath, and 15 px above
   * it when the box is on top.
   */
  @Override
  public void draw(Canvas canvas, float x, float y) {

    // 设置背景框
    Paint paint_stroke = new Paint();
    paint_stroke.setStrokeWidth(5);
    paint_stroke.setStyle(Paint.Style.STROKE);
    paint_stroke.setStrokeJoin(Paint.Join.ROUND);
    paint_stroke.setColor(0x0D0040C6);
    Paint paint_fill = new Paint();
    paint_fill.setStyle(Paint.Style.FILL);
    paint_fill.setColor(Color.WHITE);

    ViewGroup viewGroup = getChartView();
    float itemWidth = getWidth();
    float itemHeight = getHeight();
    MPPointF offset = getOffsetForDrawingAtPoint(x, y);

    // Saved so that the translate before draw(canvas) is undone by restoreToCount and does not
    // leak into the chart's later drawing.
    int saveId = canvas.save();
    Path path = new Path();
    // This threshold of height plus 40 matches the 40 px test in getOffsetForDrawingAtPoint, so
    // the pointer is on top exactly when the box was placed below the point.
    if (y < itemHeight + 2 * 20) {
      path = new Path();
      path.moveTo(0, 0);
      if (x > (viewGroup.getWidth() - itemWidth)) {
        // Right-aligned case: a 40 px wide notch rises 30 px, with its tip at the top-right
        // corner, which sits over the point.
        path.lineTo(itemWidth - 40, 0);
        path.lineTo(itemWidth, -30);
        path.lineTo(itemWidth, 0);
      } else {
        if (x > (itemWidth / 2)) {
          // Centred case: the notch is 40 px wide and its tip is at half the width.
          path.lineTo(itemWidth / 2 - 20, 0);
          path.lineTo(itemWidth / 2, -30);
          path.lineTo(itemWidth / 2 + 20, 0);
        } else {
          // Left-aligned case: the tip rises from the top-left corner, which sits over the point.
          path.lineTo(0, -30);
          path.lineTo(40, 0);
        }
      }
      path.lineTo(itemWidth + 0, 0);
      path.lineTo(itemWidth + 0, itemHeight + 0);
      path.lineTo(0, itemHeight + 0);
      path.lineTo(0, 0);
      // 一定要记住每次都偏移坐标轴到目标位置，也就是x，y开始的位置
      path.offset(offset.x + x, offset.y + y);
    } else {
      path = new Path();
      path.moveTo(0, 0);
      path.lineTo(itemWidth + 0, 0);
      path.lineTo(itemWidth + 0, itemHeight + 0);
      if (x > (viewGroup.getWidth() - itemWidth)) {
        // Box above the point: the tip hangs 30 px below the bottom edge, on the same side as in
        // the top-pointer cases.
        path.lineTo(itemWidth, itemHeight + 2 * 20 - 10);
        path.lineTo(itemWidth - 40, itemHeight + 0);
        path.lineTo(0, itemHeight + 0);

      } else {
        if (x > (itemWidth / 2)) {
          path.lineTo(itemWidth / 2 + 20, itemHeight + 0);
          path.lineTo(itemWidth / 2, itemHeight + 2 * 20 - 10);
          path.lineTo(itemWidth / 2 - 20, itemHeight + 0);
          path.lineTo(0, itemHeight + 0);
        } else {
          path.lineTo(40, itemHeight + 0);
          path.lineTo(0, itemHeight + 2 * 20 - 10);
          path.lineTo(0, itemHeight + 0);
        }
      }
      path.lineTo(0, 0);
      path.offset(offset.x + x, offset.y + y);
    }


    // The fill is drawn before the stroke, so the border stays visible on top of the white fill.
    canvas.drawPath(path, paint_fill);
    canvas.drawPath(path, paint_stroke);
    // Moves the origin to the box's top-left corner so that draw(canvas) renders the inflated text
    // views inside the drawn outline.
    canvas.translate(x + offset.x, y + offset.y);
    draw(canvas);

    canvas.restoreToCount(saveId);
  }
}
