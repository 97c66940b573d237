/*
 * A Glide bitmap transformation that first center-crops the image to the requested size, then
 * redraws it through a shader clipped to a rounded-rectangle path. Only the corners named by the
 * chosen CornerType are rounded, and the rest stay square. The radius is converted once at
 * construction, and equals, hashCode and the disk cache key all derive from that radius and the
 * corner type, so images with different shapes never share a cache entry.
 */
package com.pelvilin.lib.common.business.common;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.common.utils.android.UIUtils;

import java.security.MessageDigest;
import java.util.Objects;

public class GlideRoundedCornersTransform extends CenterCrop {
    /**
     * Feeds both hashCode and the disk cache key, so changing this string stops earlier cached
     * results from matching.
     */
    private static final String ID = "com.bumptech.glideGlideRoundedCornersTransform.1";
    /**
     * These bytes go into the disk cache key, followed by the radius and corner type.
     */
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);
    private static final int VERSION = 1;
    /**
     * Holds the value returned by UIUtils.dp2px, not the radius passed in; drawing and cache keys
     * both use this stored value.
     */
    private float mRadius;
    private CornerType mCornerType;

    /**
     * Each name lists the corners that receive the radius; every corner it leaves out is drawn
     * square.
     */
    public enum CornerType {
        ALL,
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT,

        TOP,
        BOTTOM,
        LEFT,
        RIGHT,

        TOP_LEFT_BOTTOM_RIGHT,
        TOP_RIGHT_BOTTOM_LEFT,
        TOP_LEFT_TOP_RIGHT_BOTTOM_RIGHT,
        TOP_RIGHT_BOTTOM_RIGHT_BOTTOM_LEFT
    }

    public GlideRoundedCornersTransform(float radius, CornerType cornerType) {
        this.mRadius = UIUtils.dp2px(radius);
        this.mCornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping runs first, so the corners are drawn at the final output size and the radius is
        // not scaled along with the source image.
        Bitmap transform = super.transform(pool, toTransform, outWidth, outHeight);
        return roundCrop(pool, transform);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (null == source) {
            return null;
        }

        int width = source.getWidth();
        int height = source.getHeight();
        // ARGB_8888 keeps an alpha channel, so the area outside the rounded path can stay
        // transparent. When the pool has no bitmap of this size, a fresh one is allocated.
        Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (null == bitmap) {
            bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // The source and target are the same size, so the shader maps pixels one to one. CLAMP
        // only matters outside the source bounds, which the path never reaches.
        BitmapShader bitmapShader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(bitmapShader);
        paint.setAntiAlias(true);
        drawRoundRect(canvas, paint, new Path(), width, height);
        return bitmap;
    }

    private void drawRoundRect(Canvas canvas, Paint paint, Path path, int width, int height) {
        float radius = mRadius;
        // Path.addRoundRect takes four (x, y) radius pairs in clockwise order: top-left,
        // top-right, bottom-right, bottom-left. For example, BOTTOM_LEFT sets indices 6 and 7, and
        // TOP_LEFT_BOTTOM_RIGHT sets indices 0, 1, 4 and 5.
        switch (mCornerType) {
            case ALL:
                drawPath(new float[]{radius, radius, radius, radius, radius, radius, radius, radius},
                        canvas, paint, path, width, height);
                break;

            case TOP_LEFT:
                drawPath(new float[]{radius, radius, 0, 0, 0, 0, 0, 0},
                        canvas, paint, path, width, height);
                break;
            case TOP_RIGHT:
                drawPath(new float[]{0, 0, radius, radius, 0, 0, 0, 0},
                        canvas, paint, path, width, height);
                break;
            case BOTTOM_LEFT:
                drawPath(new float[]{0, 0, 0, 0, 0, 0, radius, radius},
                        canvas, paint, path, width, height);
                break;
            case BOTTOM_RIGHT:
                drawPath(new float[]{0, 0, 0, 0, radius, radius, 0, 0},
                        canvas, paint, path, width, height);
                break;

            case TOP:
                drawPath(new float[]{radius, radius, radius, radius, 0, 0, 0, 0},
                        canvas, paint, path, width, height);
                break;
            case BOTTOM:
                drawPath(new float[]{0, 0, 0, 0, radius, radius, radius, radius},
                        canvas, paint, path, width, height);
                break;
            case LEFT:
                drawPath(new float[]{radius, radius, 0, 0, 0, 0, radius, radius},
                        canvas, paint, path, width, height);
                break;
            case RIGHT:
                drawPath(new float[]{0, 0, radius, radius, radius, radius, 0, 0},
                        canvas, paint, path, width, height);
                break;

            case TOP_LEFT_BOTTOM_RIGHT:
                drawPath(new float[]{radius, radius, 0, 0, radius, radius, 0, 0},
                        canvas, paint, path, width, height);
                break;
            case TOP_RIGHT_BOTTOM_LEFT:
                drawPath(new float[]{0, 0, radius, radius, 0, 0, radius, radius},
                        canvas, paint, path, width, height);
                break;
            case TOP_LEFT_TOP_RIGHT_BOTTOM_RIGHT:
                drawPath(new float[]{radius, radius, radius, radius, radius, radius, 0, 0},
                        canvas, paint, path, width, height);
                break;
            case TOP_RIGHT_BOTTOM_RIGHT_BOTTOM_LEFT:
                drawPath(new float[]{0, 0, radius, radius, radius, radius, radius, radius},
                        canvas, paint, path, width, height);
                break;
            default:
                throw new RuntimeException("RoundedCorners type not belong to CornerType");
        }
    }

    private void drawPath(float[] corners, Canvas canvas, Paint paint, Path path, int width, int height) {
        // The rectangle spans the whole bitmap, so only the rounded corners are cut away.
        RectF rectF = new RectF(0, 0, width, height);
        path.addRoundRect(rectF, corners, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean equals(Object o) {
        // Equal only with the same radius and corner type, which matches hashCode and the cache
        // key below.
        return o instanceof GlideRoundedCornersTransform
                && ((GlideRoundedCornersTransform) o).mRadius == mRadius
                && ((GlideRoundedCornersTransform) o).mCornerType == mCornerType;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, together with the constant ID.
        return Objects.hash(ID, mRadius, mCornerType);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The radius and the corner name are joined as text; for instance, a radius of 16 px with
        // TOP gives "16.0TOP".
        messageDigest.update((mRadius + mCornerType.name()).getBytes(CHARSET));
    }
}
