/*
 * Callbacks from WeatherService; onWeatherLoaded can receive null when no usable cache exists.
 */
package com.alrebex.sdk.camera.weather;

import com.alrebex.sdk.camera.model.WeatherInfo;

public interface WeatherListener {

    void onWeatherLoaded(WeatherInfo weatherInfo);

    void onWeatherFailed(String errorMsg);

}
