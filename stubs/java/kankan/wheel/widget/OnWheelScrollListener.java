// Replacement of the kankan Android wheel widget for this app: listener around a touch scroll.
package kankan.wheel.widget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
