/*
 * Lists AMap input tips received through the "addresslist" intent extra and lets the user pick one
 * to route to. initView finds the list and sets the title, then initData reads the tips and binds
 * them through the inner AddressAdapter. Each row shows the tip's name and district, and tapping
 * it opens RouteActivity with the longitude and latitude of the tip's point.
 */
package com.caldanor.eea.main.government.route;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.FuncActivity;

import java.util.ArrayList;
import java.util.List;

public class AddressListActivity extends FuncActivity {
    ListView lv_addresslist;
    /**
     * Starts as an empty list; initData replaces it with the one from the intent.
     */
    List<Tip> addressList = new ArrayList<>();
    AddressAdapter gAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_addresslist);
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        // The extra is required: when it is missing, getSerializableExtra returns null and the
        // adapter's getCount throws NullPointerException once the list asks for its size.
        addressList = (List<Tip>) getIntent().getSerializableExtra("addresslist");
        gAdapter=new AddressAdapter(this,addressList);
        lv_addresslist.setAdapter(gAdapter);
    }

    private void initView() {
        lv_addresslist = (ListView) findViewById(R.id.lv_addresslist);
        setTitleName(getString(R.string.address_title));
    }

    /**
     * Non-static inner class, so the row listener can start RouteActivity through the enclosing
     * activity.
     */
    class AddressAdapter extends BaseAdapter {
        private Context context;
        private List<Tip> addressList;

        public AddressAdapter(Context context, List<Tip> addressList) {
            this.context = context;
            this.addressList = addressList;
        }

        @Override
        public int getCount() {
            return addressList.size();
        }

        @Override
        public Object getItem(int position) {
            return addressList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Declared final so the click listener created below reads this row's tip.
            final Tip addressBean = addressList.get(position);
            ViewHolder viewHolder;
            // 每次都重新创建item视图
            if (true) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.consult_department_list_item, null);
                viewHolder.govTextView = (TextView) convertView.findViewById(R.id.tv_department_list);
                viewHolder.tv_department_distant = (TextView) convertView.findViewById(R.id.tv_department_distant);
                viewHolder.ll_consult = (LinearLayout) convertView.findViewById(R.id.ll_consult);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.govTextView.setText(addressBean.getName());
            // The distance view is made visible here and reused to show the tip's district.
            viewHolder.tv_department_distant.setVisibility(View.VISIBLE);
            viewHolder.tv_department_distant.setText(addressBean.getDistrict());

            // A new listener is set each time the row is bound; the coordinates are read from the
            // tip's point only when it is tapped.
            viewHolder.ll_consult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddressListActivity.this, RouteActivity.class);
                    intent.putExtra("lng", addressBean.getPoint().getLongitude());
                    intent.putExtra("lat", addressBean.getPoint().getLatitude());
                    startActivity(intent);
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView govTextView;
            TextView tv_department_distant;
            LinearLayout ll_consult;
        }
    }

}
