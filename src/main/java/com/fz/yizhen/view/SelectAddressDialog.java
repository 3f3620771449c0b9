/*
 * Shows a bottom dialog for choosing an address in three levels: province, city and area. Each
 * level has its own AreaAdapter, and one RecyclerView shows them one at a time, switched by tabs.
 * getData fetches a level's list from the Buy.GetArea service by parent id and depth 1, 2 or 3.
 * Each response fills that level's adapter and, depending on tabIndex, switches the list and
 * rebuilds the tabs through initTitle. A click records the item in mCurrentAddress, clears the
 * lower levels and loads the next one; picking an area, or a city named "其他市", reports the address
 * to the host activity and dismisses. Both click handling and response handling read and write
 * tabIndex.
 */
package com.fz.yizhen.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.feeljoy.utils.DensityUtils;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.SystemUtils;
import com.feeljoy.utils.ToastUtils;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.listener.OnItemClickListener;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.AreaAdapter;
import com.fz.yizhen.bean.Address;
import com.fz.yizhen.bean.Area;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SelectAddressDialog extends DialogFragment {
    /**
     * Tab positions follow the order initTitle adds titles in: province, city, area.
     */
    private static final int INDEX_TAB_PROVINCE = 0;
    private static final int INDEX_TAB_CITY = 1;
    private static final int INDEX_TAB_AREA = 2;
    /**
     * Compared with adapter selected positions and with List.indexOf results, where -1 means not
     * found.
     */
    private static final int INDEX_INVALID = -1;
    private TabLayout mTab;
    private RecyclerView mDisplay;
    private ImageView mClose;
    private AreaAdapter mProviceAdapter;
    private AreaAdapter mCityAdapter;
    private AreaAdapter mAreaAdapter;
    /**
     * Which level is on screen; item clicks read from the adapter this index names, so it has to
     * match the adapter in mDisplay.
     */
    private int tabIndex = INDEX_TAB_PROVINCE;
    /**
     * A working copy, filled in level by level and handed to the callback when the choice is
     * complete.
     */
    private Address mCurrentAddress; //当前选择的地址
    /**
     * Set only when the host activity implements the interface; otherwise a completed choice still
     * closes the dialog but is not reported.
     */
    private OnAddressSelectCallBack mCallBack;
    /**
     * Tab texts, one per chosen level, plus "请选择" while no area is chosen.
     */
    private List<String> mTitles;
    private FrameLayout mProgressBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.default_dialog);
        // The callback is taken from the activity, not from a target or parent fragment.
        if (getActivity() instanceof OnAddressSelectCallBack) {
            mCallBack = (OnAddressSelectCallBack) getActivity();
        }
        // With no arguments mCurrentAddress stays null, and initView starts a fresh Address.
        if (getArguments() != null) {
            // A copy, so that a dialog closed halfway through a choice leaves the caller's address
            // as it was.
            mCurrentAddress = new Gson().fromJson(new Gson().toJson(getArguments().getSerializable("ADDRESS")), Address.class);
        }
    }

    @Override
    public void onStart() {
        // The window is sized once the dialog exists: full screen width, 400 dp high, at the
        // bottom, with a popup animation.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = DensityUtils.getScreenW(getActivity());
            lp.gravity = Gravity.BOTTOM;
            lp.windowAnimations = R.style.PopupWindowAnimation;
            window.setLayout(DensityUtils.getScreenW(getActivity()), DensityUtils.dip2px(getActivity(), 400));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_selectadd, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be found in initView before initEvent attaches listeners to them.
        initView();
        initEvent();
    }

    private void initView() {
        mTab = getView().findViewById(R.id.add_tab);
        mProgressBar = getView().findViewById(R.id.progressBar);
        mDisplay = getView().findViewById(R.id.add_display);
        mClose = getView().findViewById(R.id.add_close);
        mTab.setTabMode(TabLayout.MODE_SCROLLABLE);
        mProviceAdapter = new AreaAdapter("");
        mCityAdapter = new AreaAdapter("");
        mAreaAdapter = new AreaAdapter("");
        // The province list is the default; restoring an earlier address switches to the area list
        // below.
        mDisplay.setLayoutManager(new LinearLayoutManager(getActivity()));
        mDisplay.setAdapter(mProviceAdapter);
        mTitles = new ArrayList<>();
        if (mCurrentAddress != null) { //有选择过的地址
            mProviceAdapter.setCurrentSelectId(mCurrentAddress.getProvince_id());
            mCityAdapter.setCurrentSelectId(mCurrentAddress.getCity_id());
            mAreaAdapter.setCurrentSelectId(mCurrentAddress.getArea_id());
            // tabIndex is set to the area level, and the list to the area list, before loading. The
            // level 1 and 2 responses then only fill in missing names and selections and do not
            // switch the list away.
            tabIndex = INDEX_TAB_AREA;
            mDisplay.setAdapter(mAreaAdapter);
            // The three requests run at the same time and may answer in any order; with
            // cache-first mode each may answer twice, from cache and then from the network.
            getData("", 1);  //获取所有的省
            getData(mCurrentAddress.getProvince_id(), 2); //获取对应省的所有市
            getData(mCurrentAddress.getCity_id(), 3); //获取对应市的所有区
        } else {
            // Fresh start: the deep-1 response arrives while tabIndex is province, so it shows
            // provinces and builds the tabs.
            mCurrentAddress = new Address();
            mTitles.add("请选择");
            getData("", 1);
        }

    }

    private void initEvent() {
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mDisplay.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseRefreshQuickAdapter adapter, View view, int position) {
                // The switch uses tabIndex, not the adapter passed in.
                switch (tabIndex) {
                    case INDEX_TAB_PROVINCE: //选择省份
                        Area provinceIn = mProviceAdapter.getItem(position);
                        //更新选择item
                        mProviceAdapter.setCurrentSelectId(provinceIn.getArea_id());
                        mProviceAdapter.notifyDataSetChanged();
                        //记录当前地址为选择省份
                        mCurrentAddress.setProvince_id(provinceIn.getArea_id());
                        mCurrentAddress.setProvince_name(provinceIn.getArea_name());
                        //清除市、县区信息
                        mCurrentAddress.setCity_id("");
                        mCurrentAddress.setCity_name("");
                        mCurrentAddress.setArea_id("");
                        mCurrentAddress.setArea_name("");
                        //隐藏之前的选择，并加载当前省份的所有子城市
                        mCityAdapter.getData().clear();
                        mAreaAdapter.getData().clear();
                        mCityAdapter.setCurrentSelectId("");
                        mAreaAdapter.setCurrentSelectId("");
                        // Flow after this call: tabIndex is still province, so the deep-2 response
                        // shows the cities and calls initTitle, whose titles are [province, 请选择].
                        // Selecting tab 1 then fires onTabSelected, which sets tabIndex to city.
                        getData(provinceIn.getArea_id(), 2);
                        break;
                    case INDEX_TAB_CITY: //选择城市
                        Area cityIn = mCityAdapter.getItem(position);
                        //更新选择item
                        mCityAdapter.setCurrentSelectId(cityIn.getArea_id());
                        mCityAdapter.notifyDataSetChanged();
                        //记录当前地址为选择城市
                        mCurrentAddress.setCity_id(cityIn.getArea_id());
                        mCurrentAddress.setCity_name(cityIn.getArea_name());
                        //清除县区信息
                        mCurrentAddress.setArea_id("");
                        mCurrentAddress.setArea_name("");
                        mAreaAdapter.getData().clear();
                        mAreaAdapter.setCurrentSelectId("");
                        // A city named "其他市" has no area level, so the address is reported at once
                        // with empty area id and name.
                        if (cityIn.getArea_name().equals("其他市")) {//其他市不用选择县区，
                            initTitle(); //更新tab显示
                            if (mCallBack != null) {
                                mCallBack.onAddressSelect(mCurrentAddress);
                            }
                            dismiss();
                        } else { //加载城市对应的县区
                            // The deep-3 response, with tabIndex at city, rebuilds the tabs as
                            // [province, city, 请选择], selects tab 2 and moves to the area level.
                            getData(cityIn.getArea_id(), 3);
                        }
                        break;
                    case INDEX_TAB_AREA: //选择县区
                        Area areaIn = mAreaAdapter.getItem(position);
                        //更新选择item
                        mAreaAdapter.setCurrentSelectId(areaIn.getArea_id());
                        //记录当前地址为选择县区
                        mCurrentAddress.setArea_id(areaIn.getArea_id());
                        mCurrentAddress.setArea_name(areaIn.getArea_name());
                        mAreaAdapter.setCurrentSelectId(areaIn.getArea_id());
                        mAreaAdapter.notifyDataSetChanged();
                        // The placeholder title is replaced, though initTitle rebuilds mTitles
                        // from mCurrentAddress right after.
                        mTitles.set(mTitles.size() - 1, areaIn.getArea_name());
                        initTitle(); //更新tab显示
                        if (mCallBack != null) {
                            // The callback gets the working copy, never the Address passed in the
                            // arguments.
                            mCallBack.onAddressSelect(mCurrentAddress);
                        }
                        dismiss();
                        break;
                }
            }
        });

        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Changing tabs only swaps the adapter and scrolls to that level's selected item;
                // no data is fetched again.
                switch (tab.getPosition()) {
                    case INDEX_TAB_PROVINCE: //选择省份
                        tabIndex = INDEX_TAB_PROVINCE;
                        mDisplay.setAdapter(mProviceAdapter);
                        if (mProviceAdapter.getCurrentSelectPosition() != INDEX_INVALID) {
                            mDisplay.getLayoutManager().scrollToPosition(mProviceAdapter.getCurrentSelectPosition());
                        }
                        break;
                    case INDEX_TAB_CITY: //选择城市
                        tabIndex = INDEX_TAB_CITY;
                        mDisplay.setAdapter(mCityAdapter);
                        if (mCityAdapter.getCurrentSelectPosition() != INDEX_INVALID) {
                            mDisplay.getLayoutManager().scrollToPosition(mCityAdapter.getCurrentSelectPosition());
                        }
                        break;
                    case INDEX_TAB_AREA: //选择县区
                        tabIndex = INDEX_TAB_AREA;
                        mDisplay.setAdapter(mAreaAdapter);
                        if (mAreaAdapter.getCurrentSelectPosition() != INDEX_INVALID) {
                            mDisplay.getLayoutManager().scrollToPosition(mAreaAdapter.getCurrentSelectPosition());
                        }
                        break;
                }
                tabIndex = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Titles come from whichever names in mCurrentAddress are non-empty, with "请选择" added while
     * the area name is empty.
     */
    private void initTitle() {
        mTitles.clear();
        if (!TextUtils.isEmpty(mCurrentAddress.getProvince_name())) {
            mTitles.add(mCurrentAddress.getProvince_name());
        }
        if (!TextUtils.isEmpty(mCurrentAddress.getCity_name())) {
            mTitles.add(mCurrentAddress.getCity_name());
        }
        if (!TextUtils.isEmpty(mCurrentAddress.getArea_name())) {
            mTitles.add(mCurrentAddress.getArea_name());
        } else {
            mTitles.add("请选择");
        }
        //防止Tab没有清除
        if (mTab.getTabCount() > mTitles.size()) {
            mTab.removeTabAt(mTab.getTabCount() - 1);
        }
        // Existing tabs are renamed in place, and only missing positions get new tabs.
        for (int i = 0; i < mTitles.size(); i++) {
            if (mTab.getTabAt(i) != null) {
                mTab.getTabAt(i).setText(mTitles.get(i));
            } else {
                mTab.addTab(mTab.newTab().setText(mTitles.get(i)));
            }

        }
        mTab.setScrollPosition(mTitles.size() - 1, 0, true);
        // Selecting the last tab fires onTabSelected when the selection changes, and that sets
        // tabIndex and the adapter for the new level.
        mTab.getTabAt(mTitles.size() - 1).select();
    }

    private void getData(String parentId, final int deep) {
        // Without a network only a toast is shown: no request is made and the progress bar stays
        // hidden.
        if (!SystemUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showLongToast(R.string.error_net);
        }else{
            mProgressBar.setVisibility(View.VISIBLE);
            // With FIRST_CACHE_THEN_REQUEST a cached list is delivered first, then the network
            // one, so onSuccess can run twice per call.
            PostRequest request = OkGo.post("https://api.shop.example/Public/api/").tag(this)
                    .params("service", "Buy.GetArea")
                    .params("ParentID", parentId)
                    .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST);
            request.execute(new JsonCallback<FzResponse<List<Area>>>() {
                @Override
                public void onCacheSuccess(FzResponse<List<Area>> listFzResponse, Call call) {
                    super.onCacheSuccess(listFzResponse, call);
                    // A cache hit goes through the same handling as a network answer, with a null
                    // Response.
                    onSuccess(listFzResponse,call,null);
                }

                @Override
                public void onSuccess(FzResponse<List<Area>> listFzResponse, Call call, Response response) {
                    if (listFzResponse.flag == FzConfig.SUCCESS) {
                        // The list is replaced before any matching, so indexOf below searches the
                        // fresh data.
                        if (deep == 1) {
                            mProviceAdapter.replaceAll(listFzResponse.data);
                            // Only when provinces are the current level is the list shown and the
                            // tab row rebuilt.
                            if (tabIndex == INDEX_TAB_PROVINCE){
                                mDisplay.setAdapter(mProviceAdapter);
                                initTitle();
                            }
                            //更新省份界面
                            if (tabIndex == INDEX_TAB_AREA && ((!TextUtils.isEmpty(mCurrentAddress.getProvince_id()) && TextUtils.isEmpty(mCurrentAddress.getProvince_name())) || mProviceAdapter.getCurrentSelectPosition() == INDEX_INVALID)) {
                                //选择过县区但还未选择过省、但初始化默认地址为某个县区；
                                int index = mProviceAdapter.getData().indexOf(new Area(mCurrentAddress.getProvince_id()));
                                // An Area built from the stored id is matched through Area.equals;
                                // when nothing matches, the name and selection stay unset.
                                if (index != INDEX_INVALID){
                                    mProviceAdapter.setCurrentSelectPosition(index);
                                    mCurrentAddress.setProvince_name(mProviceAdapter.getData().get(index).getArea_name());
                                    initTitle();
                                    mDisplay.setAdapter(mAreaAdapter);
                                    // tabIndex and the list are held at the area level, so
                                    // restoring never moves the view away from areas.
                                    tabIndex = INDEX_TAB_AREA;
                                }
                            }

                        } else if (deep == 2) {
                            mCityAdapter.replaceAll(listFzResponse.data);
                            // After a province click tabIndex is still province, so the arriving
                            // cities take over the list.
                            if (tabIndex == INDEX_TAB_PROVINCE){
                                mDisplay.setAdapter(mCityAdapter);
                                initTitle();
                            }
                            //更新市界面
                            if (tabIndex == INDEX_TAB_AREA && ((!TextUtils.isEmpty(mCurrentAddress.getCity_id()) && TextUtils.isEmpty(mCurrentAddress.getCity_name())) || mCityAdapter.getCurrentSelectPosition() == INDEX_INVALID)) {
                                //选择过县区但还未选择过市、但初始化默认地址为某个县区；
                                int index = mCityAdapter.getData().indexOf(new Area(mCurrentAddress.getCity_id()));
                                // Same lookup as for provinces, filling in the city name for a
                                // restored address.
                                if (index != INDEX_INVALID) {
                                    mCityAdapter.setCurrentSelectPosition(index);
                                    mCurrentAddress.setCity_name(mCityAdapter.getData().get(index).getArea_name());
                                    initTitle();
                                    mDisplay.setAdapter(mAreaAdapter);
                                    tabIndex = INDEX_TAB_AREA;
                                }
                            }
                        } else if (deep == 3) {
                            mAreaAdapter.replaceAll(listFzResponse.data);
                            //更新县区界面
                            if (tabIndex == INDEX_TAB_AREA && ((!TextUtils.isEmpty(mCurrentAddress.getArea_id()) && TextUtils.isEmpty(mCurrentAddress.getArea_name())) || mAreaAdapter.getCurrentSelectPosition() == INDEX_INVALID)) {
                                //选择过县区但还未选择过县区、但初始化默认地址为某个县区；
                                int index = mAreaAdapter.getData().indexOf(new Area(mCurrentAddress.getArea_id()));
                                // Fills in the area name and selection for a restored address,
                                // when the area id is in the list.
                                if (index != INDEX_INVALID) {
                                    mAreaAdapter.setCurrentSelectPosition(index);
                                    mCurrentAddress.setArea_name(mAreaAdapter.getData().get(index).getArea_name());
                                }
                            }
                            // After a city click, or while restoring, the area list is shown and
                            // tabIndex ends at the area level.
                            if (tabIndex == INDEX_TAB_CITY || tabIndex == INDEX_TAB_AREA) {
                                initTitle();
                                mDisplay.setAdapter(mAreaAdapter);
                                tabIndex = INDEX_TAB_AREA;
                            }
                        }
                    } else {
                        // For a response without the success flag only its message is shown, and
                        // the lists are left as they were.
                        ToastUtils.showLongToast(listFzResponse.msg);
                    }
                    // Hidden after every handled response, whatever its flag.
                    mProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    ToastUtils.showLongToast(R.string.error_net);
                    // A request error only shows the network toast and hides the progress bar; the
                    // lists are not changed.
                    mProgressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Implemented by the host activity; it gets the filled working copy, whose area fields are
     * empty for a "其他市" choice.
     */
    public interface OnAddressSelectCallBack {
        void onAddressSelect(Address address);
    }
}
