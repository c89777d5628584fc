/*
 * Shows a text from its arguments and opens the request demo screen when the view is tapped.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;

/**
 * 占位Fragment，点击打开demo页面
 */
public class PlaceholderFragment extends BaseFragment {

  /**
   * Stores the text under "text", the key onCreateView reads back.
   */
  public static Bundle buildArguments(String text) {

    Bundle args = new Bundle();

    args.putString("text", text);

    return args;
  }

  public static PlaceholderFragment newInstance(String text) {

    PlaceholderFragment placeholderFragment = new PlaceholderFragment();

    placeholderFragment.setArguments(buildArguments(text));

    return placeholderFragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // Requires arguments set through newInstance or buildArguments.
    View view = inflater.inflate(R.layout.fragment_place_holder, container, false);

    ((TextView)view.findViewById(R.id.name)).setText(getArguments().getString("text"));

    // The whole root view is the click target.
    view.setOnClickListener(new DemoClickListener(this));

    return view;
  }
}
