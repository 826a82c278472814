package com.alrebex.sdk.camera.ui;

/**
 * The camera screen EGCamera starts for photos: the photo list screen, which takes the photos with
 * the camera, lets them be marked up and returns them under RETURN_PHOTOS. It reads the same
 * extras (EGCamera.Extras) that EGCamera puts in.
 */
public class CameraActivity extends TuYaPhotoListActivity2 {
}
