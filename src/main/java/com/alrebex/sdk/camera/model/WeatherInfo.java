/*
 * Carries one weather reading as four plain strings with getters and setters, and can be stored
 * with Java serialization.
 */
package com.alrebex.sdk.camera.model;

import java.io.Serializable;

/**
 * 天气信息：城市、天气图标、温度和天气描述（WeatherService 从天气接口的 data 读出），
 * 拍照时画在照片水印上。
 */
public class WeatherInfo implements Serializable {

    /**
     * Kept at 1 so serialized copies still read back while the set of fields stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private String city;
    private String img1;
    private String temp1;
    private String weather;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getImg1() {
        return img1;
    }

    public void setImg1(String img1) {
        this.img1 = img1;
    }

    public String getTemp1() {
        return temp1;
    }

    public void setTemp1(String temp1) {
        this.temp1 = temp1;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    @Override
    public String toString() {
        // Lists all four fields, null ones as "null", for logging.
        return "WeatherInfo{city='" + city + "', img1='" + img1 + "', temp1='" + temp1 + "', weather='" + weather + "'}";
    }
}
