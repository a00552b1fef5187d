/*
 * Runs the personal-profile screen, where the user views and edits nickname, sex, birthday and
 * avatar. onCreate binds the views, starts an asynchronous profile fetch that fills them, and
 * routes every tap through onClick. Nickname, sex and birthday edits each go out through nsd as a
 * single key/value request. Avatar changes chain camera or gallery, then ClipActivity, then a
 * local display and a multipart upload. The fields IMAGE_FILE_NAME, path, sexValue and
 * mCurrentNickName carry state between these steps and the later callbacks that read them.
 */
package com.caldanor.eea.main.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.BaseActivity;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.constants.Constants;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.utils.BitmapUtil;
import com.caldanor.eea.base.utils.CommomUtils;
import com.caldanor.eea.base.utils.DateTimeUtils;
import com.caldanor.eea.base.utils.PicassoCircleTransform;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.main.user.bean.UserInfoBean;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Profile editing screen; it acts as its own click listener for the page views and for the buttons
 * in the sex popup.
 */
@SuppressLint("NewApi")
public class UserInfoEditActivity extends BaseActivity implements OnClickListener {


    TextView tv_nickname;
    TextView but_name;
    private LinearLayout title_back_ll;
    TextView tv_title;
    ImageView iv_photograph; //头像
    EditText ed_name;  //昵称
    TextView tv_sex;    //性别
    TextView tv_birthdayvalue;   //生日
    TextView tv_water;
    TextView tv_electricity;
    TextView tv_fuelgas;
    TextView tv_warm;
    TextView tv_identity;
    TextView tv_shebao;
    TextView tv_yibao;
    TextView tv_gongjijin;
    EditText ed_watervalue;   //水表
    EditText ed_electricityvalue;   //电表
    EditText ed_fuelgasvalue;  //燃气表
    EditText ed_warmvalue;   //供暖表
    EditText ed_identityvalue;  //身份证号
    EditText ed_shebaovalue;   //社保号
    EditText ed_yibaovalue;    //医保卡
    EditText ed_gongjijinvalue; //公积金卡
    TimePickerView pvTime;
    int index = 0;
    SexPickWindows SexMenu;
    private View popPjSex;
    private PopupWindow popSex;

    private RelativeLayout pop_rl;
    private Button but_sex_man;
    private Button but_sex_women;
    private Button but_sex_cancel;
    private int year;
    private int month;
    private int day;
    private String[] sexArry = new String[]{MyApplication.get().getString(R.string.tv_set_woman),
            MyApplication.get().getString(R.string.tv_sex_man)};


    private static int CAMERA_REQUEST_CODE = 1;     //相机

    private static int GALLERY_REQUEST_CODE = 2;    //相册

    private static int CROP_REQUEST_CODE = 3;        //裁剪

    /**
     * Set just before the camera is launched; onActivityResult rebuilds the photo path from it, so
     * it must hold the name given to that capture.
     */
    private String IMAGE_FILE_NAME = "";          //头像文件名称

    private String CROP_IMAGE_NAME = "";
    PhotoPopupWindow menuWindow;


    Intent photoIntent;
    Intent imageIntent;
    private String path;
    private File image;
    /**
     * Last nickname known to match the server: set from the profile fetch and after each confirmed
     * edit, and used to skip sending an unchanged nickname.
     */
    private String mCurrentNickName = "";

