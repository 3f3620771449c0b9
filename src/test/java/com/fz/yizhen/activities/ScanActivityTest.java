/*
 * Feeds ScanActivity's scanner view a synthetic camera frame containing a Code 128 barcode and
 * expects the activity to finish, returning the decoded text under "CODE". A back camera is
 * registered first so the view can open one. The test reads the view's private camera, sets its
 * preview size to the frame's size, and calls `onPreviewFrame` directly, bypassing the real
 * preview.
 */
package com.fz.yizhen.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import com.fz.yizhen.Idle;
import com.fz.yizhen.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

/** D3 (scan): a preview frame holding an express label's barcode returns its number as CODE. */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    @Test
    public void aBarcodeInThePreviewIsReturned() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera id 0 as back-facing so the scanner finds a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        ScanActivity a = Robolectric.buildActivity(ScanActivity.class).setup().get();
        ZXingView view = a.findViewById(R.id.scan_view);
        Camera camera = ReflectionHelpers.getField(view, "mCamera");
        int w = 640;
        int h = 480;
        Camera.Parameters p = camera.getParameters();
        // The decoder reads the frame using the camera's preview size, so it must match the
        // 640×480 buffer built below.
        p.setPreviewSize(w, h);
        camera.setParameters(p);
        // the view turns the landscape frame upright: its column x shows the frame's row h-1-x
        BitMatrix bars = new Code128Writer().encode("SF2000000009", BarcodeFormat.CODE_128, 400, 1);
        // YUV 4:2:0 size: 640×480 luminance bytes plus half as many again for chroma, 460800 bytes
        // in all. Only the luminance part is filled.
        byte[] frame = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            // Shifts the 400-module barcode 40 rows in from the frame edge. For example, y = 439
            // maps to x = 0 and y = 40 maps to x = 399; rows outside that range are left white.
            int x = h - 1 - y - 40;
            // A set module becomes black (0) and everything else white (255).
            byte lum = (byte) (x >= 0 && x < 400 && bars.get(x, 0) ? 0 : 255);
            // Each frame row is filled with one value across its full width, so after the view's
            // rotation every bar runs the whole height of the upright image.
            for (int i = 0; i < w; i++) {
                frame[i + y * w] = lum;
            }
        }
        view.onPreviewFrame(frame, camera);
        Idle.until(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("SF2000000009", shadowOf(a).getResultIntent().getStringExtra("CODE"));
    }
}
