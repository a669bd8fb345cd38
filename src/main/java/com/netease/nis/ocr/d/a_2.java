package com.netease.nis.ocr.d;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.netease.nis.basesdk.Logger;

/**
 * Camera preview surface of the scanner: opens the back camera, hands every preview frame to
 * a(camera, data, width, height) and calls b() (engine set-up) before each preview starts.
 * Hooks: c() camera opened, d() preview started, e() preview stopped, f() camera unavailable.
 */
public abstract class a_2 extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera camera;
    private boolean surfaceReady;
    private boolean wanted;

    public a_2(Context context) {
        this(context, null);
    }

    public a_2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public a_2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getHolder().addCallback(this);
    }

    public abstract void a(Camera camera, byte[] data, int imageW, int imageH);

    public abstract void b();

    public abstract void c();

    public abstract void d();

    public abstract void e();

    public abstract void f();

    public void startPreview() {
        wanted = true;
        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (RuntimeException e) {
                camera = null;
            }
            if (camera == null) {
                f();
                return;
            }
            c();
        }
        try {
            b();
        } catch (UnsatisfiedLinkError e) {
            // no native scan engine: frames are not scanned
            Logger.e(e.getMessage());
        }
        try {
            if (surfaceReady) {
                camera.setPreviewDisplay(getHolder());
            }
            camera.setPreviewCallback(this);
            camera.startPreview();
            d();
        } catch (Exception e) {
            Logger.e(e.getMessage());
            f();
        }
    }

    public void stopPreview() {
        wanted = false;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            e();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        Camera.Size size = cam.getParameters().getPreviewSize();
        a(cam, data, size.width, size.height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (wanted && camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        stopPreview();
    }
}
