// Stand-in for androidx.percentlayout.widget.PercentLayoutHelper (not served): only its
// PercentLayoutInfo, the share of the parent's size a child of PercentRelativeLayout takes.
package androidx.percentlayout.widget;

public class PercentLayoutHelper {

    public static class PercentLayoutInfo {
        /** Share of the parent's width, 0..1; below 0 means unset. */
        public float widthPercent = -1f;
        /** Share of the parent's height, 0..1; below 0 means unset. */
        public float heightPercent = -1f;
    }
}
