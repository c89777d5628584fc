/*
 * Shows the result of a WeatherRequest in the text view of its WeatherClickListener. Success
 * writes the WeatherInfo's string form, failure shows the message in a long toast, and
 * cancellation does nothing.
 */
package com.ralvevan.android.hzbjz.ui.activity.demos;

import android.widget.Toast;

import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

class WeatherCallback extends ValueListener<RequestDemoActivity.WeatherInfo> {

	final WeatherClickListener listener;
	WeatherCallback(WeatherClickListener listener){
		this.listener = listener;
	}

    @Override
    public void onSuccess(RequestDemoActivity.WeatherInfo weatherInfo) {
        listener.textView.setText(weatherInfo.toString());
    }

    @Override
    public void onFailure(int i, ApiException e, String s) {
        Toast.makeText(listener.activity, s, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCancelled() {

    }
}
