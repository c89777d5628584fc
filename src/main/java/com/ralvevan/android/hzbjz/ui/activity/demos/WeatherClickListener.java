/*
 * Sends a new WeatherRequest on every click, wired to a WeatherCallback that writes into this
 * listener's text view. Unlike the download button, repeated clicks are not blocked.
 */
package com.ralvevan.android.hzbjz.ui.activity.demos;

import android.view.View;
import android.widget.TextView;

class WeatherClickListener implements View.OnClickListener {

	final RequestDemoActivity activity;
	final TextView textView;
	WeatherClickListener(RequestDemoActivity activity, TextView textView){
		this.activity = activity;
		this.textView = textView;
	}

    @Override
    public void onClick(View v) {
        RequestDemoActivity.WeatherRequest weatherRequest = activity.new WeatherRequest(new WeatherCallback(this));
        weatherRequest.execute();
    }
}
