/*
 * Shows two linked wheels for picking a province and one of its cities, with an OK button and a
 * tappable mask that have their own listeners. Province data comes once from the AreaRepository
 * singleton when the view is created. ProvinceAdapter and CityAdapter turn that data into wheel
 * rows and fade rows by their distance from the current index. The constructor inflates the
 * layout, wires the buttons and calls initWheelView, which seeds both wheels at index 0 and
 * attaches scroll and change listeners that hold this picker; show makes the view visible and asks
 * for focus.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.City;
import com.ralvevan.android.hzbjz.entity.Province;
import com.ralvevan.android.hzbjz.util.AreaRepository;

import java.util.List;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class CityPickerView extends LinearLayout {
    WheelView provinceView;
    WheelView cityView;
    OnCityPickedListener pickerListener;

    /**
     * Field initializers run before the constructor body, so the list is loaded before
     * initWheelView reads it; it must hold at least one province.
     */
    List<Province> provinces = AreaRepository.getInstance().getProvinces();
    CityAdapter cityAdapter;

    ProvinceAdapter provinceAdapter;

    public CityPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_city_picker, this, true);

        // Being focusable in touch mode lets the requestFocus in show succeed while the user is
        // touching the screen.
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.findViewById(R.id.btnOK).setOnClickListener(new CityPickerDoneClickListener(this));
        // Runs after inflation because it looks up the wheels by id.
        initWheelView();
        this.findViewById(R.id.mask).setOnClickListener(new CityPickerCancelClickListener(this));
    }

    public void setOnPickerDoneListener(OnCityPickedListener listener) {
        this.pickerListener = listener;
    }

    /**
     * Though written after the constructor, this initializer runs before the constructor body, so
     * initWheelView attaches a non-null listener.
     */
    OnWheelScrollListener scrollListener = new ProvinceScrollListener(this);

    public void initWheelView() {
        provinceView = (WheelView) findViewById(R.id.province);
        cityView = (WheelView) findViewById(R.id.city);

        provinceAdapter = new ProvinceAdapter(getContext(), 0);
        provinceView.setViewAdapter(provinceAdapter);
        provinceView.setCurrentItem(0);
        provinceView.addScrollingListener(scrollListener);
        provinceView.addChangingListener(new CityWheelChangedListener(this));

        // The city wheel starts with the first province's cities, matching the province wheel at
        // index 0.
        Province p = provinces.get(0);
        cityAdapter = new CityAdapter(getContext(),
                p.cities.toArray(new City[p.cities.size()]), 0);
        cityView.setViewAdapter(cityAdapter);
        cityView.setCurrentItem(0);
        cityView.addChangingListener(new DistrictWheelChangedListener(this));
    }

    public void show() {
        setVisibility(VISIBLE);
        // requestFocus returns false when the view cannot take focus; the result is only logged.
        Log.d("test", String.valueOf(requestFocus()));
    }

    public class ProvinceAdapter extends ArrayWheelAdapter<Province> {
        private int selectedIndex;
        private int currentIndex;

        public ProvinceAdapter(Context context, int currentIndex) {
            // The base adapter gets an array snapshot of the provinces, while row text is read
            // from the list by index.
            super(context, provinces.toArray(new Province[provinces.size()]));
            this.currentIndex = currentIndex;
        }

        public void setCurrentValue(int currentIndex) {
            this.currentIndex = currentIndex;
            notifyDataChangedEvent();
        }

        @Override
        public CharSequence getItemText(int index) {
            return provinces.get(index).name;
        }

        @Override
        protected void configureTextView(TextView textView) {
            super.configureTextView(textView);
            // Colour by distance from currentIndex: 0 is opaque black, 1 alpha 0x33, 2 alpha 0x11,
            // anything farther fully transparent; e.g. current 4 and row 6 give 0x11000000.
            switch (Math.abs(selectedIndex - currentIndex)) {
                case 0:
                    textView.setTextColor(0xff000000);
                    break;
                case 1:
                    textView.setTextColor(0x33000000);
                    break;
                case 2:
                    textView.setTextColor(0x11000000);
                    break;
                default:
                    textView.setTextColor(0);
            }
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Records the index before the base getItem builds the row, which calls
            // configureTextView, so the colour is chosen for this row.
            selectedIndex = index;
            return super.getItem(index, cachedView, parent);
        }
    }

    public class CityAdapter extends ArrayWheelAdapter<City> {
        private City[] cities;
        private int selectedIndex;
        private int currentIndex;

        /**
         * Keeps the array because getItemText reads city names from it by index.
         */
        public CityAdapter(Context context, City[] cities, int currentIndex) {
            super(context, cities);
            this.cities = cities;
            this.currentIndex = currentIndex;
        }

        public void setCurrentValue(int currentIndex) {
            this.currentIndex = currentIndex;
            notifyDataChangedEvent();
        }

        @Override
        public CharSequence getItemText(int index) {
            return cities[index].name;
        }

        @Override
        protected void configureTextView(TextView textView) {
            super.configureTextView(textView);

            // Same distance-based fading as in ProvinceAdapter.
            switch (Math.abs(selectedIndex - currentIndex)) {
                case 0:
                    textView.setTextColor(0xff000000);
                    break;
                case 1:
                    textView.setTextColor(0x33000000);
                    break;
                case 2:
                    textView.setTextColor(0x11000000);
                    break;
                default:
                    textView.setTextColor(0);
            }
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            selectedIndex = index;
            return super.getItem(index, cachedView, parent);
        }
    }

    public interface OnCityPickedListener {
        void onPickerDone(Province province, City city);
    }
}
