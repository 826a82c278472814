/*
 * Response wrapper whose ResponseInfo payload is a WeatherInfo.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class ResponseWeatherInfo extends ResponseInfo<WeatherInfo> implements Serializable{
}
