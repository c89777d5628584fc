// Replacement of the kankan Android wheel widget for this app: listener for current-item changes.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
