package com.alrebex.roomacceptance.ui.fileSelector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.ui.development.PartTestSupport;
import com.alrebex.roomacceptance.ui.fileSelector.activity.SelectFilesDialogActivity;
import com.alrebex.sdk.camera.EGCamera;
import com.alrebex.sdk.camera.model.WeatherInfo;
import com.alrebex.sdk.camera.session.CameraSettings;
import com.alrebex.sdk.camera.ui.TuYaPhotoListActivity2;
import com.alrebex.sdk.camera.utils.SharedPrefsHelper;
import com.alrebex.sdk.camera.weather.WeatherService;
import com.alrebex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The weather line of the photos: the photo picker asks the server for the weather of the city the
 * device last located (a device with no fix keeps that one), which the camera it opens draws on
 * the photos it takes.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoWeatherTest {

    private final AppRunner runner = new AppRunner();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = runner.startServer();
        PartTestSupport.login();
        // The weather service is a process-wide singleton that keeps the application of the test
        // that first used it: each test starts it anew, as a new process would.
        java.lang.reflect.Field instance = WeatherService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    @Test
    public void cameraGetsTheWeatherOfTheLocatedCity() throws Exception {
        SharedPrefsHelper.putValue(AppRunner.app(), "key_location_city", "杭州市");
        // the picker as a problem's photo button opens it
        Intent open = new Intent(AppRunner.app(), SelectFilesDialogActivity.class)
                .putExtra("ROOTPATH", AppRunner.app().getFilesDir().getPath())
                .putExtra("SUBPATH", "problem")
                .putExtra("PHOTONAMEPREFIX", "")
                .putExtra("PASSEXISTPHOTOS", new ArrayList<String>())
                .putExtra("isSelectFile", false)
                .putExtra("maxTakePhotoCount", 3);
        SelectFilesDialogActivity picker = (SelectFilesDialogActivity) runner.start(open);
        WeatherInfo weather = AppRunner.waitFor(() -> WeatherService.getCachedWeather(AppRunner.app()), AppRunner.WAIT_MS);
        assertEquals("杭州", weather.getCity());
        assertEquals("小雨", weather.getWeather());
        assertEquals("16℃", weather.getTemp1());

        Thread.sleep(800);                              // taps closer than 0.8 s are ignored (ViewUtils2.isFastClick)
        picker.findViewById(R.id.btn_take_photo).performClick();
        Intent camera = PartTestSupport.nextStarted();
        assertEquals(TuYaPhotoListActivity2.class.getName(), camera.getComponent().getClassName());
        assertTrue(camera.getBooleanExtra(EGCamera.Extras.EXTRA_WEATHER, false));
        assertEquals(server.getBaseUrl() + "/api/construct/weather", CameraSettings.GalleryUrls.getWeatherUrl());
    }
}
