package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Passes the touch events of TextViews to a gesture detector before the view handles them itself.
 */
public class GestureTouchListener implements View.OnTouchListener{

	/**
	 * Listener handed to both the detector and this class; null when built with the no-argument
	 * constructor.
	 */
	private GestureListenerAdapter listener = null;
	/**
	 * Stays null with the no-argument constructor, so every TextView event goes straight to the
	 * view.
	 */
	private ViewGestureDetector detector = null;
	/**
	 * Set from outside so that the ACTION_UP ending an already-handled gesture is swallowed. It is
	 * cleared on that UP or on the next DOWN.
	 */
	private boolean consumed;
	
	public GestureTouchListener() {
	}
	
	/**
	 * Creates a listener that feeds the given gesture listener through its own detector
	 */
	public GestureTouchListener(Context ctx, GestureListenerAdapter l) {
		listener = l;
		detector = new ViewGestureDetector(ctx, listener);
	}
	
	/**
	 * When set, the next ACTION_UP event is skipped and the flag is cleared
	 */
	public void setConsumed(boolean consumed) {
		this.consumed = consumed;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean ret = true;
		// A swallowed UP reaches neither the detector nor the TextView, and is still reported as
		// handled.
		if (event.getAction() == MotionEvent.ACTION_UP && consumed) {
			consumed = false;
		} else {
			// A new gesture drops any flag left over from an earlier one, so a stale flag never
			// eats a later tap.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				consumed = false;
			}

			if (v instanceof TextView) {
				try {
					if (null != detector) {
						ret = detector.detectTouch(v, event);
						// The TextView only sees events the detector did not claim.
						if (!ret) {
							ret = ((TextView) v).onTouchEvent(event);
						}
					} else {
						ret = ((TextView) v).onTouchEvent(event);
					}
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					ret = true;
				} catch (SecurityException sce) {
					sce.printStackTrace();
					ret = true;
				} catch (NullPointerException npe) {
					npe.printStackTrace();
					ret = false;
				}
			} else {
				// Touches on anything other than a TextView are never handled here.
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * Gesture detector that tells its listener which view the current event came from.
	 */
	public static class ViewGestureDetector extends GestureDetector {
		private GestureListenerAdapter listener;

		public ViewGestureDetector(Context context, GestureListenerAdapter listener) {
			super(context, listener);
			this.listener = listener;
		}

		/**
		 * Handles the Touch event of the view
		 */
		public boolean detectTouch(View v, MotionEvent event) {
			boolean detected = false;
			// The view is set only while onTouchEvent runs and is cleared in finally. Callbacks
			// the detector delivers later from its own handler, such as long press or confirmed
			// single tap, see a null view. Exceptions count as "not detected".
			try {
				if (null != listener)
					listener.setView(v);

				detected = this.onTouchEvent(event);

			} catch (Exception e) {
			} finally {
				if (null != listener)
					listener.setView(null);
			}

			return detected;
		}
	}

	/**
	 * Every callback returns false, so nothing is claimed unless a subclass overrides it.
	 */
	public static class GestureListenerAdapter implements GestureDetector.OnDoubleTapListener,
			GestureDetector.OnGestureListener {

		private View view;

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Calls the function to inherit
			return handleDoubleTap(view, e);
		}

		/**
		 * Override to handle a double tap on the given view
		 */
		public boolean handleDoubleTap(View v, MotionEvent e) {
			// Returning false lets the touch continue to the TextView.
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		/**
		 * Sets the view the current gesture belongs to
		 */
		public void setView(View v) {
			view = v;
		}
	}

}
