/*
 * Lets the user pick a government department, type a title and a body, and submit an online
 * consultation. onCreate inflates the form, wires the listeners and starts the department request.
 * The departmentList field is shared by reference with the inner adapter, so the response handler
 * refills that one list and then notifies the adapter. Choosing a dropdown row stores its
 * department id in depNo, which addConsult checks before posting the form. A successful post
 * raises two app-wide update flags, returns result 300 and closes the screen.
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
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.BaseActivity;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.net.RequestParams;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.utils.PDUtils;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.main.government.bean.DepartmentBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class OnlineConsultActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Backing data for the department dropdown. gAdapter holds this same list object, so it must
     * be changed in place with clear and addAll, never reassigned, or the adapter would keep
     * showing the old list.
     */
    List<DepartmentBean> departmentList = new ArrayList<DepartmentBean>();
    ConsultDepartmentAdapter gAdapter;
    private RelativeLayout ivCommonBack;
    private TextView tvCommonTitle;
    private TextView comment_header_righttitle;
    private InputMethodManager imm;

    private ListView lvDepartment;
    private TextView tvDepartment;
    EditText titleView;
    EditText contentView;
    RelativeLayout layout_select;//选择政府部门
    private ImageView ivArrow;
    /**
     * Set to true when the dropdown opens, and to false when it closes or an input field is
     * touched or gains focus.
     */
    private Boolean flag = false;//部门列表是否展开

    private PDUtils pdUtils = PDUtils.getInstance();

    /**
     * Id of the chosen department, null until a dropdown row is clicked; addConsult shows
     * consult_error1 and stops while StringUtils.isValidate(depNo) returns true.
     */
    String depNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gov_online_consult_entry);
        initView();
        getConsultDepartments();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Both cursors start hidden; a touch on a field, or focus on the content field, shows its
        // cursor again.
        titleView.setCursorVisible(false);
        contentView.setCursorVisible(false);
    }

    private void initView() {
        layout_select = (RelativeLayout) findViewById(R.id.layout_select);
        tvCommonTitle = (TextView) findViewById(R.id.tv_common_title);
        ivCommonBack = (RelativeLayout) findViewById(R.id.iv_common_back);
        ivArrow = (ImageView) findViewById(R.id.iv_consult_arrow);
        lvDepartment = (ListView) findViewById(R.id.lv_consult_department);
        titleView = (EditText) findViewById(R.id.title);
        contentView = (EditText) findViewById(R.id.content);
        tvDepartment = (TextView) findViewById(R.id.tv_department);
        comment_header_righttitle = (TextView) findViewById(R.id.comment_header_righttitle);
        contentView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);  //设置EditText的输入类型
        contentView.setGravity(Gravity.TOP);//设置光标的位置
        contentView.setSingleLine(false);//不限制单行多行输入，换行显示
        contentView.setHorizontallyScrolling(false);//设置换行
        // The touch listeners return false so the EditText still handles the event itself, placing
        // the cursor and taking focus.
        titleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                flag = false;
                titleView.setCursorVisible(true);
                return false;
            }
        });
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                flag = false;
                contentView.setCursorVisible(true);
                return false;
            }
        });


        // Only the content field hides its cursor when it loses focus; the title cursor is hidden
        // again only by a tap on the select row.
        contentView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    flag = false;
                    contentView.setCursorVisible(true);
                } else {
                    contentView.setCursorVisible(false);
                }
            }
        });
        tvCommonTitle.setText(R.string.title_online_consult);
        layout_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleView.setCursorVisible(false);
                contentView.setCursorVisible(false);
                // Closes the soft keyboard before the dropdown is toggled.
                imm.hideSoftInputFromWindow(titleView.getWindowToken(), 0);
                // Toggles the dropdown: when it is visible it hides with the expand arrow, and
                // when it is hidden it shows with the pick-up arrow.
                if (lvDepartment.getVisibility() == View.VISIBLE) {
                    ivArrow.setBackgroundResource(R.drawable.expend_arrow);
                    lvDepartment.setVisibility(View.GONE);
                    flag = false;
                } else {
                    lvDepartment.setVisibility(View.VISIBLE);
                    flag = true;
                    ivArrow.setBackgroundResource(R.drawable.pickup_arrow);
                }
            }
        });
        lvDepartment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                lvDepartment.setVisibility(View.GONE);
                // position indexes departmentList directly, which holds because the adapter
                // reports that same list's size and items.
                depNo = departmentList.get(position).getDepartmentId();//当前选择的部门Id
                tvDepartment.setText(departmentList.get(position).getName());
                ivArrow.setVisibility(View.VISIBLE);
                ivArrow.setBackgroundResource(R.drawable.expend_arrow);
            }
        });

        comment_header_righttitle.setText(getString(R.string.bt_commit));
        comment_header_righttitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addConsult();
            }
        });
        comment_header_righttitle.setVisibility(View.VISIBLE);
        gAdapter = new ConsultDepartmentAdapter(this, departmentList);
        lvDepartment.setAdapter(gAdapter);
        ivCommonBack.setOnClickListener(this);
    }

    /**
     * 获取政府部门数据
     */
    private void getConsultDepartments() {
        // The dialog is closed in both callbacks, whatever the result code is.
        pdUtils.showProgressDialog(this, "", getString(R.string.progressing));
        // The city code from RequestParams goes in as a query parameter and no body map is passed;
        // the first constructor argument is false here but true for the submit request.
        String url = "https://api.consult.example/eea/s/department/getList?cityCode=" + RequestParams.getCityCode(this);
        new MyOkHttpUtils(false, this, url, null) {

            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(OnlineConsultActivity.this, OnlineConsultActivity.this.getString(R.string.consult_error5));
                pdUtils.closeProgressDialog();
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                pdUtils.closeProgressDialog();
                // Only result code 90502 refreshes the list; any other code closes the dialog and
                // leaves the list unchanged with no message.
                switch (resultCode) {
                    case 90502://获取加载政府部门数据成功
                        // Clearing first stops a repeat call from duplicating departments; the
                        // list is refilled in place because gAdapter reads this same reference.
                        departmentList.clear();
                        List<DepartmentBean> tmpList = FastJsonUtils.getArray(response, DepartmentBean.class);
                        departmentList.addAll(tmpList);
                        gAdapter.notifyDataSetChanged();
                        break;
                }
            }
        };
    }


    /**
     * 咨询提交
     */
    private void addConsult() {
        String url = "https://api.consult.example/eea/s/consult/addConsult";
        // The checks run in the order department, title, content, and the first one flagged by
        // StringUtils.isValidate shows its own toast and sends nothing. Title and content are
        // trimmed only for the check, so text made only of spaces is treated like empty text,
        // while the untrimmed text is what gets posted.
        if (StringUtils.isValidate(depNo)) {
            ToastUtil.showShortToast(this, getString(R.string.consult_error1));
        } else if (StringUtils.isValidate(titleView.getText().toString().trim())) {
            ToastUtil.showShortToast(this, getString(R.string.consult_error2));
        } else if (StringUtils.isValidate(contentView.getText().toString().trim())) {
            ToastUtil.showShortToast(this, getString(R.string.consult_error3));
        } else {
            // The form carries four fields: deptNo, title, content and cityCode.
            Map<String, String> consult = new HashMap<String, String>();
            consult.put("deptNo", depNo);
            consult.put("title", titleView.getText().toString());
            consult.put("content", contentView.getText().toString());
            consult.put("cityCode", RequestParams.getCityCode(this));
        new MyOkHttpUtils(true, this, url, consult) {
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(OnlineConsultActivity.this, OnlineConsultActivity.this.getString(R.string.consult_error5));
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                // On 90502 both MyApplication flags are set, result 300 goes back to the caller
                // and the screen finishes; any other code is ignored without feedback.
                switch (resultCode) {
                    case 90502:
                        ToastUtil.showShortToast(OnlineConsultActivity.this, OnlineConsultActivity.this.getString(R.string.consult_success));
                        MyApplication.get().setConsultUpdateFlag(true);
                        MyApplication.get().setUserBottomCountUpdateFlag(true);
                        OnlineConsultActivity.this.setResult(300);
                        OnlineConsultActivity.this.finish();
                        break;
                }
            }
        };
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_common_back:
                finish();
                break;
            default:
                break;
        }
    }
        @Override
        public void onBackPressed() {
            // Back first collapses an open dropdown and resets its arrow; only when the dropdown
            // is already hidden does back leave the screen.
            if (lvDepartment !=null && lvDepartment.getVisibility()== View.VISIBLE){
                lvDepartment.setVisibility(View.GONE);
                ivArrow.setBackgroundResource(R.drawable.expend_arrow);
            }else {
                super.onBackPressed();
            }
        }

    /**
     * Adapter over the activity's departmentList, held by reference, so a notifyDataSetChanged
     * after that list is refilled is enough to redraw the dropdown.
     */
    class ConsultDepartmentAdapter extends BaseAdapter {
        private Context context;
        private List<DepartmentBean> departmentList;

        public ConsultDepartmentAdapter(Context context, List<DepartmentBean> departmentList) {
            this.context = context;
            this.departmentList = departmentList;
        }

        @Override
        public int getCount() {
            return departmentList.size();
        }

        @Override
        public Object getItem(int i) {
            return departmentList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The item id is just the row position.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            DepartmentBean depart =departmentList.get(i);
            ViewHolder viewHolder = null;
            if (true) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.consult_department_list_item, null);
                viewHolder.govTextView = (TextView) view.findViewById(R.id.tv_department_list);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.govTextView.setText(depart.getName());
            // The department id is also stored as the text view's tag, next to the displayed name.
            viewHolder.govTextView.setTag(depart.getDepartmentId());
            return view;
        }

        class ViewHolder {
            TextView govTextView;
        }
    }
}