    /**
     * Read by setSex and also by nsd's success callback when the gender request returns, so the
     * app-wide sex takes whatever value this field holds at that moment.
     */
    private String sexValue = "";   //记录当前选中的性别

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // initView must run before the listeners below are attached, because every view field
        // stays null until it has run.
        initView();
        // Returns before the profile arrives; the views keep their layout text until the response
        // callback fills them.
        setmyinfo(); //异步方式  请求个人信息
        iv_photograph.setOnClickListener(this);
        but_name.setOnClickListener(this);
        tv_nickname.setOnClickListener(this);
        tv_birthdayvalue.setOnClickListener(this);
        tv_sex.setOnClickListener(this);
        tv_water.setOnClickListener(this);
        tv_electricity.setOnClickListener(this);
        tv_fuelgas.setOnClickListener(this);
        tv_warm.setOnClickListener(this);
        tv_identity.setOnClickListener(this);
        tv_shebao.setOnClickListener(this);
        tv_yibao.setOnClickListener(this);
        tv_gongjijin.setOnClickListener(this);
        // 返回按钮点击
        title_back_ll.setOnClickListener(new View.OnClickListener() {

            // Uses the same result code 202 as onBackPressed, so the caller sees the same result
            // however the screen is left.
            public void onClick(View paramAnonymousView) {
                setResult(202);
                finish();
            }
        });
    }


    /**
     * 选择性别弹出框
     */
    private void showSexChooseDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setSingleChoiceItems(sexArry, 0,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        TextView tv_sexvalue = (TextView) findViewById(R.id.tv_sex);
                        tv_sexvalue.setText(sexArry[which]);
                        nsd("gender", sexArry[which]);
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * 时间选择器
     */
    @SuppressWarnings("deprecation")
    public void showData() {
        // Builds a new picker on every call, so the range, start date and listener below are set
        // up afresh each time.
        pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // 设置年份范围
        pvTime.setRange(1900, year);
        String birthday = tv_birthdayvalue.getText().toString().trim();
        // The placeholder label means no birthday has been set yet, so the picker starts at today;
        // any other label is parsed as yyyy-MM-dd.
        if (!getString(R.string.tv_brithday).equals(birthday)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = sdf.parse(birthday);
                pvTime.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
                // Text that does not parse as yyyy-MM-dd also falls back to today, and the picker
                // still opens.
                pvTime.setTime(new Date());
            }

        } else {
            pvTime.setTime(new Date());
        }
        // 不循环滚动
        pvTime.setCyclic(false);
        // 时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Only a date that DateTimeUtils.isBeforeNow accepts is shown and sent as
                // "birthday"; any other choice leaves the label unchanged and shows a toast.
                boolean isBefore = DateTimeUtils.isBeforeNow(getTime(date), "yyyy-MM-dd");
                if (isBefore) {
                    tv_birthdayvalue.setText(getTime(date));
                    nsd("birthday", tv_birthdayvalue.getText().toString());
                } else {
                    ToastUtil.showShortToast(UserInfoEditActivity.this, getResources().getString(R.string.outof_date));
                }
            }
        });
        pvTime.show();
    }

    /**
     * 将日期格式化为 yyyy-MM-dd
     */
    public static String getTime(Date date) {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // callers.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @SuppressWarnings("deprecation")
    public void but(TextView but, EditText ed_value) {
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {

        // Handles taps on the page views and on the sex popup buttons, which showPopSex also wires
        // to this method.
        switch (v.getId()) {
            // Hides the keyboard and opens PhotoPopupWindow at the bottom of the root view
            // R.id.main; its button taps go to itemsOnClick.
            case R.id.iv_photograph:  //头像
                //将键盘影藏
                hideInputMethod();
                //实例化PhotoPopupWindow
                menuWindow = new PhotoPopupWindow(UserInfoEditActivity.this, itemsOnClick);
                //显示窗口
                menuWindow.showAtLocation((View) UserInfoEditActivity.this.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.but_name:  //完成
            {
                // An empty nickname stops here with a toast, so the edit field and the done button
                // stay visible.
                if ("".equals(ed_name.getText().toString())) {
                    ToastUtil.showShortToast(UserInfoEditActivity.this, getString(R.string.error_nick_notnull));
                    return;
                } else {
                    // Sends only when the text differs from mCurrentNickName: if the current name
                    // is "Ann" and the field still reads "Ann", no request goes out, but the view
                    // still switches back below.
                    if (!mCurrentNickName.equals(ed_name.getText().toString())) {
                        nsd("nickerName", ed_name.getText().toString());
                    }
                }
                // Switches back to display mode and records the new name as current even before
                // the server has answered.
                but_name.setVisibility(View.GONE);
                ed_name.setVisibility(View.GONE);
                tv_nickname.setVisibility(View.VISIBLE);
                tv_nickname.setText(ed_name.getText().toString());
                mCurrentNickName = ed_name.getText().toString();
                hideInputMethod();
            }
            break;
            case R.id.tv_nickname:   //昵称
            {
                // Reverses the done branch: shows the edit field and done button, hides the label,
                // focuses the field and asks the input method to show the keyboard.
                ed_name.setVisibility(View.VISIBLE);
                but_name.setVisibility(View.VISIBLE);
                tv_nickname.setVisibility(View.GONE);
                ed_name.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(ed_name, 0);
                // Puts the cursor after the last character so typing appends to the existing
                // nickname.
                ed_name.setSelection(ed_name.getText().length());
            }
            break;
            case R.id.tv_sex:   // 性别
                hideInputMethod();
                showPopSex();
                break;
            case R.id.tv_birthdayvalue: // 生日
                // 关闭键盘
                hideInputMethod();
                showData(); // 弹出时间选择器
                break;
            case R.id.tv_water:  //水表解绑
                but(tv_water, ed_watervalue);
                break;
            case R.id.tv_electricty:  //电表
                but(tv_electricity, ed_electricityvalue);
                break;
            case R.id.tv_fuelgas:  //燃气表
                but(tv_fuelgas, ed_fuelgasvalue);
                break;
            case R.id.tv_warm:  //供暖表
                but(tv_warm, ed_warmvalue);
                break;
            case R.id.tv_identity:  //身份证
                but(tv_identity, ed_identityvalue);
                break;
            case R.id.tv_shebao:   //社保
                but(tv_shebao, ed_shebaovalue);
                break;
            case R.id.tv_yibao:   //医保
                but(tv_yibao, ed_yibaovalue);
                break;
            case R.id.tv_gongjijin: //公积金
                but(tv_gongjijin, ed_gongjijinvalue);
                break;
            // Taps on the blank area and on cancel close the sex popup without changing sexValue
            // or sending anything.
            case R.id.pop_rl: //点击空白区域
                popSex.dismiss();
                break;
            case R.id.btn_sex_man://男
                // The popup buttons store the localized sex string, which setSex shows and sends
                // as the gender value.
                sexValue = getString(R.string.tv_sex_man);
                setSex();
                popSex.dismiss();
                break;
            case R.id.btn_sex_women://女
                sexValue = getString(R.string.tv_set_woman);
                setSex();
                popSex.dismiss();
                break;
            case R.id.but_sex_cancel://取消
                popSex.dismiss();
                break;
            default:
                break;
        }
    }

    private void setSex() {
        // An empty sexValue shows the not-chosen text in the label, while the empty value itself
        // is still what nsd sends.
        if ("".equals(sexValue)) {
            tv_sex.setText(getString(R.string.msg_not_choice));
        } else {
            tv_sex.setText(sexValue);
        }
        nsd("gender", sexValue);
    }


    private Uri saveBitmap(Bitmap bm) {
        Uri uri = null;
        File tmpDir = new File(Environment.getExternalStorageDirectory() + "/icity/");
        if (!tmpDir.exists()) {
            tmpDir.mkdir();
        }
        File img = new File(tmpDir.getAbsolutePath() + "icity.png");
        try {
            FileOutputStream fos = new FileOutputStream(img);
            bm.compress(Bitmap.CompressFormat.PNG, 85, fos);
            fos.flush();
            fos.close();
            uri = Uri.fromFile(img);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return uri;
    }

    //为弹出窗口实现监听类
    private OnClickListener itemsOnClick = new OnClickListener() {

        public void onClick(View v) {
            // The popup closes before either branch runs, so it is gone whether the user picks
            // camera, gallery or neither.
            menuWindow.dismiss();
            switch (v.getId()) {
                //拍照
                case R.id.btn_take_photo:
                    photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); //"android.media.action.IMAGE_CAPTURE"
                    if (BitmapUtil.hasSdcard()) {

                        // A timestamp name such as 1700000000000 + ".jpg" gives each capture its
                        // own file under TEMP_IMG_PATH; the camera writes the full image there
                        // through EXTRA_OUTPUT, and onActivityResult reads it back by the same
                        // name.
                        IMAGE_FILE_NAME = System.currentTimeMillis() + ".jpg";
                        photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.TEMP_IMG_PATH, IMAGE_FILE_NAME)));
                        startActivityForResult(photoIntent, CAMERA_REQUEST_CODE);

                    } else {
                        ToastUtil.showLongToast(UserInfoEditActivity.this, getString(R.string.error_camera1));
                    }

                    break;
                //相册选择图片
                case R.id.btn_pick_photo:
                    // Lets the user pick any image through the system content picker; the chosen
                    // Uri comes back in the result data.
                    imageIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    imageIntent.setType("image/*");
                    imageIntent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(imageIntent, GALLERY_REQUEST_CODE);

                    break;
                default:
                    break;
            }
        }
    };

    //性别选择窗口的监听
    private OnClickListener sexItemsOnClick = new OnClickListener() {

        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rbut_man:
                    sexValue = getString(R.string.tv_sex_man);
                    break;
                case R.id.rbut_woman:
                    sexValue = getString(R.string.tv_set_woman);
                    break;
                case R.id.but_ok:
                    if ("".equals(sexValue)) {
                        tv_sex.setText(getString(R.string.msg_not_choice));
                    } else {
                        tv_sex.setText(sexValue);
                    }
                    nsd("gender", sexValue);
                    SexMenu.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //相机拍照返回图片
        if (requestCode == CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            // Rebuilds the capture path from TEMP_IMG_PATH and IMAGE_FILE_NAME, reads the rotation
            // degree that BitmapUtil reports for it, and passes both to ClipActivity as "path" and
            // "degree".
            int degree = 0;
            path = Constants.TEMP_IMG_PATH + IMAGE_FILE_NAME;
            degree = BitmapUtil.readPictureDegree(path);
            Log.d("TAG", "degree=" + degree);
            Intent intent = new Intent(UserInfoEditActivity.this, ClipActivity.class);
            intent.putExtra("path", path);
            intent.putExtra("degree", degree);
            startActivityForResult(intent, CROP_REQUEST_CODE);
        }
        //相册选择图片后返回图片(获取相册中的照片路径)
        else if (requestCode == GALLERY_REQUEST_CODE) {
            if (data != null) {
                int degree = 0;
                // The gallery Uri is turned into a file path by BitmapUtil.getPath; the flow then
                // matches the camera branch and also ends in ClipActivity.
                path = BitmapUtil.getPath(this, data.getData());
                degree = BitmapUtil.readPictureDegree(path);
                Log.d("TAG", "degree=" + degree);
                Intent intent = new Intent(UserInfoEditActivity.this, ClipActivity.class);
                intent.putExtra("path", path);
                intent.putExtra("degree", degree);
                startActivityForResult(intent, CROP_REQUEST_CODE);
            }
        } else if (requestCode == CROP_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // ClipActivity returns the cropped file's location in the "path" extra; nothing is
            // shown or uploaded unless that file exists.
            String temppath = data.getStringExtra("path");
            File cropFile = new File(temppath);
            if (cropFile.exists()) {
                dealCropIamge(cropFile);
                tophoto(cropFile);
            }
        }
    }

    private void dealCropIamge(File cropFile) {
        // The decoded bitmap goes to BitmapUtil.saveDisplayFile and its result is kept in the
        // image field.
        Bitmap photo = BitmapFactory.decodeFile(cropFile.getPath());
        image = BitmapUtil.saveDisplayFile(photo);
        // The avatar view shows the cropped file as a circle, with the default icon as placeholder
        // and error image; tophoto then uploads the same file.
        Picasso.with(this)
                .load(cropFile)
                .placeholder(R.drawable.eea_default_icon)
                .error(R.drawable.eea_default_icon)
                .transform(new PicassoCircleTransform())
                .into(iv_photograph);
    }

    /**
     * 裁剪方法
     *
     * @param uri
     */
    private void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= 19) {
            String url = BitmapUtil.getPath(this, uri);
            if (url.isEmpty()) return;
            intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        // 寬高的比例
        intent.putExtra("aspectY", 1);
        // 设置裁剪图片宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        //裁剪文件名称
        CROP_IMAGE_NAME = System.currentTimeMillis() + ".jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.CROP_IMG_PATH, CROP_IMAGE_NAME)));
        // 不通过Intent返回图片数据
        intent.putExtra("return-data", false);
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }

    //(1) 请求个人信息的接口
    public void setmyinfo() {
        String url = "https://api.example/eea/s/cust/detail";
        new MyOkHttpUtils(false, UserInfoEditActivity.this, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(UserInfoEditActivity.this, getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                // Only result code 90502 fills the views from the response; any other code leaves
                // them as they are.
                switch (resultCode) {
                    case 90502:
                        UserInfoBean myinfo = FastJsonUtils.getObject(response, UserInfoBean.class);
                        ed_name.setText(myinfo.getNickName());
                        tv_nickname.setText(myinfo.getNickName());
                        mCurrentNickName = myinfo.getNickName();
                        // When StringUtils.isValidate returns true for the sex, the label shows
                        // the not-chosen text and the app-wide sex is set to the none string;
                        // otherwise the server value is shown and also stored in sexValue and the
                        // app.
                        if (StringUtils.isValidate(myinfo.getSex())) {
                            tv_sex.setText(getString(R.string.msg_not_choice));
                            MyApplication.get().setSex(getString(R.string.sex_none));
                        } else {
                            tv_sex.setText(myinfo.getSex());
                            sexValue = myinfo.getSex();
                            MyApplication.get().setSex(myinfo.getSex());
                        }
                        // The same isValidate test picks the birthday placeholder label, which
                        // showData later treats as no birthday set.
                        if (StringUtils.isValidate(myinfo.getBirthday())) {
                            tv_birthdayvalue.setText(getString(R.string.tv_brithday));
                        } else {
                            tv_birthdayvalue.setText(myinfo.getBirthday());
                        }
                        // A null image URL leaves the avatar view with its layout image.
                        if (myinfo.getImgUrl() != null) {
                            // A URL starting with "http" is loaded as given; any other value is
                            // treated as a path on the service and has the base address put in
                            // front of it.
                            if (myinfo.getImgUrl().startsWith("http")) {
                                Picasso.with(UserInfoEditActivity.this)
                                        .load(myinfo.getImgUrl())
                                        .placeholder(R.drawable.eea_default_icon)
                                        .error(R.drawable.eea_default_icon)
                                        .transform(new PicassoCircleTransform())
                                        .into(iv_photograph);
                            } else {
                                //本地上传的图片
                                Picasso.with(UserInfoEditActivity.this)
                                        .load("https://api.example/eea/s/" + myinfo.getImgUrl())
                                        .placeholder(R.drawable.eea_default_icon)
                                        .error(R.drawable.eea_default_icon)
                                        .transform(new PicassoCircleTransform())
                                        .into(iv_photograph);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }


    // (2)图片上传接口
    public void tophoto(File img) {
        String url = "https://api.example/eea/s/cust/changeCustImage";
        // The file goes up as the multipart field "imageFile" under the fixed name "icity2.png",
        // whatever the local file is called. Errors are logged and shown as a toast; responses are
        // only logged.
        new MyOkHttpUtils(UserInfoEditActivity.this, "imageFile", "icity2.png", img, url) {
            @Override
            public void onIcityError(Call call, Exception e) {
                Log.e("TAG2", e.toString());
                ToastUtil.showShortToast(UserInfoEditActivity.this, getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                Log.e("TAG3", response);
            }
        };

    }

    // 修改昵称、性别或生日
    public void nsd(final String key, String value) {

        // The key picks the endpoint: "nickerName" and "gender" have their own, and every other
        // key, "birthday" included, goes to the change-birthday path.
        String url = "";
        if (key.equals("nickerName")) {
            url = "/cust/changeNickerName";
        } else if (key.equals("gender")) {
            url = "/cust/changeGender";
        } else {
            url = "/cust/changeBirthday";
        }
        // The map holds only the given key, so a call like nsd("gender", value) sends a single
        // gender field and nothing else.
        Map<String, String> mParams = new HashMap<>();
        mParams.put(key, value);
        new MyOkHttpUtils(true, UserInfoEditActivity.this, "https://api.example/eea/s" + url, mParams) {
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(UserInfoEditActivity.this, getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                Log.e("NSD", response.toString());
                // Whatever the result code, the response is logged; only code 90502 with the
                // gender key goes on to update the app-wide sex.
                switch (resultCode) {
                    case 90502:
                        // For gender, the app-wide sex is set from sexValue only on this result code.
                        if ("gender".equals(key)) {
                            MyApplication.get().setSex(sexValue);
                        }
                        break;
                    default:
                        break;
                }

            }
        };

    }


    private void initView() {
        // Every view the activity uses is looked up here; the electricity fields use the resource
        // ids spelled tv_electricty and ed_electrictyvalue, the same id onClick switches on.
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        but_name = (TextView) findViewById(R.id.but_name);
        tv_title = (TextView) findViewById(R.id.tv_common_title);
        iv_photograph = (ImageView) findViewById(R.id.iv_photograph);
        ed_name = (EditText) findViewById(R.id.ed_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_birthdayvalue = (TextView) findViewById(R.id.tv_birthdayvalue);
        tv_water = (TextView) findViewById(R.id.tv_water);
        tv_electricity = (TextView) findViewById(R.id.tv_electricty);
        tv_fuelgas = (TextView) findViewById(R.id.tv_fuelgas);
        tv_warm = (TextView) findViewById(R.id.tv_warm);
        tv_identity = (TextView) findViewById(R.id.tv_identity);
        tv_shebao = (TextView) findViewById(R.id.tv_shebao);
        tv_yibao = (TextView) findViewById(R.id.tv_yibao);
        tv_gongjijin = (TextView) findViewById(R.id.tv_gongjijin);
        ed_watervalue = (EditText) findViewById(R.id.ed_watervalue);
        ed_electricityvalue = (EditText) findViewById(R.id.ed_electrictyvalue);
        ed_fuelgasvalue = (EditText) findViewById(R.id.ed_fuelgasvalue);
        ed_warmvalue = (EditText) findViewById(R.id.ed_warmvalue);
        ed_identityvalue = (EditText) findViewById(R.id.ed_identitycode);
        ed_shebaovalue = (EditText) findViewById(R.id.ed_shebaocode);
        ed_yibaovalue = (EditText) findViewById(R.id.ed_yibaocode);
        ed_gongjijinvalue = (EditText) findViewById(R.id.ed_gongjijincode);
        title_back_ll = (LinearLayout) findViewById(R.id.title_back_ll);
        tv_title.setText(getString(R.string.tv_person));  //个人资料
        // Each of the eight account rows follows the same rule: an empty value field shows the
        // bind text in blue rgb(0,104,162), and any text shows the unbind text in grey
        // rgb(136,136,136).
        if (TextUtils.isEmpty(ed_watervalue.getText())) {
            tv_water.setTextColor(Color.rgb(0, 104, 162));
            tv_water.setText(getString(R.string.tv_bind));
        } else {
            tv_water.setTextColor(Color.rgb(136, 136, 136));
            tv_water.setText(getString(R.string.tv_unbind));
        }
        if (TextUtils.isEmpty(ed_electricityvalue.getText())) {
            tv_electricity.setTextColor(Color.rgb(0, 104, 162));
            tv_electricity.setText(getString(R.string.tv_bind));
        } else {
            tv_electricity.setTextColor(Color.rgb(136, 136, 136));
            tv_electricity.setText(getString(R.string.tv_unbind));
        }
        if (TextUtils.isEmpty(ed_fuelgasvalue.getText())) {
            tv_fuelgas.setTextColor(Color.rgb(0, 104, 162));
            tv_fuelgas.setText(getString(R.string.tv_bind));
        } else {
            tv_fuelgas.setTextColor(Color.rgb(136, 136, 136));
            tv_fuelgas.setText(getString(R.string.tv_unbind));
        }
        if (TextUtils.isEmpty(ed_warmvalue.getText())) {
            tv_warm.setTextColor(Color.rgb(0, 104, 162));
            tv_warm.setText(getString(R.string.tv_bind));
        } else {
            tv_warm.setTextColor(Color.rgb(136, 136, 136));
            tv_warm.setText(getString(R.string.tv_unbind));
        }
        if (TextUtils.isEmpty(ed_identityvalue.getText())) {
            tv_identity.setTextColor(Color.rgb(0, 104, 162));
            tv_identity.setText(getString(R.string.tv_bind));
        } else {
            tv_identity.setTextColor(Color.rgb(136, 136, 136));
            tv_identity.setText(getString(R.string.tv_unbind));
        }
        if (TextUtils.isEmpty(ed_shebaovalue.getText())) {
            tv_shebao.setTextColor(Color.rgb(0, 104, 162));
            tv_shebao.setText(getString(R.string.tv_bind));
        } else {
            tv_shebao.setTextColor(Color.rgb(136, 136, 136));
            tv_shebao.setText(getString(R.string.tv_unbind));
        }
        if (TextUtils.isEmpty(ed_yibaovalue.getText())) {
            tv_yibao.setTextColor(Color.rgb(0, 104, 162));
            tv_yibao.setText(getString(R.string.tv_bind));
        } else {
            tv_yibao.setTextColor(Color.rgb(136, 136, 136));
            tv_yibao.setText(getString(R.string.tv_unbind));
        }
        if (TextUtils.isEmpty(ed_gongjijinvalue.getText())) {
            tv_gongjijin.setTextColor(Color.rgb(0, 104, 162));
            tv_gongjijin.setText(getString(R.string.tv_bind));
        } else {
            tv_gongjijin.setTextColor(Color.rgb(136, 136, 136));
            tv_gongjijin.setText(getString(R.string.tv_unbind));
        }
    }

    @Override
    public void onBackPressed() {
        // Sets result 202 before the default back handling finishes the activity, matching the
        // title back button.
        setResult(202);
        super.onBackPressed();
    }

    public void showPopSex() {
        // The current label decides which sex button is highlighted in the popup.
        String sex = String.valueOf(tv_sex.getText());
        // The layout is inflated and its buttons bound only on the first call; later calls reuse
        // popSex and the cached button fields.
        if (popSex == null) {
            // 获取自定义布局文件popupwindows_sex.xml的视图
            popPjSex = LayoutInflater.from(this).inflate(R.layout.popupwindows_sex,
                    null);
            // 创建PopupWindow实例，宽度为屏幕宽度，高度自适应
            popSex = new PopupWindow(popPjSex, CommomUtils.getScreenW(context), LayoutParams.WRAP_CONTENT);
            // A translucent dark ColorDrawable is set as the popup background.
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            // 设置控件的背景颜色
            popSex.setBackgroundDrawable(dw);
            if (but_sex_cancel == null) {
                but_sex_cancel = (Button) popPjSex
                        .findViewById(R.id.but_sex_cancel);
            }
            // The popup buttons and the blank area report to this activity's onClick, where the
            // pop_rl, btn_sex_man, btn_sex_women and but_sex_cancel cases handle them.
            but_sex_cancel.setOnClickListener(this);
            if (but_sex_women == null) {
                but_sex_women = (Button) popPjSex.findViewById(R.id.btn_sex_women);
            }
            but_sex_women.setOnClickListener(this);
            if (pop_rl == null) {
                pop_rl = (RelativeLayout) popPjSex.findViewById(R.id.pop_rl);
            }
            pop_rl.setOnClickListener(this);
            if (but_sex_man == null) {
                but_sex_man = (Button) popPjSex
                        .findViewById(R.id.btn_sex_man);
            }
            but_sex_man.setOnClickListener(this);
            if (getString(R.string.tv_sex_man).equals(sex)) {
                but_sex_man.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else if (getString(R.string.tv_set_woman).equals(sex)) {
                but_sex_women.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
            // setFocusable(true)使View获取焦点
            popSex.setOutsideTouchable(true);
            popSex.setFocusable(true);
            // popSex is replaced here by a focusable window over the same inflated view with
            // parent-match width; the settings in the block below are applied to this replacement.
            popSex = new PopupWindow(popPjSex, LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, true);

        } // 如果窗口存在，则更新
        // This runs on every call, for a window created just now or an existing one, and shows it
        // at the bottom of R.id.main.
        if (popSex != null) {
            popSex.setOutsideTouchable(true);
            popSex.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            // 设置控件的背景颜色
            popSex.setBackgroundDrawable(dw);

            popSex.showAtLocation((View) UserInfoEditActivity.this.findViewById(R.id.main),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // The highlight is applied in both directions: the matching button gets the primary
            // color and the other gets the cancel color, so a color left from an earlier opening
            // is cleared; a label matching neither string leaves both as they were.
            if (getString(R.string.tv_sex_man).equals(sex)) {
                but_sex_man.setTextColor(getResources().getColor(R.color.colorPrimary));
                but_sex_women.setTextColor(getResources().getColor(R.color.set_sex_cancle));
            } else if (getString(R.string.tv_set_woman).equals(sex)) {
                but_sex_women.setTextColor(getResources().getColor(R.color.colorPrimary));
                but_sex_man.setTextColor(getResources().getColor(R.color.set_sex_cancle));
            }
            // Applies the color and flag changes to the window already on screen.
            popSex.update();
        }
    }


}
