/*
 * Shows one project's construction-unit table, its list of major problems and the current weather,
 * and saves edits to the units and problems. onActivityCreated finds the views, loads units,
 * phases and problems for the project in the "project" argument, and starts a location request.
 * The location callbacks pick cached or network weather. Row taps open a popup whose callbacks
 * edit or delete a unit, and add buttons create a problem or open AddConstructActivity. The
 * onEventMainThread handlers reload lists, and saveInputs copies row text into the problems before
 * writing both lists.
 */
package com.alrebex.roomacceptance.fragment.imageprogress;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.ProblemAdapter;
import com.alrebex.roomacceptance.adapter.ProjectSituationAdapter;
import com.alrebex.roomacceptance.callback.DeleteConfirmClickListener;
import com.alrebex.roomacceptance.listener.SizeCallback;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.IPProjectProblemMgr;
import com.alrebex.roomacceptance.mgr.LocationCityPrefs;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.SgdwMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.mgr.WeatherInfoMgr;
import com.alrebex.roomacceptance.model.IPMonthStatusInfo;
import com.alrebex.roomacceptance.model.IPProjectProblem;
import com.alrebex.roomacceptance.model.LocationModel;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.ResponseWeatherInfo;
import com.alrebex.roomacceptance.model.Sgdw;
import com.alrebex.roomacceptance.model.WeatherInfo;
import com.alrebex.roomacceptance.model.eventbuspojo.EventUpdateProblem;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.AddConstructActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.util.DrawableUtil;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.RoomAcceptanceUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.ItemMenuPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the row popup's action listener. onSizeChanged opens the tapped unit for editing
 * and onOffsetChanged asks to delete it; onLocationFinish and onLocationError feed the weather
 * lookup.
 */
