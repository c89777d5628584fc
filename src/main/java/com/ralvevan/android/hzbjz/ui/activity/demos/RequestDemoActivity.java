/*
 * Demo screen for the request layer, a settings layout and share buttons. onCreate fills the
 * SettingLayout and wires seven share buttons, a download button and a weather button. The click
 * listeners are separate classes that reach back into this activity. WeatherRequest fetches JSON
 * from the configured weather host and turns its weatherinfo object into a WeatherInfo.
 * ApkDownloadTask saves a file into the public downloads folder.
 */
package com.ralvevan.android.hzbjz.ui.activity.demos;

import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.request.base.DownloadProtocol;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.request.base.ProtocolListener;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.ui.activity.BaseActivity;
import com.ralvevan.android.hzbjz.ui.widget.settings.CheckBoxSettingItem;
import com.ralvevan.android.hzbjz.ui.widget.settings.EditTextSettingItem;
import com.ralvevan.android.hzbjz.ui.widget.settings.SettingGroup;
import com.ralvevan.android.hzbjz.ui.widget.settings.SettingLayout;
import com.ralvevan.android.hzbjz.ui.widget.settings.TextSettingItem;
import com.ralvevan.android.hzbjz.util.BaiduLocationHelper;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import org.json.JSONObject;

public class RequestDemoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_request_demo;
    }

    /**
     * Read once when the class is initialised, through Hzb.getContext(), so it does not depend on
     * any activity instance.
     */
    private static final String WEATHER_BASE_URL = Hzb.getContext().getString(R.string.config_weather_host);

    /**
     * Path returned by WeatherRequest.notifyStart and paired with WEATHER_BASE_URL.
     */
    public static final String WEATHER_PATH = "data/sk/101010100.html";

    // ApkDownload
    ApkDownloadTask downloadTask;
    private BaiduLocationHelper locationManager = BaiduLocationHelper.getInstance();

    /**
     * onJsonSuccess stores the parsed WeatherInfo in weatherInfo, and getResult returns it
     * afterwards; before that it is null.
     */
    class WeatherRequest extends JsonProtocol {

        private WeatherInfo weatherInfo;

        protected WeatherRequest(ValueListener<WeatherInfo> handler) {
            super(handler);
        }

        @Override
        protected String getBaseUrl() {
            return WEATHER_BASE_URL;
        }

        @Override
        protected void onJsonSuccess(JSONObject json) {
            // Only the nested weatherinfo object is kept; the rest of the response is ignored.
            this.weatherInfo = new WeatherInfo(json.optJSONObject("weatherinfo"));
        }

        @Override
        protected HttpRequest.HttpMethod notifyCancelled() {
            return HttpRequest.HttpMethod.GET;
        }

        protected WeatherInfo getWeatherInfo() {
            return this.weatherInfo;
        }

        @Override
        protected String notifyStart() {
            return WEATHER_PATH;
        }

		@Override
		protected Object getResult() {
			return getWeatherInfo();
		}
    }
    
    /**
     * Inner class, so getBaseUrl can read the activity's string resources. The file always goes to
     * the same fixed name in the public downloads folder.
     */
    class ApkDownloadTask extends DownloadProtocol<Void> {

        protected ApkDownloadTask(ProtocolListener<Void> handler) {
            super(handler);
        }

        @Override
        protected String getBaseUrl() {
            return getString(R.string.config_download_host);
        }

        @Override
        protected String createDownloadPath() {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    .getAbsolutePath() + File.separator + "DemoDownload.apk";
        }

        @Override
        protected String notifyStart() {
            return "4.12.12/miui_MI2Beta_4.12.12_1e3cc768e8_4.4.zip";
        }

        @Override
        protected HttpRequest.HttpMethod notifyCancelled() {
            return HttpRequest.HttpMethod.GET;
        }
    }
    
    /**
     * Fields are read with optString and optInt, so a missing key gives an empty string or 0
     * instead of an exception.
     */
    class WeatherInfo {

        String city;
        int temp;
        String time;

        public WeatherInfo(JSONObject json) {
            this.city = json.optString("city");
            this.temp = json.optInt("temp");
            this.time = json.optString("time");
        }

        @Override
        public String toString() {
            // Example: city A, temp 20 and time 10:00 give "A: 20 (10:00)".
            return this.city + ": " + this.temp + " (" + this.time + ")";
        }
    }
    
    /**
     * Builds three groups. The first is untitled and holds a text item. The second is titled and
     * holds a text item and an editable text item. The third is untitled and holds a checkbox that
     * starts checked.
     */
    private void addSettings(SettingLayout settingLayout) {
        SettingGroup nullGroup = settingLayout.addGroup();
        nullGroup.addItem(TextSettingItem.newInstance(this, "Name", "Hello"));

        SettingGroup group = settingLayout.addGroup("测试");
        TextSettingItem item = TextSettingItem.newInstance(this, "Name2", "Hello1");
        EditTextSettingItem item2 = EditTextSettingItem.newInstance(this, "Name3", "Hello2");
        group.addItem(item);
        group.addItem(item2);

        settingLayout.addGroup().addItem(CheckBoxSettingItem.newInstance(this, "Switch", true));
    }

    /**
     * 配置分享示例按钮
     */
    private void setupShareDemoButtons() {
        ((Button) findViewById(R.id.demo_title)).setOnClickListener(new ShareTitleClickListener(this));
        ((Button) findViewById(R.id.demo_content)).setOnClickListener(new ShareContentClickListener(this));
        ((Button) findViewById(R.id.demo_image)).setOnClickListener(new ShareLinkClickListener(this));
        ((Button) findViewById(R.id.demo_title_content)).setOnClickListener(new ShareTitleContentClickListener(this));
        ((Button) findViewById(R.id.demo_title_image)).setOnClickListener(new ShareTitleImageClickListener(this));
        ((Button) findViewById(R.id.demo_content_image)).setOnClickListener(new ShareContentImageClickListener(this));
        ((Button) findViewById(R.id.demo_title_content_image)).setOnClickListener(new ShareTitleContentImageClickListener(this));
    }

    
	@Override
    protected void onCreate(Bundle state) {
		super.onCreate(state);

        addSettings((SettingLayout) findViewById(R.id.demo_setting_layout));

        // The same text view shows both the weather result and the download status.
        final TextView textView = (TextView) findViewById(R.id.weather_text);
        final Button button = (Button)findViewById(R.id.button_download);

        setupShareDemoButtons();

        // The button is passed too, so DownloadCallback can reset its label after a cancel.
        button.setOnClickListener(new DownloadClickListener(this, textView, button));

        ((Button) findViewById(R.id.button_weather)).setOnClickListener(new WeatherClickListener(this, textView));
    }
}
