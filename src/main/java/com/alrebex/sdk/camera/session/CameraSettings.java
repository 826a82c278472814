/*
 * Holds process-wide camera state in static fields: the application Context, a shared
 * CameraConfig, a changeable weather URL, preference keys, time spans and default options.
 * getConfig creates a default CameraConfig on first use when setConfig was never called, and
 * UserInfo2 reads user details through it. GalleryUrls builds request URLs by appending fixed
 * paths to the config's base URL, reading the config field directly.
 */
package com.alrebex.sdk.camera.session;

import android.content.Context;

public class CameraSettings {

    public static final String PREFS_FILE_NAME = "camera_sp_file";

    public static final String PREF_KEY_LAST_TIME = "key_last_time";
    public static final String PREF_KEY_LOCATION_CITY = "key_location_city";
    public static final String PREF_KEY_LAST_WEATHER = "key_last_weather";

    /**
     * 180 * 60 * 1000 = 10,800,000 ms, computed in int and then widened to long; it fits because
     * the product is below Integer.MAX_VALUE, as is ONE_DAY_MS at 86,400,000.
     */
    public static final long THREE_HOURS_MS = 180 * 60 * 1000; // 3 hours
    public static final long ONE_DAY_MS = 24 * 60 * 60 * 1000; // 1 day
    public static final int FIVE_MINUTES_MS = 300000; // 5 minutes

    /**
     * Not final: EGCamera overwrites it with a builder's non-empty URL, and each new Builder takes
     * it as its default serverUrl.
     */
    public static String WEATHER_URL = "https://app-server.example:443/whdproject/mobile/weather/weather.do";

    private static Context appContext;
    public static CameraConfig config;


    public static void init(Context appContext) {
        // Keeps the application context rather than the one passed in, so the static field does
        // not hold on to an Activity.
        CameraSettings.appContext = appContext.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setConfig(CameraConfig config){
        CameraSettings.config = config;
    }

    public static CameraConfig getConfig(){
        // Creates a default config lazily so callers never receive null; setConfig(null) is undone
        // by the next call here.
        if(config == null){
            config = new CameraConfig();
        }
        return config;
    }

    /**
     * The logged-in user as the gallery requests name it, read from the current config.
     */
    public static final class UserInfo2 {

        public static String getLoginName() {
            return getConfig().getUserName();
        }

        public static String getToken() {
            return getConfig().getToken();
        }

        public static String getSystem() {
            return getConfig().getSystem();
        }
    }

    public static class Defaults {
        public static final boolean DEFAULT_EDITABLE = true;
        public static final boolean DEFAULT_USE_FRONT_CAMERA = true;
        public static final boolean DEFAULT_SHOOT_MOOD = true;
        public static final boolean DEFAULT_TIMESTAMP = true;
        public static final boolean DEFAULT_WEATHER = true;
        public static final boolean DEFAULT_FROM_PHOTO_ALBUM = true;
        public static final boolean DEFAULT_NEED_ZOOM_VIEW = true;
        public static final boolean DEFAULT_COPYABLE = true;
        public static final boolean DEFAULT_SHOW_MAX_TIPS = true;
        public static final int DEFAULT_MAX_PHOTO_COUNT = 3;
        public static final String DEFAULT_ASPECT_RATIO = "4:3";
        public static final String COPY_SUFFIX = "_eg_copyed";
    }

    public static final class GalleryUrls{

        public static String getWeatherUrl(){
            return WEATHER_URL;
        }

        public static String getProjectListUrl(){
            // Reads the config field directly rather than through getConfig, so setConfig or
            // getConfig must have run first. Each URL is the base URL followed by a fixed path.
            return config.getBaseUrl() + "/m3/gallery/getProjList.do";
        }

        public static String getGalleryPageUrl(){
            return config.getBaseUrl() + "/m3/gallery/page.do";
        }

        public static String getSaveGalleryUrl(){
            return config.getBaseUrl() + "/m3/gallery/saveOrUpdate.do";
        }

        public static String getSaveGalleryPicUrl(){
            return config.getBaseUrl() + "/m3/galleryPic/saveOrUpdate.do";
        }

        public static String getGalleryPicListUrl(){
            return config.getBaseUrl() + "/m3/galleryPic/list.do";
        }
    }
}
