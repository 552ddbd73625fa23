package unnamed;

/**
 * dp/px conversion, same as DensityUtil2 (dip2px, dp2px, dpToPx...), kept under this name for
 * the callers that use it.
 */
public class DensityUtil extends DensityUtil2 {
}