public class ProjectInputFragment extends BaseFragment
        implements View.OnClickListener, SizeCallback, LocationModel.OuterLocationChangeListener {

    /**
     * Created on the first row tap and reused afterwards; each tap resets its position and dismiss
     * listener.
     */
    private ItemMenuPopup itemOperationPopup;
    private IPMonthStatusInfo projectInfo;
    /**
     * Holds the user id from UserSession and is stamped on each problem added here.
     */
    private String operatorName; // 操作人

    private ImageView weatherIcon1;
    private ImageView weatherIcon2;
    private TextView weatherText;

    private ListView projectInputListView;

    private ListView problemListView;
    private ImageView problemAddButton;

    private ImageView constructAddButton;
    private ScrollView mainScrollView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_input, container, false);
        return view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first because initData attaches adapters and a header to the list
        // views it finds, and bindListeners needs those views too.
        initViews();
        initData();
        bindListeners();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The location model is created in initData; stopping it here ends location updates once
        // the fragment is gone.
        locationModel.stopLocation();
    }

    private void initViews() {

        weatherIcon1 = (ImageView)findView(R.id.weather1img);
        weatherIcon2 = (ImageView)findView(R.id.weather2img);
        weatherText = (TextView)findView(R.id.weathertext);

        projectInputListView = (ListView) findView(R.id.lv_project_input);
        problemAddButton = (ImageView) findView(R.id.problem_addimg);
        problemListView = (ListView) findView(R.id.problemlv);
        constructAddButton = (ImageView) findView(R.id.construct_addimg);
        mainScrollView = (ScrollView)findView(R.id.mainscroll);

    }

    private List<Sgdw> constructList;
    private SgdwMgr constructMgr;
    private ProjectSituationAdapter constructAdapter;
    private List<PhasesInfo> phasesList;
    private void initData() {

        constructMgr = new SgdwMgr(getContext());
        // The fragment must be created with arguments holding a serializable IPMonthStatusInfo
        // under "project", or this line fails.
        projectInfo = (IPMonthStatusInfo) getArguments().getSerializable("project");
        operatorName = UserSession.getUserId(getContext());

        View headView = View.inflate(getContext(), R.layout.item_child_elv_project_situration_image_table_head, null);
        (headView.findViewById(R.id.selectedview)).setVisibility(View.GONE);
        (headView.findViewById(R.id.head_lienview)).setVisibility(View.VISIBLE);
        // The header is added as not selectable, but it still takes list position 0, so every data
        // row's list position is one more than its constructList index.
        projectInputListView.addHeaderView(headView, null, false);
        constructList = new ArrayList<>();

        constructList.addAll(constructMgr.getByProject(projectInfo.getProjectCode()));
        phasesList = new ArrayList<>();

        PhasesInfoMgr phasesMgr = new PhasesInfoMgr(getContext());
        phasesList.addAll(phasesMgr.listByUserProjectType(projectInfo.getProjectCode(), true, "1"));

        constructAdapter = new ProjectSituationAdapter(mActivity, constructList, phasesList);
        projectInputListView.setAdapter(constructAdapter);
        projectInputListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                if (itemOperationPopup == null) {
                    itemOperationPopup = new ItemMenuPopup(getContext(), 1);
                    itemOperationPopup.setActionListener(ProjectInputFragment.this);
                }

                // ListView有一个HeaderView
                itemOperationPopup.setPosition(position - 1);
                // The listener is replaced on every tap, so dismissal restores the normal
                // background of the row most recently tapped.
                itemOperationPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        view.findViewById(R.id.selectedview).setBackgroundResource(R.drawable.selector_table_item_bg);
                    }
                });
                itemOperationPopup.showAnchoredTo(view);

                // The row stays highlighted while the popup is open.
                view.findViewById(R.id.selectedview).setBackgroundResource(R.drawable.shape_table_item_press_bg);
            }
        });

        // 重大问题
        problemList = new ArrayList<>();
        problemMgr = new IPProjectProblemMgr(getContext());
        problemList.addAll(problemMgr.findByProjectCode(projectInfo.getProjectCode()));
        problemAdapter = new ProblemAdapter(getContext(), problemList);
        problemListView.setAdapter(problemAdapter);

        weatherInfoMgr = new WeatherInfoMgr(getContext());

        // 定位获取当前城市和天气
        locationModel = new LocationModel(getActivity().getApplicationContext());
        locationModel.registerListener(this);
        // Results arrive through onLocationFinish or onLocationError, which then load the weather.
        locationModel.requestLocation(0, true);
    }

    private void bindListeners() {

        problemAddButton.setOnClickListener(this);
        constructAddButton.setOnClickListener(this);

        // Touching the page or either list passes the view to focusAndHideKeyboard; the listener
        // returns false, so scrolling and row taps still work.
        findView(R.id.alllayout).setOnTouchListener(this.touchListener);
        problemListView.setOnTouchListener(this.touchListener);
        projectInputListView.setOnTouchListener(this.touchListener);
    }

    @Override
    public void onClick(View v) {
        // Quick repeat taps are dropped, so a double tap does not add two problems.
        if (ViewUtils2.isFastClick()) return;
        int id = v.getId();
        if (id == R.id.problem_addimg) { // 新增问题
            IPProjectProblem problem = new IPProjectProblem();
            RoomAcceptanceUtils.stampProblemChanged(problem, operatorName);
            problem.setProjectCode(projectInfo.getProjectCode());
            // The new problem's zsn is one past the project's current maximum: if the largest
            // stored zsn is 4, it gets 5.
            problem.setZsn(problemMgr.getMaxZsn(projectInfo.getProjectCode())+1L);
            // The problem is saved at once and then placed at index 0, so it appears as the top
            // row of the list.
            problemMgr.save(problem);
            problemList.add(0,problem);
            problemAdapter.notifyDataSetChanged();
        } else if (id == R.id.construct_addimg) { // 新增施工单位
            startAddConstructActivity(null);
        }

    }

    /**
     * Passing null opens the screen for a new unit; a non-null unit is sent under "key_sgdw" so
     * the screen edits it.
     */
    public void startAddConstructActivity(Sgdw sgdw) {
        Intent intent = new Intent(getContext(), AddConstructActivity.class);
        intent.putExtra("key_project_code", projectInfo.getProjectCode());
        // 更新
        if (sgdw != null) {
            intent.putExtra("key_sgdw", sgdw);
        }
        startActivity(intent);
    }

    @Override
    public void onEventMainThread(String triggerName) {
        // Only the event named after AddConstructActivity reloads the table, replacing the list
        // contents from the store so the adapter's list reference stays valid.
        if (triggerName.equals(AddConstructActivity.class.getName())) {
            constructList.clear();
            constructList.addAll(constructMgr.getByProject(projectInfo.getProjectCode()));
            constructAdapter.notifyDataSetChanged();

            // The scroll is posted so it runs after the list has laid out the reloaded rows and
            // reaches the new bottom.
            mainScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mainScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }
    }

    @Override
    public void onSizeChanged(int position, int from) {
        // The position is already a constructList index, since the header offset was removed when
        // the popup was shown.
        startAddConstructActivity(constructList.get(position));
    }

    @Override
    public void onOffsetChanged(final int position, int type) {
        // The confirm dialog is opened by calling onClick(null) directly. The unit is removed from
        // the store and the list only when the user confirms.
        new DeleteConfirmClickListener(getContext(), new DeleteConfirmClickListener.OnConfirmListener() {
            @Override
            public void onConfirm() {
                Sgdw sgdw = constructList.get(position);
                constructMgr.deleteConstruct(sgdw);
                constructList.remove(position);
                constructAdapter.notifyDataSetChanged();
            }
        }).onClick(null);
    }

    /**
     * 保存项目基础填报内容
     * @param isSubmit 是否是最终提交, true:要验证
     */
    public boolean saveInputs(boolean isSubmit) {
        // The edit fields are matched to problems by index, so field i must belong to problemList
        // item i.
        List<EditText> problemLVEdits = ViewUtils2.findEditTexts(problemListView);

        // When submitting, the first empty description shows a toast and returns false before
        // anything is written. Descriptions before it have already been copied into their problems
        // but are not saved.
        if (isSubmit) {
            for (int i = 0; i < problemLVEdits.size(); i++) {
                String problemDesc = problemLVEdits.get(i).getText().toString().trim();
                if (StringUtils.isEmpty(problemDesc)) {
                    ViewUtils2.showToastMessage(getContext(), 17, "请先完善重大问题必填内容");
                    return false;
                } else {
                    problemList.get(i).setProblemDesc(problemDesc);
                }
            }

        } else {
            // A draft save copies every description, including empty ones, without checking.
            for (int i = 0; i < problemLVEdits.size(); i++) {
                String problemDesc = problemLVEdits.get(i).getText().toString().trim();
                problemList.get(i).setProblemDesc(problemDesc);
            }
        }
        // Both lists are written in full for drafts and submits alike.
        problemMgr.insertBatch(problemList);

        constructMgr.insertBatch(constructList);

        return true;
    }

    private ProblemAdapter problemAdapter;
    private List<IPProjectProblem> problemList;
    private IPProjectProblemMgr problemMgr;
    /**
     * 3 hours is 10,800,000 ms, the age limit for weather cached under the located city; the
     * 24-hour limit, 86,400,000 ms, applies to the fallback used when no city is known.
     */
    public static final long CITY_WEATHER_CACHE_MILLIS = 3 * 60 * 60 * 1000L;
    public static final long LOCATION_WEATHER_CACHE_MILLIS = 24 * 60 * 60 * 1000L;

    private LocationModel locationModel;//定位
    private WeatherInfoMgr weatherInfoMgr;

    /**
     * 从网络获取天气
     * @param city
     */
    private void fetchWeatherFromNetwork(String city) {
        // With no city there is nothing to query, so no request is sent.
        if (StringUtils.isEmpty(city)) {
            return;
        }
        AcceptanceApi.postCityQuery(city, UserSession.getUserId(getContext()), new StringCallBack.ResponseListener() {

            @Override
            public void onSuccess(String result, Object o) {
                try {
                    ResponseWeatherInfo response = JsonUtil.fromJson(result, ResponseWeatherInfo.class);
                    // The update time is set to now before saving, so the freshness checks in
                    // loadWeatherByCity measure age from this fetch.
                    if (response.isSuccess()) {
                        WeatherInfo info = response.getData();
                        if (info != null) {
                            WeatherInfoMgr weatherInfoMgr = new WeatherInfoMgr(getContext());
                            info.setUpdateTime(System.currentTimeMillis());
                            weatherInfoMgr.save(info);
                            showWeather(info);
                        }
                    }
                } catch (Exception e) {
                    // A parse failure is only printed, and the weather shown stays as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String o, int i, String request) {
                // A network error is only logged; the weather text keeps its previous value.
                Log.d("J", "errorCode:" + i + "---" + request + "---errorMsg:" + o.toString());
            }
        });
    }

    /**
     * @param city 为空时使用最近缓存的天气
     */
    private void loadWeatherByCity(String city) {
        if (!StringUtils.isEmpty(city)) {
            // The empty check above ensures the city has at least one character. A trailing "市" is
            // removed, so "北京市" is looked up and queried as "北京".
            if ("市".equals(city.substring(city.length() - 1))) {
                city = city.substring(0, city.length() - 1);
            }
            WeatherInfo cityWeatherInfo = weatherInfoMgr.findByCity(city);
            // The age is compared as an absolute value. A record saved two hours ago is 7,200,000
            // ms old, which is under 10,800,000, so it is shown without a request.
            if (cityWeatherInfo != null && Math.abs(System.currentTimeMillis() - cityWeatherInfo.getUpdateTime()) < CITY_WEATHER_CACHE_MILLIS) { // 天气缓存3个小时失效
                // use cache
                showWeather(cityWeatherInfo);
            } else {
                fetchWeatherFromNetwork(city);
            }
        } else {
            // Without a city there is no network call: the latest stored weather is shown only if
            // it is under a day old, and otherwise nothing changes.
            WeatherInfo locationWeatherInfo = weatherInfoMgr.getLatest();
            if (locationWeatherInfo != null
                    && Math.abs(System.currentTimeMillis() - locationWeatherInfo.getUpdateTime()) < LOCATION_WEATHER_CACHE_MILLIS) {
                showWeather(locationWeatherInfo);
            }
        }
    }

    private String getWeatherIconName(String string) {
        // The icon code gets a "d" prefix to form a drawable name: code "1" becomes "d1".
        return "d" + string;
    }

    private void showWeather(final WeatherInfo info) {
        // The update is posted to the UI thread so it is safe to call from the network callback as
        // well as the main thread.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // 天气图标
                String img1 = info.getImg1();
                if (!StringUtils.isEmpty(img1)) {
                    String pngName = getWeatherIconName(img1);
                    int imageResId = DrawableUtil.getResourceIdByName(getContext(), pngName);
                    // The icon is set only when a drawable with that name exists; otherwise the
                    // current image stays.
                    if (imageResId > 0) {
                        weatherIcon1.setImageResource(imageResId);
                    }
                }
                // Only one icon is used, so the second is always hidden.
                weatherIcon2.setVisibility(View.GONE);
                StringBuilder sb = new StringBuilder("");

                // The text is built as weather, then the temperatures in brackets: weather "晴"
                // with temps "20" and "28" gives "晴(20--28 ℃)", and without temp2 it gives "晴(20
                // ℃)".
                sb.append(info.getWeather()).append("(");
                sb.append(info.getTemp1());
                String temp2 = info.getTemp2();
                if (!StringUtils.isEmpty(temp2)) {
                    sb.append("--").append(temp2);
                }
                sb.append(" ℃)");
                weatherText.setText(sb.toString());
            }
        });
    }

    @Override
    public void onLocationFinish(BDLocation bdLocation) {
        String locCity = bdLocation.getCity();
        // A located city is stored for later. If the location has no city, the last stored one is
        // used; if that is empty too, loadWeatherByCity falls back to the latest cached weather.
        if (!StringUtils.isEmpty(locCity)) {
            LocationCityPrefs.setLocationCity(getContext(), locCity);
        } else {
            locCity = LocationCityPrefs.getLocationCity(getContext());
        }
        loadWeatherByCity(locCity);
    }

    @Override
    public void onLocationError() {
        // On a location failure, weather is loaded from the last stored city, or from the latest
        // cache if none was stored.
        loadWeatherByCity(LocationCityPrefs.getLocationCity(getContext()));
    }

    /**
     * 重大问题增删改立即更新
     * @param eventUpdateProblem
     */
    public void onEventMainThread(EventUpdateProblem eventUpdateProblem) {
        // The list is cleared and refilled from the store rather than replaced, because the
        // adapter holds this same list object.
        problemList.clear();
        problemList.addAll(problemMgr.findByProjectCode(projectInfo.getProjectCode()));
        problemAdapter.notifyDataSetChanged();
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The touched view and the add-problem button are handed to focusAndHideKeyboard;
            // returning false leaves the touch for the view's normal handling.
            ViewUtils2.focusAndHideKeyboard(v, problemAddButton);
            return false;
        }
    };

    /**
     * Returns whatever the weather view shows, which is only weather data once showWeather has
     * run.
     */
    public String getWeatherText() {
        return weatherText.getText().toString();
    }
}
