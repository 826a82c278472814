/*
 * Builds the project input screen for the project passed in the arguments: today's date, a weather
 * line, a list of construction units (Sgdw) and a list of major problems. onActivityCreated finds
 * the views, binds the click listeners and then loads data, and each step needs the one before it.
 * Weather goes from the location callback or the saved city, through the cache in loadWeather, to
 * a network fetch if needed, and then to showWeather. A row added with a button is saved through
 * its manager right away and put at the top of the list that the adapter shares. saveProblems
 * later copies the typed descriptions back and batch-saves both lists, and the onEventMainThread
 * handlers reload a list from its manager.
 */
package com.alrebex.roomacceptance.fragment.imageprogress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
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
import com.alrebex.roomacceptance.adapter.list.ProblemInputAdapter;
import com.alrebex.roomacceptance.adapter.list.SgdwAdapter;
import com.alrebex.roomacceptance.callback.DeleteConfirmClickListener;
import com.alrebex.roomacceptance.listener.SizeCallback;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.IPProjectProblemMgr;
import com.alrebex.roomacceptance.mgr.LocationCityPrefs;
import com.alrebex.roomacceptance.mgr.SgdwMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.mgr.WeatherInfoMgr;
import com.alrebex.roomacceptance.model.IPMonthStatusInfo;
import com.alrebex.roomacceptance.model.IPProjectProblem;
import com.alrebex.roomacceptance.model.LocationModel;
import com.alrebex.roomacceptance.model.ResponseWeatherInfo;
import com.alrebex.roomacceptance.model.Sgdw;
import com.alrebex.roomacceptance.model.WeatherInfo;
import com.alrebex.roomacceptance.model.eventbuspojo.EventUpdateProblem;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.AddConstructActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.DrawableUtil;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.RoomAcceptanceUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.ItemMenuPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目录入
 */
public class ProjectInputFragment2 extends BaseFragment implements View.OnClickListener, SizeCallback,LocationModel.OuterLocationChangeListener{

    /**
     * 3 * 3600 * 1000 = 10,800,000 ms. Weather cached for a known city is reused only while it is
     * younger than this.
     */
    public static final long WEATHER_CACHE_MILLIS = 3 * 3600 * 1000L; //天气缓存，3小时
    /**
     * 86,400,000 ms. This is the age limit for showing the newest cached weather when no city name
     * is known.
     */
    public static final long DAY_CACHE_MILLIS = 24 * 3600 * 1000L;  // 缓存1天

    /**
     * Read from the "project" argument. Its project code is the key for every manager query and
     * every new record.
     */
    private IPMonthStatusInfo statusInfo;
    /**
     * User id that is stamped onto each newly created problem or construction unit.
     */
    private String currentUser;
    private ImageView weatherIcon;
    private TextView weatherText;
    private TextView todayText;

    private ListView problemList;
    private View problemAddButton;
    /**
     * Owned by the fragment and shared with problemAdapter. saveProblems pairs index i here with
     * the i-th edit text found in problemList.
     */
    private List<IPProjectProblem> problems;
    private ProblemInputAdapter problemAdapter;

    /**
     * Shared with constructAdapter. Positions from the menu callbacks are used directly as indexes
     * into this list.
     */
    private List<Sgdw> constructs;
    private ListView constructList;
    private View constructAddButton;
    private SgdwAdapter constructAdapter;

    private WeatherInfoMgr weatherMgr;

    private ScrollView mainScroll;
    /**
     * Created on the first row click and then reused for every later click.
     */
    private ItemMenuPopup selectPopup;

