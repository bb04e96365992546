/*
 * Android view animation that turns its target about the X, Y and Z axes at once, interpolating
 * each angle linearly and building each frame's matrix with a Camera. initialize resolves the
 * pivot from the type and value pairs before frames are drawn. pivotX and pivotY default to zero,
 * and at zero no pivot translation is applied. The optional scale is folded into the same matrix.
 */
package app.ui.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation {
    public final float fromDegreesX;
    public final float toDegreesX;
    public final float fromDegreesY;
    public final float toDegreesY;
    public final float fromDegreesZ;
    public final float toDegreesZ;
    public float pivotX;
    public float pivotY;
    public float pivotXValue = 0.0f;
    public float pivotYValue = 0.0f;
    public float scale = 1.0f;
    public final int pivotXType;
    public final int pivotYType;
    public final Camera camera = new Camera();

    public final Matrix matrix = new Matrix();

    public Rotate3dAnimation(float fromDegreesX, float toDegreesX, float fromDegreesY,
            float toDegreesY, float fromDegreesZ, float toDegreesZ, int pivotXType,
            float pivotXValue, int pivotYType, float pivotYValue) {
        this.fromDegreesX = fromDegreesX;
        this.toDegreesX = toDegreesX;
        this.fromDegreesY = fromDegreesY;
        this.toDegreesY = toDegreesY;
        this.fromDegreesZ = fromDegreesZ;
        this.toDegreesZ = toDegreesZ;
        this.pivotXValue = pivotXValue;
        this.pivotXType = pivotXType;
        this.pivotYValue = pivotYValue;
        this.pivotYType = pivotYType;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        final Matrix matrix = this.matrix;
        final Camera camera = this.camera;
        // save and restore bracket the rotations so they do not build up on the reused camera from
        // one frame to the next.
        camera.save();
        // Linear blend: going from 0 to 90 degrees, an interpolatedTime of 0.5 gives 45.
        final float degreesX = fromDegreesX + ((toDegreesX - fromDegreesX) * interpolatedTime);
        final float degreesY = fromDegreesY + ((toDegreesY - fromDegreesY) * interpolatedTime);
        final float degreesZ = fromDegreesZ + ((toDegreesZ - fromDegreesZ) * interpolatedTime);
        camera.rotateX(degreesX);
        camera.rotateY(degreesY);
        camera.rotateZ(degreesZ);
        camera.getMatrix(matrix);
        camera.restore();

        final float scale = this.scale;
        if (scale != 1.0f)
            matrix.postScale(scale, scale);

        // The pivot is applied when either coordinate is non-zero
        if (pivotX != 0.0f || pivotY != 0.0f) {
            // Moving the pivot to the origin before and back after makes rotation and scale happen
            // about it; with pivot (50, 50) the net matrix is T(50,50)·S·R·T(-50,-50).
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }
        t.getMatrix().set(matrix);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // resolveSize turns the type and value into pixels; for example, RELATIVE_TO_SELF with 0.5
        // and width 200 gives 100.
        this.pivotX = resolveSize(pivotXType, pivotXValue, width, parentWidth);
        this.pivotY = resolveSize(pivotYType, pivotYValue, height, parentHeight);
    }

}
