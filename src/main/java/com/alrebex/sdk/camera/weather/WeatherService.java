/*
 * Looks up weather for a city with a POST request, keeping the last successful response, its time
 * and its city in shared preferences and reusing them for three hours. fetchWeather creates or
 * reuses one process-wide instance and points it at the newest listener; loadWeather then chooses
 * a cache hit or calls requestWeather, whose callbacks store the response and notify the listener.
 * The listener is held weakly, so a collected listener gets no callback.
 */
package com.alrebex.sdk.camera.weather;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.alrebex.sdk.camera.session.CameraSettings;
import com.alrebex.sdk.camera.model.WeatherInfo;
import com.alrebex.sdk.camera.utils.CommonUtils;
import com.alrebex.sdk.camera.utils.LogUtils;
import com.alrebex.sdk.camera.utils.SharedPrefsHelper;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherService {

    private static WeatherService instance;

    private Context context;

    /**
     * Replaced on every fetchWeather call and read only when a callback fires, so a response to an
     * earlier request goes to whichever listener registered last.
     */
    private WeakReference<WeatherListener> listenerRef;

    private RequestQueue requestQueue;

    private WeatherService(@NonNull Context context, @NonNull WeatherListener listener) {
        this.context = context;
        this.listenerRef = new WeakReference<>(listener);
    }

    public static void fetchWeather(@NonNull Context context, @NonNull WeatherListener listener,String city) {
        if (instance == null) {
            instance = new WeatherService(context.getApplicationContext(), listener);
        } else {
            instance.listenerRef = new WeakReference<>(listener);
        }
        instance.loadWeather(city);
    }

    private void loadWeather(String city) {
        long lastTime = SharedPrefsHelper.getLong2(context, "key_last_time", 0L);
        Object lastWeatherObj = SharedPrefsHelper.getValue(context, "key_last_weather", "");
        String lastWeather = lastWeatherObj == null ? "" : lastWeatherObj.toString();

        if (!TextUtils.isEmpty(city)){
            // 去掉城市名末尾的“市”
            String endCity = city.substring(city.length()-1);
            // The city is known to be non-empty here, so taking its last character cannot fail;
            // for example 北京市 becomes 北京, while 北京 is left unchanged.
            if ("市".equals(endCity)){
                city = city.substring(0,city.length()-1);
            }
            // 缓存的天气信息三小时内有效
            if (Math.abs(System.currentTimeMillis() - lastTime) < 3 * 3600 * 1000 && !TextUtils.isEmpty(lastWeather)
                    && city.equals(SharedPrefsHelper.getValue(context, "key_last_city", ""))) {
                // Reached only when the cache is under three hours old (3 * 3600 * 1000 =
                // 10,800,000 ms either side of now, because of Math.abs), non-empty, and stored
                // for this same trimmed city.
                WeatherInfo weather = parseWeather(lastWeather);
                if (weather != null && listenerRef.get() != null) {
                    listenerRef.get().onWeatherLoaded(weather);
                } else {
                    // A cache that no longer parses, or a listener that is gone, both fall back to
                    // a network request.
                    requestWeather(city);
                }
            } else {
                requestWeather(city);
            }
        }else {
            // Without a city, any fresh cache is used whatever city it was stored for; the parse
            // result may itself be null and is passed on unchanged.
            if (Math.abs(System.currentTimeMillis() - lastTime) < 3 * 3600 * 1000 && !TextUtils.isEmpty(lastWeather)) {
                WeatherInfo weather = parseWeather(lastWeather);
                if (listenerRef.get() != null) {
                    listenerRef.get().onWeatherLoaded(weather);
                }
            } else if (listenerRef.get() != null) {
                // A missing or stale cache is reported as a null result rather than through
                // onWeatherFailed.
                listenerRef.get().onWeatherLoaded(null);
            }
        }
    }

    public static WeatherInfo getCachedWeather(Context context) {
        long lastTime = SharedPrefsHelper.getLong2(context, "key_last_time", 0L);
        Object lastWeatherObj = SharedPrefsHelper.getValue(context, "key_last_weather", "");
        String lastWeather = lastWeatherObj == null ? "" : lastWeatherObj.toString();

        // Same three-hour and non-empty rule as loadWeather but with no city check; returns null
        // when stale, empty or unparsable.
        if (Math.abs(System.currentTimeMillis() - lastTime) < 3 * 3600 * 1000 && !TextUtils.isEmpty(lastWeather)) {
            return parseWeather(lastWeather);
        } else {
            return null;
        }
    }

    public static WeatherInfo parseWeather(String result) {
        WeatherInfo weatherInfo = null;
        try {
            JSONObject response = new JSONObject(result);
            // Succeeds when success is true or errCode is 0; optInt yields 0 for an absent key, so
            // a response without errCode also counts.
            boolean isSuccess = response.optBoolean("success") || response.optInt("errCode") == 0;
            if (isSuccess) {
                JSONObject data = response.optJSONObject("data");
                if (data != null) {
                    weatherInfo = new WeatherInfo();
                    weatherInfo.setCity(data.optString("city"));
                    weatherInfo.setImg1(data.optString("img1"));
                    weatherInfo.setTemp1(data.optString("temp1"));
                    weatherInfo.setWeather(data.optString("weather"));
                }
            }
        } catch (Exception e) {
            // Malformed JSON or any other error leaves weatherInfo null, so callers get null
            // instead of an exception.
            e.printStackTrace();
        }
        return weatherInfo;
    }

    private void requestWeather(final String city) {
        // A blank city returns before anything is sent, and no listener callback is made.
        if(CommonUtils.isBlank(city)){
            return;
        }
        JSONObject postData = new JSONObject();
        try {
            JSONObject obj = new JSONObject();
            obj.put("city",city);
            // The body sent is an object whose postData field holds the city, e.g.
            // {"postData":{"city":"北京"}}.
            postData.put("postData",obj);
        } catch (JSONException e) {
            e.printStackTrace();
            // If building the body fails, the request is dropped with no callback.
            return;
        }

        LogUtils.logInfoLong("获取天气信息URL",CameraSettings.GalleryUrls.getWeatherUrl()+"");
        LogUtils.logInfoLong("获取天气信息参数",postData.toString()+"");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, CameraSettings.GalleryUrls.getWeatherUrl(), postData, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject response) {
                LogUtils.logInfoLong("获取天气信息返回结果",response.toString()+"");
                boolean isSuccess = response.optBoolean("success") || response.optInt("errCode") == 0;
                if (isSuccess) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        // The whole response is cached, not just data, so parseWeather can apply
                        // the same success check when it reads it back.
                        SharedPrefsHelper.putValue(context, "key_last_weather", response.toString());
                        SharedPrefsHelper.putValue(context, "key_last_time", System.currentTimeMillis());
                        SharedPrefsHelper.putValue(context, "key_last_city", city);
                        WeatherInfo weatherInfo = new WeatherInfo();
                        weatherInfo.setCity(data.optString("city"));
                        weatherInfo.setImg1(data.optString("img1"));
                        weatherInfo.setTemp1(data.optString("temp1"));
                        weatherInfo.setWeather(data.optString("weather"));
                        // Replaces the server's city with the requested, trimmed name, so a fresh
                        // result carries that name while a later cache hit through parseWeather
                        // carries the server's value.
                        weatherInfo.setCity(city);
                        if (listenerRef.get() != null) {
                            listenerRef.get().onWeatherLoaded(weatherInfo);
                        }
                        return;
                    }
                }
                // Reached when the success check fails or data is missing; nothing is cached then.
                if (listenerRef.get() != null) {
                    listenerRef.get().onWeatherFailed("天气信息获取失败");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors end here and are reported with the same message as a bad
                // response.
                LogUtils.logErrorWithTag("获取天气信息返回结果",error.toString()+"");
                error.printStackTrace();
                if (listenerRef.get() != null) {
                    listenerRef.get().onWeatherFailed("天气信息获取失败");
                }
            }
        });

        // One queue is shared by all weather requests.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        requestQueue.add(request);
    }

}