    /**
     * Hides the soft keyboard on touch and returns false, so the touch is not consumed and the
     * view still handles it.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ViewUtils2.hideSoftInput(v, problemAddButton);
            return false;
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == container) {
            return null;
        }
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_project_input2, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters here. bindListeners uses the views found here, and initData sets adapters
        // on them.
        initViews();
        bindListeners();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the location updates that were started in initData.
        locationModel.stopLocation();
    }

    private void initViews(){
        weatherIcon = (ImageView) findView(R.id.weather1img);

        weatherText = (TextView) findView(R.id.weathertext);
        todayText = (TextView) findView(R.id.tvToday);
        constructList = (ListView) findView(R.id.lv_project_input);
        problemAddButton = findView(R.id.problem_addimg);
        problemList = (ListView) findView(R.id.problemlv);
        constructAddButton = findView(R.id.construct_addimg);
        mainScroll = (ScrollView) findView(R.id.mainscroll);
    }

    private void initData(){
        // The arguments must hold a serializable IPMonthStatusInfo under "project", because the
        // next steps call getProjectCode on it.
        statusInfo = (IPMonthStatusInfo) getArguments().getSerializable("project");
        currentUser = UserSession.getUserId(getContext());

        //显示当天日期
        todayText.setText(DateUtils3.formatNow("yyyy年MM月dd日"));

        //初始化施工单位
        constructs = new ArrayList<>();
        // Copies into a list the fragment owns, so later clear and addAll calls change the list
        // the adapter shows.
        constructs.addAll(SgdwMgr.getInstance().getByProject(statusInfo.getProjectCode()));

        //施工单位adapter
        constructAdapter = new SgdwAdapter(this, constructs, statusInfo.getProjectCode());
        constructList.setAdapter(constructAdapter);
        constructList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                //弹出操作菜单
                if (null == selectPopup) {
                    selectPopup = new ItemMenuPopup(getContext(), 1);
                    selectPopup.setActionListener(ProjectInputFragment2.this);
                }
                // The popup gets the clicked position minus one, so tapping list position 3 stores
                // 2.
                selectPopup.setPosition(position - 1);
                // The dismiss listener is replaced on every click, so closing the popup restores
                // the background of the row that was just tapped.
                selectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        view.findViewById(R.id.selectedview).setBackgroundResource(R.drawable.selector_table_item_bg);
                    }
                });
                selectPopup.showAnchoredTo(view);
                // Marks the tapped row as pressed until the popup is dismissed.
                view.findViewById(R.id.selectedview).setBackgroundResource(R.drawable.shape_table_item_press_bg);
            }
        });

        //初始化重大问题
        problems = new ArrayList<>();
        // Loads the saved major problems for this project into the list the adapter shares.
        problems.addAll(IPProjectProblemMgr.getInstance().findByProjectCode(statusInfo.getProjectCode()));

        //重大问题adapter
        problemAdapter = new ProblemInputAdapter(getContext(), problems);
        problemList.setAdapter(problemAdapter);

        //加载天气信息
        weatherMgr = new WeatherInfoMgr(getContext());
        // Built on the application context. onDestroy stops it through this field.
        locationModel = new LocationModel(getActivity().getApplicationContext());
        //注册定位监听
        locationModel.registerListener(this);
        //重新定位一次
        locationModel.requestLocation(0, true);
    }

    private void bindListeners(){
        problemAddButton.setOnClickListener(this);
        constructAddButton.setOnClickListener(this);
        findView(R.id.ralyProblem).setOnClickListener(this);
        findView(R.id.ralyConstruct).setOnClickListener(this);

        // Each performClick runs the toggle branch once. A list that is visible in the layout
        // starts collapsed with a right arrow, and a hidden one starts expanded.
        findView(R.id.ralyProblem).performClick();
        findView(R.id.ralyConstruct).performClick();
    }

    @Override
    public void onClick(View v) {
        // Moves focus to the clicked view before the action runs.
        v.requestFocus();
        switch (v.getId()) {
            case R.id.problem_addimg:  //重大问题
            {
                // A new row is added only when the adapter reports every existing row complete.
                // Otherwise the click does nothing.
                if(!problemAdapter.checkAllComplete()){ //最后一条未编辑完
                    return;
                }

                //添加重大问题记录
                IPProjectProblem problem = new IPProjectProblem();
                RoomAcceptanceUtils.stampProblemChanged(problem, currentUser);
                problem.setProjectCode(statusInfo.getProjectCode());
                // The sequence number is one past the largest stored for the project, so a maximum
                // of 4 gives 5. The record is saved before it is shown.
                problem.setZsn(IPProjectProblemMgr.getInstance().getMaxZsn(statusInfo.getProjectCode()) + 1L);
                IPProjectProblemMgr.getInstance().save(problem);

                // Inserted at index 0, so the newest problem appears first in the adapter.
                problems.add(0, problem);
                problemAdapter.notifyDataSetChanged();

                // Expands the list and turns the arrow down, so the new row is visible even if the
                // section was collapsed.
                problemList.setVisibility(View.VISIBLE);
                ((ImageView) findView(R.id.ivProblem)).setImageResource(R.drawable.common_shrink_down);
            }
            break;

            case R.id.construct_addimg: //施工单位
            {
                // Refuses to add a unit until the adapter's validate accepts the rows already
                // entered.
                if(!constructAdapter.validate()){   //验证最后一条是否编辑完
                    return;
                }

                //添加施工单位记录
                Sgdw sgdw = new Sgdw();
                RoomAcceptanceUtils.stampSgdwChanged(sgdw, currentUser);
                sgdw.setProjectCode(statusInfo.getProjectCode());
                // Saved at once with only its project code and change stamp. The details are
                // filled in through the adapter.
                SgdwMgr.getInstance().save(sgdw);

                constructs.add(0, sgdw);
                constructAdapter.notifyDataSetChanged();

                constructList.setVisibility(View.VISIBLE);
                ((ImageView) findView(R.id.ivConstruct)).setImageResource(R.drawable.common_shrink_down);
            }
            break;

            case R.id.ralyProblem: //重大问题
            {
                // Header click toggles the problem list between shown and gone and switches the
                // arrow image to match.
                if (problemList.getVisibility() == View.VISIBLE) {
                    problemList.setVisibility(View.GONE);
                    ((ImageView) findView(R.id.ivProblem)).setImageResource(R.drawable.common_shrink_right);
                } else {
                    problemList.setVisibility(View.VISIBLE);
                    ((ImageView) findView(R.id.ivProblem)).setImageResource(R.drawable.common_shrink_down);
                }
            }
            break;

            case R.id.ralyConstruct: //施工单位
            {
                // Same toggle for the construction unit list.
                if (constructList.getVisibility() == View.VISIBLE) {
                    constructList.setVisibility(View.GONE);
                    ((ImageView) findView(R.id.ivConstruct)).setImageResource(R.drawable.common_shrink_right);
                } else {
                    constructList.setVisibility(View.VISIBLE);
                    ((ImageView) findView(R.id.ivConstruct)).setImageResource(R.drawable.common_shrink_down);
                }
            }
            break;

            default:
                break;
        }
    }

    //调用编辑施工单位界面
    public void openConstructEditor(Sgdw item){
        // A null item opens the editor for a new unit. Otherwise the unit is passed under
        // "key_sgdw" for editing.
        Intent intent = new Intent(getContext(), AddConstructActivity.class);
        intent.putExtra("key_project_code", statusInfo.getProjectCode());
        if(null != item) {
            intent.putExtra("key_sgdw", item);
        }

        startActivity(intent);
    }

    @Override
    public void onEventMainThread(String tag) {
        // Only a tag equal to AddConstructActivity's class name reloads the units from the
        // manager.
        if(tag.equals(AddConstructActivity.class.getName())) {
            constructs.clear();
            constructs.addAll(SgdwMgr.getInstance().getByProject(statusInfo.getProjectCode()));
            constructAdapter.notifyDataSetChanged();
            // Posted so the scroll to the bottom runs after the list has been laid out with the
            // reloaded rows.
            mainScroll.post(new Runnable() {
                @Override
                public void run() {
                    mainScroll.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }
    }

    /**
     * 点击事件
     * @param position
     * @param actionIndex
     */
    @Override
    public void onSizeChanged(int position, int actionIndex) {
        // Edit action: opens the editor for the unit at the given position of constructs.
        openConstructEditor(constructs.get(position));
    }

