/*
 * Lets the user crop a picture. It loads the image at the path extra, scaled to the crop width and
 * turned by the degree extra, into a ClipImageLayout. The rotate control adds quarter turns. The
 * header's right-hand button crops on a background thread, saves a PNG under
 * Constants.TEMP_IMG_PATH and returns its path with RESULT_OK. Back returns RESULT_CANCELED.
 */
package com.caldanor.eea.main.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.FuncActivity;
import com.caldanor.eea.base.constants.Constants;
import com.caldanor.eea.base.utils.BitmapUtil;
import com.caldanor.eea.base.utils.PDUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.base.view.Clip.ClipImageLayout;

import java.io.File;

/**
 * 裁剪图片用
 */
public class ClipActivity extends FuncActivity implements View.OnClickListener {
    private ClipImageLayout mClipImageLayout;
    private String path;
    /**
     * Rotation in degrees from the intent, applied once when the bitmap loads; 0 skips it.
     */
    private int degree;
    Bitmap bitmap;
    /**旋转次数，用于计算旋转角度*/
    private int rotatFlag = 0;
    TextView tv_right;
    private PDUtils pdUtils = PDUtils.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, since Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.clip_activity);
        super.onCreate(savedInstanceState);
        initView();

        initData();
    }

    private void initData() {
        path = getIntent().getStringExtra("path");
        degree = getIntent().getIntExtra("degree",0);
        // With no usable path or bitmap, it shows a toast and closes.
        if(TextUtils.isEmpty(path) || !new File(path).exists()){
            ToastUtil.showShortToast(this,R.string.crop_image_fail);
            finish();
            return;
        }
        // Crop width is the display width less 60dp on each side, e.g. a 1080 px screen at density
        // 3 gives 1080 - 2*180 = 720, and the bitmap is loaded at 720 for both width and height.
        int mHorizontalPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 60, getResources()
                        .getDisplayMetrics());
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int width = display.getWidth() - mHorizontalPadding * 2;
        bitmap = BitmapUtil.convertToBitmap(path,width,width);
        if(bitmap == null){
            ToastUtil.showShortToast(this,R.string.crop_image_fail);
            finish();
            return;
        }

        if(degree!=0){
            bitmap = BitmapUtil.rotaingImageView(degree,bitmap);
        }
        mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
        mClipImageLayout.setBitmap(bitmap);
    }

    private void initView() {
        // 设置title
        setTitleName(getString(R.string.crop_title));
        tv_right = (TextView)findViewById(R.id.comment_header_righttitle);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_header_righttitle:
                clip();
                break;
            case R.id.title_back_ll:
                onBackPressed();
                break;

            case R.id.btn_right_lh:
                rotate();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * 旋转图片
     */
    private void rotate(){
        rotatFlag++;
        // The angle comes from the tap count, 90, 180, 270, then 0 on the fourth tap, and is
        // applied to the unchanged bitmap field, so turns do not stack on the previous result.
        int degrees = (rotatFlag%4)*90;
        Bitmap newBitmap = mClipImageLayout.rotate(degrees,bitmap);
        mClipImageLayout.setBitmapRotate(newBitmap);

    }

    /**
     * 裁剪图片并保存
     */
    private void clip(){
        pdUtils.showProgressDialog(this, "", getString(R.string.progressing));
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = mClipImageLayout.clip();
                // The name is the current time in milliseconds, so crops made at different
                // milliseconds get separate files.
                String path = Constants.TEMP_IMG_PATH + System.currentTimeMillis() + ".png";
                BitmapUtil.savePhotoToSDCard(bitmap,path);
                pdUtils.closeProgressDialog();
                Intent intent = new Intent();
                // The caller reads the saved image's location from the path extra.
                intent.putExtra("path",path);
                setResult(RESULT_OK, intent);
                finish();
            }
        }).start();

    }
}
