/*
 * Animation that grows a view to 110% over the first half of its time and shrinks it back to 100%
 * over the second half. Once initialize has set the pivot, scaling happens about the view's
 * centre. Before initialize both pivots are 0, and the scale is applied about the origin instead.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ZoomAnimation extends Animation {
	private float pivotX;
	private float pivotY;

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation transformation) {
		if (interpolatedTime <= 0.5F) {
			// At time 0.5 the scale reaches 1.0 + 0.2 × 0.5 = 1.1.
			float scale = 1.0F + 0.2F * interpolatedTime;
			if (this.pivotX == 0.0F && this.pivotY == 0.0F)
				transformation.getMatrix().setScale(scale, scale);
			else
				transformation.getMatrix().setScale(scale, scale, this.pivotX,
						this.pivotY);
		} else {
			// Starts at 1.1 at time 0.5 and reaches 1.1 − 0.5 × 0.2 = 1.0 at time 1, so the two
			// halves meet at 1.1.
			float scale = 1.1F - (interpolatedTime - 0.5F) * 0.2F;
			if (this.pivotX == 0.0F && this.pivotY == 0.0F)
				transformation.getMatrix().setScale(scale, scale);
			else
				transformation.getMatrix().setScale(scale, scale, this.pivotX,
						this.pivotY);
		}
	}

	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);

		// The pivot is the centre of the animated view, in the view's own coordinates.
		this.pivotX = (width * 0.5F);
		this.pivotY = (height * 0.5F);
	}
}
