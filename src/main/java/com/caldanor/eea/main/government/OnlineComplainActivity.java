/*
 * A complaint form screen. It loads the city's departments from a web service into a drop-down
 * list, lets the user pick one, and collects a title, a description, a name, a phone number and an
 * ID card number. Before posting, it checks these fields in a fixed order. onCreate builds and
 * wires the views first, then starts the department request, then gets the input manager. The
 * chosen department's id is kept in depNo, which submission requires. A post answered with result
 * code 90502 shows a success toast, sets an app-wide flag and closes the screen.
 */
package com.caldanor.eea.main.government;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.BaseActivity;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.net.RequestParams;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.utils.LoginUtils;
import com.caldanor.eea.base.utils.PDUtils;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.main.government.bean.DepartmentBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

/**
 * 咨询在线投诉的投诉页面
 */
public class OnlineComplainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * initView must run before getConsultDepartments because the response handler calls
     * gAdapter.notifyDataSetChanged(), and gAdapter is created at the end of initView. The cursors
     * are hidden so no field shows a caret until it is touched or focused.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gov_online_complain_entry);
        initView();
        getConsultDepartments();
        // imm is assigned after initView has registered the selector's touch listener. That is
        // enough, because the listener reads imm only when a touch arrives, after onCreate has
        // returned.
        imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        titleView.setCursorVisible(false);
        nameView.setCursorVisible(false);
        contentView.setCursorVisible(false);
        idCardView.setCursorVisible(false);
        telephoneView.setCursorVisible(false);
    }

    private ListView lvDepartment; // 咨询部门 ListView
    private TextView tvDepartment; // 咨询部门
    EditText titleView;
    EditText nameView;

    // 问题描述
    EditText contentView;
    // 身份证
    EditText idCardView;
    // 手机
    EditText telephoneView;
    private ImageView ivArrow;
    /**
     * The adapter is built over this same list object. Clearing and refilling it in the response
     * handler changes the rows directly, and notifyDataSetChanged() then redraws them.
     */
    List<DepartmentBean> departmentList = new ArrayList<DepartmentBean>();
    ConsultDepartmentAdapter gAdapter;
    private Boolean flag = false;
    /**
     * The progress dialog is shown only while the department list loads; the submit request runs
     * without one.
     */
    private PDUtils pdUtils = PDUtils.getInstance();
    private TextView tvCommonTitle;
    private RelativeLayout ivCommonBack;
    private InputMethodManager imm;
    private TextView comment_header_righttitle;

    RelativeLayout layout_select;
    private ScrollView srcoll;

    /**
     * Looks up every view, wires the touch, focus, item and click listeners, prefills the phone
     * field, and binds the department adapter. All view fields are null until this has run.
     */
    private void initView() {
        layout_select = (RelativeLayout) findViewById(R.id.layout_select);
        tvCommonTitle = (TextView) findViewById(R.id.tv_common_title);
        ivCommonBack = (RelativeLayout) findViewById(R.id.iv_common_back);
        ivArrow = (ImageView) findViewById(R.id.iv_consult_arrow);
        lvDepartment = (ListView) findViewById(R.id.lv_consult_department);
        tvDepartment = (TextView) findViewById(R.id.tv_department);
        titleView = (EditText) findViewById(R.id.title);
        nameView = (EditText) findViewById(R.id.name);
        contentView = (EditText) findViewById(R.id.content);
        idCardView = (EditText) findViewById(R.id.idCard);
        telephoneView = (EditText) findViewById(R.id.mobile);
        srcoll = (ScrollView) findViewById(R.id.sroll);
        // 设置监听事件
        setListerClick();
        // 设置焦点监听
        setListerNet();
        titleView.setCursorVisible(false);
        comment_header_righttitle = (TextView) findViewById(R.id.comment_header_righttitle);
        // 设置手机号
        if (!"".equals(MyApplication.get().getLoginPhone())) {
            telephoneView.setText(MyApplication.get().getLoginPhone());
        }
        // 适应键盘弹出
        contentView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        contentView.setGravity(Gravity.TOP);
        contentView.setSingleLine(false);
        contentView.setHorizontallyScrolling(false);
        tvCommonTitle.setText(R.string.title_consult_complain);

        // Every touch event on the selector hides the keyboard and all five cursors. Only
        // ACTION_DOWN toggles the list, so one tap opens or closes it once. The method returns
        // false so the event is not consumed.
        layout_select.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                imm.hideSoftInputFromWindow(titleView.getWindowToken(), 0);
                titleView.setCursorVisible(false);
                nameView.setCursorVisible(false);
                contentView.setCursorVisible(false);
                idCardView.setCursorVisible(false);
                telephoneView.setCursorVisible(false);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // flag mirrors whether the department list is open. The text-field
                        // listeners reset it to false without hiding the list, so the branch is
                        // chosen from the list's actual visibility rather than from flag.
                        if (lvDepartment.getVisibility() == View.VISIBLE) {
                            // Arrow images: expend_arrow is shown while the list is closed,
                            // pickup_arrow while it is open.
                            ivArrow.setBackgroundResource(R.drawable.expend_arrow);
                            lvDepartment.setVisibility(View.GONE);
                            flag = false;
                        } else {
                            lvDepartment.setVisibility(View.VISIBLE);
                            flag = true;
                            ivArrow.setBackgroundResource(R.drawable.pickup_arrow);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // 确定选择某一项
        lvDepartment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                lvDepartment.setVisibility(View.GONE);
                depNo = departmentList.get(position).getDepartmentId();
                tvDepartment.setText(departmentList.get(position).getName());
                ivArrow.setVisibility(View.VISIBLE);
                ivArrow.setBackgroundResource(R.drawable.expend_arrow);
            }

        });
        // The header's right-hand text becomes the commit button; its taps and the back button's
        // both go to onClick.
        comment_header_righttitle.setText(getString(R.string.bt_commit));
        comment_header_righttitle.setOnClickListener(this);
        comment_header_righttitle.setVisibility(View.VISIBLE);
        ivCommonBack.setOnClickListener(this);
        // 给部门设置Adapter
        gAdapter = new ConsultDepartmentAdapter(this, departmentList);
        lvDepartment.setAdapter(gAdapter);
    }

    /**
     * Holds the chosen department id. It is null until a list item is tapped, and addComplain
     * tests it before any other field.
     */
    String depNo;

    // 获取咨询部门列表
    private void getConsultDepartments() {
        // 拼接URL
        pdUtils.showProgressDialog(this, "", getString(R.string.progressing));
        String url = "https://www.city-service.example/eea/s/department/getList?cityCode=" + RequestParams.getCityCode(this);
        new MyOkHttpUtils(false, this, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                pdUtils.closeProgressDialog();
                ToastUtil.showShortToast(OnlineComplainActivity.this, getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int resultCode, final String response) {
                pdUtils.closeProgressDialog();
                switch (resultCode) {
                    case 90502:
                        // Clearing before addAll makes a repeated load replace the rows instead of
                        // appending duplicates.
                        departmentList.clear();
                        List<DepartmentBean> tmpList = FastJsonUtils.getArray(response, DepartmentBean.class);
                        departmentList.addAll(tmpList);
                        gAdapter.notifyDataSetChanged();
                        break;

                    default:
                        break;
                }
            }
        };
    }

    //提交投诉信息
    private void addComplain() {
        String url = "https://www.city-service.example/eea/s/consult/addComplain";
        if (StringUtils.isValidate(depNo)) {
            ToastUtil.showShortToast(this, getString(R.string.complain_error1));
        } else {
            if (StringUtils.isValidate(titleView.getText().toString().trim())) {
                ToastUtil.showShortToast(this, getString(R.string.complain_error2));
            } else {
                if (StringUtils.isValidate(contentView.getText().toString().trim())) {
                    ToastUtil.showShortToast(this, getString(R.string.complain_error3));
                } else {
                    if (StringUtils.isValidate(nameView.getText().toString().trim())) {
                        ToastUtil.showShortToast(this, getString(R.string.complain_error4));
                    } else {
                        if (StringUtils.isValidate(telephoneView.getText().toString().trim())) {
                            ToastUtil.showShortToast(this, getString(R.string.account_verify3_hint1));
                        } else {
                            if (!StringUtils.isMobile(telephoneView.getText().toString().trim())) {
                                ToastUtil.showShortToast(this, getString(R.string.account_verify3_error3));
                            } else {
                                String str_idcard = idCardView.getText().toString().trim();
                                if (StringUtils.isValidate(str_idcard)) {
                                    ToastUtil.showShortToast(this, getString(R.string.acountnameverify_error3));
                                } else {
                                    // The ID number is lowercased with a fixed US locale before
                                    // validation, so device language does not change the result.
                                    // An empty returned string means it passed; any other string
                                    // is shown as the error text.
                                    String errormsg = StringUtils.IDCardValidate(str_idcard.toLowerCase(Locale.US));
                                    if (!"".equals(errormsg)) {
                                        ToastUtil.showShortToast(this, errormsg);
                                    } else {
                                        // The checks above use trimmed text, but the map carries
                                        // the fields' raw text. A phone typed with a trailing
                                        // space passes isMobile after trimming and is sent with
                                        // the space.
                                        Map<String, String> consult = new HashMap<String, String>();
                                        consult.put("deptNo", depNo);
                                        consult.put("title", titleView.getText().toString());
                                        consult.put("content", contentView.getText().toString());
                                        consult.put("name", nameView.getText().toString());
                                        consult.put("cityCode", RequestParams.getCityCode(getBaseContext()));
                                        consult.put("idCard", idCardView.getText().toString());
                                        consult.put("telephone", telephoneView.getText().toString());
                                        // No progress dialog covers this request, so the user can
                                        // tap commit again while it is in flight. A transport
                                        // error shows complain_error5. Result codes other than
                                        // 90502 are ignored, leaving the form open.
                                        new MyOkHttpUtils(true, this, url, consult) {

                                            @Override
                                            public void onIcityError(Call call, Exception e) {
                                                ToastUtil.showShortToast(OnlineComplainActivity.this, getString(R.string.complain_error5));
                                            }

                                            @Override
                                            public void onIcityResponse(int resultCode, String response) {
                                                switch (resultCode) {
                                                    case 90502:
                                                        ToastUtil.showShortToast(OnlineComplainActivity.this, getString(R.string.complain_success));
                                                        // The app-wide update flag is set before finish(),
                                                        // so it is already true when this screen closes.
                                                        MyApplication.get().setUserBottomCountUpdateFlag(true);//更新底部数
                                                        OnlineComplainActivity.this.finish();
                                                        break;

                                                    default:
                                                        break;
                                                }
                                            }
                                        };
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Back finishes at once, even with the department list open; only the system back key
        // closes the list first. Commit runs addComplain only for a logged-in user. Otherwise it
        // calls the login helper, passing this activity's class name.
        switch (v.getId()) {
            case R.id.iv_common_back:
                finish();
                break;
            case R.id.comment_header_righttitle:
                if (LoginUtils.isLogin(this)) {
                    addComplain();
                } else {
                    LoginUtils.jumptoLoginFromDetail(this,OnlineComplainActivity.class.getName());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key closes an open department list before it leaves the page; the next tap on
        // the selector opens it again, as that tap looks at the list's visibility.
        if(lvDepartment != null && lvDepartment.getVisibility() == View.VISIBLE) {
            lvDepartment.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Adds focus listeners to four fields: content, name, telephone and ID card. Each shows its
     * own cursor on gaining focus and hides it on losing focus. The title field has none, so its
     * cursor is shown by its touch listener and hidden only when the selector is touched.
     */
    public void setListerNet() {
        contentView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    flag=false;
                    contentView.setCursorVisible(true);
                } else {
                    contentView.setCursorVisible(false);
                }
            }
        });
        nameView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    flag=false;
                    nameView.setCursorVisible(true);
                } else {
                    nameView.setCursorVisible(false);
                }
            }
        });
        telephoneView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    flag=false;
                    telephoneView.setCursorVisible(true);
                } else {
                    telephoneView.setCursorVisible(false);
                }
            }
        });
        idCardView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    flag=false;
                    idCardView.setCursorVisible(true);
                } else {
                    idCardView.setCursorVisible(false);
                }
            }
        });
    }

    /**
     * Adds a touch listener to each of the five text fields that shows that field's cursor. Each
     * returns false, so the field still takes focus and opens the keyboard normally.
     */
    public void setListerClick() {
        titleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                flag=false;
                titleView.setCursorVisible(true);
                return false;
            }
        });
        nameView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                flag=false;
                nameView.setCursorVisible(true);
                return false;
            }
        });
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                flag=false;
                contentView.setCursorVisible(true);
                return false;
            }
        });
        idCardView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                flag=false;
                idCardView.setCursorVisible(true);
                return false;
            }
        });
        telephoneView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                flag=false;
                telephoneView.setCursorVisible(true);
                return false;
            }
        });
    }

    // 咨询部门 Adapter
    class ConsultDepartmentAdapter extends BaseAdapter {
        private Context context;
        private List<DepartmentBean> departmentList;

        public ConsultDepartmentAdapter(Context context, List<DepartmentBean> departmentList) {
            this.context = context;
            this.departmentList = departmentList;
        }

        @Override
        public int getCount() {
            // An empty list gives zero rows, so the drop-down opens empty until the department
            // request succeeds.
            return departmentList.size();
        }

        @Override
        public Object getItem(int position) {
            return departmentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id. The click handler likewise works from
            // position, not from a department id.
            return position;
        }

        /**
         * A fresh row layout is inflated for every call, and the recycled convertView is not
         * reused.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // position comes from the ListView, which asks only for indexes below getCount(), so
            // get() stays in range.
            final DepartmentBean departMent = departmentList.get(position);
            ViewHolder viewHolder = null;
            // 每次都重新加载列表项布局
            if (viewHolder == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.consult_department_list_item, null);
                viewHolder.govTextView = (TextView) convertView.findViewById(R.id.tv_department_list);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.govTextView.setText(departMent.getName());
            // The department id is also stored as the text view's tag; the item click handler
            // reads the id from the list instead.
            viewHolder.govTextView.setTag(departMent.getDepartmentId());
            return convertView;
        }

        /**
         * Holds the single text view of a department row, kept as the row's tag.
         */
        class ViewHolder {
            TextView govTextView;
        }
    }
}
