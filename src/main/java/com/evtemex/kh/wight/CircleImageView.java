/*
 * Draws the current drawable as a center-cropped circle with an optional ring around it. The
 * constructor reads the ring width and color from XML attributes. onDraw asks getBitmap for a
 * bitmap, which is rebuilt and wrapped in a clamped BitmapShader only when the drawable object
 * changes. It then scales the shader so the bitmap's shorter side spans the inner circle's
 * diameter, centers it, and strokes the ring afterwards over the outer band.
 */
package com.evtemex.kh.wight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evtemex.kh.R;

/**
 * 圆形图片，外面一圈边框（border_width、border_color）
 */
public class CircleImageView extends ImageView {

    /**
     * Ring width in pixels from border_width, 0 when unset. It is subtracted from the image
     * circle's radius, so the ring and the image touch without overlapping.
     */
    private final int borderWidth;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();

    /**
     * Drawable the cached bitmap was made from, compared by identity to detect a new image.
     */
    private Drawable shaderDrawable;
    private Bitmap bitmap;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK));
        a.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
        // A stroke is centered on its path, which is why onDraw draws the ring at radius minus
        // half this width: the ring then spans from radius minus borderWidth out to radius.
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Fits the shorter side; e.g. a 200x100 view gives center (100, 50) and radius 50.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        Bitmap b = getBitmap();
        if (b != null) {
            // 图片居中裁剪后填满圆
            float size = (radius - borderWidth) * 2;
            // With radius 50 and border 5 the image circle is 90 wide. A 300x180 bitmap gets scale
            // 90/180 = 0.5 and becomes 150x90, and the translate puts its center on (cx, cy), so
            // the extra width is cropped equally on both sides.
            float scale = size / Math.min(b.getWidth(), b.getHeight());
            shaderMatrix.setScale(scale, scale);
            shaderMatrix.postTranslate(cx - b.getWidth() * scale / 2, cy - b.getHeight() * scale / 2);
            // getBitmap returned non-null, so it has set a shader on bitmapPaint; only the local
            // matrix changes per frame.
            bitmapPaint.getShader().setLocalMatrix(shaderMatrix);
            canvas.drawCircle(cx, cy, radius - borderWidth, bitmapPaint);
        }
        if (borderWidth > 0) {
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }

    /**
     * 当前图片的位图，图片变了才重新生成
     */
    private Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        if (drawable != shaderDrawable) {
            shaderDrawable = drawable;
            bitmap = null;
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else if (drawable != null) {
                // Drawables with no intrinsic size, such as a color, are rendered at the view
                // size, and at least 1 pixel because createBitmap rejects zero sizes.
                int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(getWidth(), 1);
                int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(getHeight(), 1);
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bitmap);
                drawable.setBounds(0, 0, w, h);
                drawable.draw(c);
            }
            // No drawable clears the shader; onDraw then skips the image and draws only the ring.
            bitmapPaint.setShader(bitmap == null ? null
                    : new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        return bitmap;
    }
}