    /**
     * 删除事件
     * @param position
     * @param actionIndex
     */
    @Override
    public void onOffsetChanged(final int position, int actionIndex) {
        (new DeleteConfirmClickListener(getContext(), new DeleteConfirmClickListener.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Runs only after the user confirms. The unit is deleted from the store first,
                // then removed from the list, and then the list is redrawn.
                Sgdw current = constructs.get(position);
                SgdwMgr.getInstance().delete7(current);
                constructs.remove(position);
                constructAdapter.notifyDataSetChanged();
            }
        })).onClick(null);
    }

    /**
     * 保存重大问题
     * @param isCheck true 校验必填内容，false 不校验
     * @return
     */
    public boolean saveProblems(boolean isCheck){
        // Edit texts are paired with problems by index, so the first edit text found updates
        // problems[0].
        List<EditText> descTexts = ViewUtils2.findEditTexts(problemList);
        // With checking on, the first blank description shows a toast and returns false before
        // anything is persisted. Rows before it have already had their descriptions set in memory.
        if (isCheck) {
            for (int i = 0; i < descTexts.size(); i++) {
                EditText editText = descTexts.get(i);
                String problemDesc = editText.getText().toString().trim();
                if (StringUtils.isEmpty(problemDesc)) {
                    ViewUtils2.showToastMessage(getContext(), Gravity.CENTER, "请先完善重大问题必填内容");
                    return false;
                }
                problems.get(i).setProblemDesc(problemDesc);
            }
        } else {
            // With checking off, blank descriptions are stored as empty strings.
            for (int i = 0; i < descTexts.size(); i++) {
                EditText editText = descTexts.get(i);
                String problemDesc = editText.getText().toString().trim();
                problems.get(i).setProblemDesc(problemDesc);
            }
        }
        // Persists every problem and then every construction unit in one batch each.
        IPProjectProblemMgr.getInstance().insertBatch(problems);

        //保存施工单位输入过的
        SgdwMgr.getInstance().insertBatch(constructs);

        return true;
    }

    /**
     * @param cityName 城市名，为空时不请求
     */
    private void fetchWeather(String cityName) {
        // An empty or missing city name sends no request.
        if (StringUtils.isEmpty(cityName)){
            return;
        }
        AcceptanceApi.postCityQuery(cityName, UserSession.getUserId(getContext()), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object tag) {
                try {
                    // A malformed response or a missing field throws, and the catch below only
                    // prints the stack trace.
                    ResponseWeatherInfo resp = JsonUtil.fromJson(result, ResponseWeatherInfo.class);
                    if (resp.isSuccess()) {
                        WeatherInfo weather = resp.getData();
                        if (weather == null) {
                            return;
                        }
                        WeatherInfoMgr mgr = new WeatherInfoMgr(getContext());
                        // Stamps the time of the fetch, which loadWeather compares with the cache
                        // limits.
                        weather.setUpdateTime(System.currentTimeMillis());
                        //更新缓存
                        mgr.save(weather);

                        showWeather(weather);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            @Override
            public void onError(String errorMsg, int errorCode, String e) {
                Log.d("J", "errorCode:" + errorCode + "---" + e + "---errorMsg:" + errorMsg.toString());
            }
        });
    }

    private void loadWeather(String cityName) {
        WeatherInfo weather;
        // For a known city, a trailing 市 is removed first, so the name sent and looked up is the
        // shorter form.
        if (!StringUtils.isEmpty(cityName)) {
            if ("市".equals(cityName.substring(cityName.length() - 1))) {
                cityName = cityName.substring(0, cityName.length() - 1);
            }
            weather = weatherMgr.findByCity(cityName);
            // Uses the cache when it is less than three hours old. An entry 2 hours old is shown,
            // and one 3 hours old or more triggers a fetch. Math.abs makes a future timestamp
            // count as an age too.
            if (null == weather || Math.abs(System.currentTimeMillis() - weather.getUpdateTime()) >= WEATHER_CACHE_MILLIS) {
                fetchWeather(cityName);
            } else {
                showWeather(weather);
            }
        }else{
            // With no city, shows the most recent cached weather if it is under a day old.
            // Otherwise the weather line is left unchanged.
            weather = weatherMgr.getLatest();
            if (null != weather && Math.abs(System.currentTimeMillis() - weather.getUpdateTime()) < DAY_CACHE_MILLIS) {
                showWeather(weather);
            }
        }
    }

    private String weatherIconName(String iconId) {
        // Icon id "7" gives the drawable name "d7".
        String iconName = "d" + iconId;
        return iconName;
    }

    /**
     * Posts to the UI thread, so it can be called from the network callback as well as from
     * loadWeather.
     */
    private void showWeather(final WeatherInfo weather){
        //更新UI
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //显示天气图标
                if (!StringUtils.isEmpty(weather.getImg1())){
                    String iconName = weatherIconName(weather.getImg1());
                    int iconResId = DrawableUtil.getResourceIdByName(getContext(),iconName);
                    // A resource id of 0 means no drawable has that name, and the current icon is
                    // kept.
                    if (iconResId > 0) {
                        weatherIcon.setImageResource(iconResId);
                    }
                }
                //显示天气
                StringBuilder sb = new StringBuilder("");
                // Produces text such as "Sunny(10--18 ℃)". When temp2 is empty, the "--" part is
                // left out, giving "Sunny(10 ℃)".
                sb.append(weather.getWeather());
                sb.append("(");
                sb.append(weather.getTemp1());
                if (!StringUtils.isEmpty(weather.getTemp2())){
                    sb.append("--");
                    sb.append(weather.getTemp2());
                }
                sb.append(" ℃)");
                weatherText.setText(sb.toString());
            }
        });
    }

    private LocationModel locationModel;

    @Override
    public void onLocationFinish(BDLocation location) {
        //获取城市名
        String city = location.getCity();
        // A city from the location fix is saved for later. Otherwise the last saved city is used.
        if (!StringUtils.isEmpty(city)) {
            LocationCityPrefs.setLocationCity(getContext(), city);
        } else {
            city = LocationCityPrefs.getLocationCity(getContext());
        }

        loadWeather(city);
    }

    @Override
    public void onLocationError() {
        //加载缓存数据
        String city = LocationCityPrefs.getLocationCity(getContext());
        // On location failure, the weather is loaded using the last saved city, which may be
        // empty.
        loadWeather(city);
    }

    public void onEventMainThread(EventUpdateProblem eventUpdateProblem) {
        // Reloads all problems for the project from the manager and discards any unsaved in-memory
        // edits.
        problems.clear();
        problems.addAll(IPProjectProblemMgr.getInstance().findByProjectCode(statusInfo.getProjectCode()));
        problemAdapter.notifyDataSetChanged();
    }

    /**
     * 返回天气text
     * @return
     */
    public String getWeatherText(){
        // Returns whatever the weather line shows, which is the layout's text if no weather has
        // been displayed yet.
        return weatherText.getText().toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK with request code 1 is forwarded, to the construction adapter. Every
        // other result is ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {

                    case 1:
                        constructAdapter.onBuildingsPicked(requestCode, resultCode, data);
                        break;
                }
                break;
            default:
                break;
        }
    }
}
