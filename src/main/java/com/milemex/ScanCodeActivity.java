/*
 * Code scanner built on android.hardware.Camera and ZXing. The camera is opened on resume and
 * released on pause, while the preview surface arrives separately through SurfaceHolder callbacks.
 * startPreview is called from both paths and acts only once both exist, whichever comes first.
 * Each preview frame is decoded as luminance, and the scanned flag stops decoding after the first
 * hit.
 */
package com.milemex;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.milemex.umeng.MEDScanModule;
import com.simsaleapp.R;
import com.talvidor.mylibrary.base.BaseActivity;
import com.talvidor.mylibrary.utils.LogUtils;

import java.io.IOException;

/**
 * Shows the camera preview under the title bar and decodes its frames; the first code found is broadcast to
 * this app as MEDScanModule.SCAN_SUCCESS with the extra "codeResult", and the screen closes.
 */
public class ScanCodeActivity extends BaseActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {
    /**
     * One reader serves every frame and is reset after each attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    /**
     * Set on the first decoded code so that frames still arriving before finish() takes effect are
     * ignored.
     */
    private boolean scanned;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_code);
        ((SurfaceView) findViewById(R.id.sv_preview)).getHolder().addCallback(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opened on every resume and released on every pause, so the camera is held only while
        // this screen is in front.
        camera = Camera.open();
        camera.setPreviewCallback(this);
        startPreview();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The callback is cleared before stopPreview and release so that no frame is delivered for
        // a released camera.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        // Once camera is null, startPreview does nothing if the surface is recreated while paused.
        camera = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // When the surface comes after onResume, this call is what starts the preview.
        surfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Dropping the holder keeps a later onResume from attaching the preview to a destroyed
        // surface.
        surfaceHolder = null;
    }

    private void startPreview() {
        // Both orders of onResume and surfaceCreated reach here. The first caller returns early
        // and the second starts the preview.
        if (camera == null || surfaceHolder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            LogUtils.e(TAG, "preview failed: " + e);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames can still arrive between a successful decode and the screen closing.
        if (scanned) {
            return;
        }
        // The default preview format, NV21, begins with a width*height luminance plane, which is
        // what the source reads. At 640x480 that is 307200 luma bytes, followed by 153600 chroma
        // bytes that are ignored.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            // HybridBinarizer thresholds the luminance in local blocks. decode throws
            // NotFoundException when no supported code is found in the frame.
            String code = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            scanned = true;
            // setPackage limits delivery to this app's own receivers.
            sendBroadcast(new Intent(MEDScanModule.SCAN_SUCCESS).putExtra("codeResult", code).setPackage(getPackageName()));
            finish();
        } catch (NotFoundException e) {
            // No code in this frame: wait for the next one.
        } finally {
            // Runs after both a hit and a miss, clearing the reader's state before the next frame.
            reader.reset();
        }
    }
}
