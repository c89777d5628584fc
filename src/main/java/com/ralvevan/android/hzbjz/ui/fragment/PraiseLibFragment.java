/*
 * Shows a fixed library of sixteen built-in praise images in a pull-to-refresh list with pulling
 * turned off. The class id comes in through the fragment arguments set by newInstance, is read in
 * onCreate and is handed to the list adapter, so the arguments must be in place before onCreate
 * runs. onCreateView inflates the layout, wires the title bar so its left area finishes the
 * activity, and builds the list. Each entry's width and height come from decoding only the bounds
 * of a raw resource, so no full bitmap is ever loaded.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.PraiseInfo;
import com.ralvevan.android.hzbjz.ui.adapter.PraiseListAdapter;
import com.ralvevan.android.hzbjz.ui.widget.TitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PraiseLibFragment extends BaseFragment {

    /**
     * The target class for the praises. It stays 0 when the fragment was created without
     * arguments.
     */
    private long classId;
    private PullToRefreshListView praiseListView;
    private List<PraiseInfo> praiseList;

    /**
     * Stores the class id under "classId" in the fragment arguments, which Android keeps when it
     * recreates the fragment.
     */
    public static PraiseLibFragment newInstance(long classId) {
        PraiseLibFragment fragment = new PraiseLibFragment();
        Bundle args = new Bundle();
        args.putLong("classId", classId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the plain constructor instead of
        // newInstance, and classId then keeps its default of 0.
        if (getArguments() != null) {
            classId = getArguments().getLong("classId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_praise_lib, container, false);
        TitleBar titleBar = (TitleBar) rootView.findViewById(R.id.title_bar);
        praiseListView = (PullToRefreshListView) rootView.findViewById(R.id.plv_praise_lib);
        titleBar.setTitleBarOnClickListener(new PraiseLibTitleBarListener(this));
        // DISABLED turns off both pull directions, because this list is fixed and has nothing to
        // refresh or page through.
        praiseListView.setMode(PullToRefreshBase.Mode.DISABLED);
        initList();
        return rootView;
    }

    /**
     * A new list is made on every view creation, so recreating the view does not duplicate the
     * entries.
     */
    private void initList() {
        praiseList = new ArrayList<>();
        populateList();
    }

    // Builds the built-in praise images from raw resources, measuring each one's size.
    private void populateList(){
        // Every entry follows the same pattern: measure the raw resource, then build a PraiseInfo
        // from the resource name, the caption, null and zero values, and the measured width and
        // height.
        BitmapFactory.Options daxiongguilaiOptions = readImageBounds(R.raw.daxiongguilai);
        PraiseInfo daxiongguilaiInfo = new PraiseInfo(0L,"daxiongguilai", "大熊归来", null,0L,0L,0L,daxiongguilaiOptions.outWidth,daxiongguilaiOptions.outHeight);

        BitmapFactory.Options guonianhaoOptions = readImageBounds(R.raw.guonianhao);
        PraiseInfo guonianhaoInfo = new PraiseInfo(0L,"guonianhao", "过年好", null,0L,0L,0L,guonianhaoOptions.outWidth,guonianhaoOptions.outHeight);

        BitmapFactory.Options haokaixinyaOptions = readImageBounds(R.raw.haokaixinya);
        PraiseInfo haokaixinyaInfo = new PraiseInfo(0L,"haokaixinya", "好开心呀", null,0L,0L,0L,haokaixinyaOptions.outWidth,haokaixinyaOptions.outHeight);

        BitmapFactory.Options kankanwodelihaiOptions = readImageBounds(R.raw.kankanwodelihai);
        PraiseInfo kankanwodelihaiInfo = new PraiseInfo(0L,"kankanwodelihai", "看看我的厉害", null,0L,0L,0L,kankanwodelihaiOptions.outWidth,kankanwodelihaiOptions.outHeight);

        BitmapFactory.Options kankanwoyouduoqiangzhuangOptions = readImageBounds(R.raw.kankanwoyouduoqiangzhuang);
        PraiseInfo kankanwoyouduoqiangzhuangInfo = new PraiseInfo(0L,"kankanwoyouduoqiangzhuang", "看看我有多强壮", null,0L,0L,0L,kankanwoyouduoqiangzhuangOptions.outWidth,kankanwoyouduoqiangzhuangOptions.outHeight);

        BitmapFactory.Options laizhuawoyaOptions = readImageBounds(R.raw.laizhuawoya);
        PraiseInfo laizhuawoyaInfo = new PraiseInfo(0L,"laizhuawoya", "来抓我呀", null,0L,0L,0L,laizhuawoyaOptions.outWidth,laizhuawoyaOptions.outHeight);

        BitmapFactory.Options laoshinihaoaOptions = readImageBounds(R.raw.laoshinihaoa);
        PraiseInfo laoshinihaoaInfo = new PraiseInfo(0L,"laoshinihaoa", "老师你好啊", null,0L,0L,0L,laoshinihaoaOptions.outWidth,laoshinihaoaOptions.outHeight);

        BitmapFactory.Options laoshinizhenbangOptions = readImageBounds(R.raw.laoshinizhenbang);
        PraiseInfo laoshinizhenbangInfo = new PraiseInfo(0L,"laoshinizhenbang", "老师你真棒", null,0L,0L,0L,laoshinizhenbangOptions.outWidth,laoshinizhenbangOptions.outHeight);

        BitmapFactory.Options laoshiwoxihuanniOptions = readImageBounds(R.raw.laoshiwoxihuanni);
        PraiseInfo laoshiwoxihuanniInfo = new PraiseInfo(0L,"laoshiwoxihuanni", "老师我喜欢你", null,0L,0L,0L,laoshiwoxihuanniOptions.outWidth,laoshiwoxihuanniOptions.outHeight);

        BitmapFactory.Options shengdanjiekuaileOptions = readImageBounds(R.raw.shengdanjiekuaile);
        PraiseInfo shengdanjiekuaileInfo = new PraiseInfo(0L,"shengdanjiekuaile", "圣诞节快乐", null,0L,0L,0L,shengdanjiekuaileOptions.outWidth,shengdanjiekuaileOptions.outHeight);

        BitmapFactory.Options wananOptions = readImageBounds(R.raw.wanan);
        PraiseInfo wananInfo = new PraiseInfo(0L,"wanan", "晚安", null,0L,0L,0L,wananOptions.outWidth,wananOptions.outHeight);

        BitmapFactory.Options wohenkuOptions = readImageBounds(R.raw.wohenku);
        PraiseInfo wohenkuInfo = new PraiseInfo(0L,"wohenku", "我很酷", null,0L,0L,0L,wohenkuOptions.outWidth,wohenkuOptions.outHeight);

        BitmapFactory.Options wotiaowugeinikanOptions = readImageBounds(R.raw.wotiaowugeinikan);
        PraiseInfo wotiaowugeinikanInfo = new PraiseInfo(0L,"wotiaowugeinikan", "我跳舞给你看", null,0L,0L,0L,wotiaowugeinikanOptions.outWidth,wotiaowugeinikanOptions.outHeight);

        BitmapFactory.Options woyaoshuijiaoleOptions = readImageBounds(R.raw.woyaoshuijiaole);
        PraiseInfo woyaoshuijiaoleInfo = new PraiseInfo(0L,"woyaoshuijiaole", "我要睡觉了", null,0L,0L,0L,woyaoshuijiaoleOptions.outWidth,woyaoshuijiaoleOptions.outHeight);

        BitmapFactory.Options xigezaobaOptions = readImageBounds(R.raw.xigezaoba);
        PraiseInfo xigezaobaInfo = new PraiseInfo(0L,"xigezaoba", "洗个澡吧", null,0L,0L,0L,xigezaobaOptions.outWidth,xigezaobaOptions.outHeight);

        BitmapFactory.Options xiuxiyixiabaOptions = readImageBounds(R.raw.xiuxiyixiaba);
        PraiseInfo xiuxiyixiabaInfo = new PraiseInfo(0L,"xiuxiyixiaba", "休息一下吧", null,0L,0L,0L,xiuxiyixiabaOptions.outWidth,xiuxiyixiabaOptions.outHeight);

        // Insertion order is display order, and the entries are added alphabetically by resource
        // name, so a new image belongs at its alphabetical place.
        praiseList.add(daxiongguilaiInfo);
        praiseList.add(guonianhaoInfo);
        praiseList.add(haokaixinyaInfo);
        praiseList.add(kankanwodelihaiInfo);
        praiseList.add(kankanwoyouduoqiangzhuangInfo);
        praiseList.add(laizhuawoyaInfo);
        praiseList.add(laoshinihaoaInfo);
        praiseList.add(laoshinizhenbangInfo);
        praiseList.add(laoshiwoxihuanniInfo);
        praiseList.add(shengdanjiekuaileInfo);
        praiseList.add(wananInfo);
        praiseList.add(wohenkuInfo);
        praiseList.add(wotiaowugeinikanInfo);
        praiseList.add(woyaoshuijiaoleInfo);
        praiseList.add(xigezaobaInfo);
        praiseList.add(xiuxiyixiabaInfo);

        // The class id from the arguments goes to the adapter together with the list, so every
        // entry shares the same target class.
        PraiseListAdapter adapter = new PraiseListAdapter(praiseList,getActivity(),classId);
        praiseListView.setAdapter(adapter);
    }

    // Decodes only the bounds of the resource, without loading the bitmap.
    @NonNull
    private BitmapFactory.Options readImageBounds(int id) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeResource returns no bitmap and only fills outWidth
        // and outHeight, which is why its return value is ignored. If decoding fails, those fields
        // are -1.
        opt.inJustDecodeBounds = true;
        // Calls getActivity(), so it must run while the fragment is attached, as it does from
        // onCreateView.
        BitmapFactory.decodeResource(getActivity().getResources(),id,opt);
        return opt;
    }
}
