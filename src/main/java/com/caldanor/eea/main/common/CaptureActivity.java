/*
 * Scan screen: shows the back camera preview on a SurfaceView and runs each preview frame through
 * a QR-only zxing reader on one background thread. The camera opens only once both a surface
 * exists and the camera permission is granted, and it closes on pause, on surface loss and after a
 * result. Frames arriving while a decode runs are dropped. The first decoded text is posted to the
 * main thread, passed to the result screen as an extra, and this screen finishes. A refused
 * permission is remembered, so it is not requested again on every resume.
 */
package com.caldanor.eea.main.common;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.BaseActivity;
import com.caldanor.eea.base.utils.ToastUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 扫一扫: 相机预览的每一帧交给 zxing 解码, 解出二维码后打开 CaptureResultActivity
 * (extras: "name" 标题, "result" 二维码内容) 并关闭本页。
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final int REQUEST_CAMERA = 1;

    /**
     * Saved so openCamera can attach the preview each time the camera reopens.
     */
    private SurfaceHolder holder;
    /**
     * Set by the surface callbacks. The camera cannot preview before the surface exists.
     */
    private boolean hasSurface = false;
    private Camera camera;
    /** 一次只解一帧; 解码期间到达的帧丢弃。 */
    private volatile boolean decoding = false;
    /** 已拿到结果, 不再处理后面的帧。 */
    private boolean handled = false;
    /** 用户已拒绝相机权限, 不再自动申请。 */
    private boolean permissionDenied = false;
    /**
     * One worker thread keeps decodes in order and never runs two at once on the shared reader.
     */
    private final ExecutorService decodeThread = Executors.newSingleThreadExecutor();
    /**
     * Results are handed back to the main thread, where the camera and activity calls happen.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_capture_activity);
        ((TextView) findViewById(R.id.tv_common_title)).setText(getString(R.string.user_capture_title));
        findViewById(R.id.iv_common_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Restricting the reader to QR codes and UTF-8 text cuts work per frame and sets how bytes
        // become text.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
        SurfaceView preview = (SurfaceView) findViewById(R.id.capture_preview);
        holder = preview.getHolder();
        holder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the surface is usually not ready yet. In that case surfaceCreated
        // opens the camera later.
        if (hasSurface) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // Releases the camera so other apps can use it while this screen is in the background.
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the decode thread. A decode already running is interrupted or left to finish
        // without further work being queued.
        decodeThread.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        hasSurface = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        hasSurface = false;
        closeCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // An empty grant array, as with a cancelled dialog, is treated as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (hasSurface) {
                    openCamera();
                }
            } else {
                permissionDenied = true;
                ToastUtil.showShortToast(this, getString(R.string.user_capture_camera_error));
            }
        }
    }

    /**
     * 打开后置相机并开始预览; 没有相机权限时先申请, 打不开时提示。
     */
    private void openCamera() {
        // Prevents a second open, and stops reopening after a result while the screen is
        // finishing.
        if (camera != null || handled) {
            return;
        }
        // On API 23 and later the permission is checked at runtime. A granted result returns
        // through onRequestPermissionsResult, which calls openCamera again.
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (!permissionDenied) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            }
            return;
        }
        try {
            // Camera.open() with no argument returns the first back-facing camera, or null if
            // there is none.
            camera = Camera.open();
            if (camera == null) {
                throw new RuntimeException("no back camera");
            }
            // Rotates the preview for portrait display. Frame bytes given to onPreviewFrame are
            // not rotated.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            Log.e("CaptureActivity", "camera: " + e);
            // Releases a camera left half set up, so a later open starts clean.
            closeCamera();
            ToastUtil.showShortToast(this, getString(R.string.user_capture_camera_error));
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is removed before release, so no frame is delivered to a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 相机预览帧 (默认 NV21 格式)。
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // Skips frames while a decode is running or after a result, and ignores null buffers.
        if (decoding || handled || data == null) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        decodeFrame(data, size.width, size.height);
    }

    /**
     * 在解码线程中解一帧 YUV(NV21) 图像, 解出内容时交给 onDecoded。
     */
    private void decodeFrame(final byte[] yuv, final int width, final int height) {
        // Set before the task is queued, so frames arriving meanwhile are dropped instead of
        // piling up.
        decoding = true;
        decodeThread.execute(new Runnable() {
            @Override
            public void run() {
                // Uses the full frame with no crop and no mirroring. The luminance source reads
                // the Y plane at the start of the NV21 buffer.
                final String text = decode(new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false));
                // Cleared whether or not a code was found, so the next frame can be tried.
                decoding = false;
                if (text != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onDecoded(text);
                        }
                    });
                }
            }
        });
    }

    /**
     * 解一帧中的二维码, 解不出返回 null。
     */
    private synchronized String decode(LuminanceSource source) {
        try {
            // decodeWithState reuses the hints set in onCreate instead of passing them again.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Resets the reader after every attempt, hit or miss, so state does not carry over
            // into the next frame.
            reader.reset();
        }
    }

    /**
     * 显示扫描结果并关闭扫描页。
     */
    private void onDecoded(String text) {
        // A second posted result is ignored.
        if (handled) {
            return;
        }
        handled = true;
        // Stops the preview before the result screen starts.
        closeCamera();
        Intent intent = new Intent(this, CaptureResultActivity.class);
        intent.putExtra("name", getString(R.string.user_capture_result_title));
        intent.putExtra("result", text);
        startActivity(intent);
        finish();
    }
}
