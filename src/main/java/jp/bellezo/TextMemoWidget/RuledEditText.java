/*
 * Draws evenly spaced grey horizontal rules under an EditText's text. Each constructor runs init
 * to build one stroke Paint. onDraw paints the rules with that Paint and then calls the normal
 * text drawing, so the text lands on top of the lines.
 */
package jp.bellezo.TextMemoWidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class RuledEditText extends EditText {
    // 枠線(ルール)の色
    private static final int RULE_COLOR = Color.rgb(200, 200, 200);
    /**
     * Built once by init and reused on every draw, so onDraw allocates nothing for the rules.
     */
    private Paint mPaint;

    public RuledEditText(Context context) {
        super(context);
        init();
    }

    public RuledEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RuledEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(RULE_COLOR);
        mPaint.setAntiAlias(false);
        // A width of 0 draws a one-pixel hairline whatever the canvas scale, and with
        // anti-aliasing off the grey rule stays crisp.
        mPaint.setStrokeWidth(0);
    }

    /**
     * 罫線を引いてから文字列を描画
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Any exception here, such as a zero line height making the division throw, only skips the
        // rules; the text below is still drawn.
        try {
            // 開始点左端x座標
            int left = getTotalPaddingLeft();
            // 終了点右端x座標
            int right = getMeasuredWidth() - getTotalPaddingRight();
            // 左端<右端の場合のみルールを引く
            if (left < right) {
                // 1行分の高さ
                int lineHeight = getLineHeight();
                // 領域の高さをライン数を指定
                int height = Math.max(getMeasuredHeight() / lineHeight, getLineCount());
                // Rules fall between rows, so n rows need n-1 lines. For example, a 300px view
                // with 40px lines and 3 text lines gives max(7, 3) = 7 rows, 6 rules and a 6<<2 =
                // 24 float array of x/y pairs.
                int numOfSubLines = height - 1;
                if (height > 1) {
                    // 表示行数が1より大の場合、点(left,y1)から点(right,y1)と点(left,y2)から点(right,y2)...を要素に持つ配列を作成
                    float[] points = new float[numOfSubLines << 2];
                    int i = 0;
                    // The first rule sits one pixel below the first row's bottom edge, and each
                    // later rule is one line height further down.
                    int y = getTotalPaddingTop() + lineHeight + 1;
                    for (int j = 1; j < height; j++) {
                        points[i++] = left;
                        points[i++] = y;
                        points[i++] = right;
                        points[i++] = y;
                        y += lineHeight;
                    }
                    // 線(ルール)を引く
                    canvas.drawLines(points, mPaint);
                }
            }
        } catch (Exception e) {
            // ignore
        }

        // 親クラスの処理呼び出し
        super.onDraw(canvas);
    }
}
