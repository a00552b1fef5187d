/*
 * Shows app search results passed in the serializable "homeResult" extra: the result count goes
 * into the header text, and the entries fill a list through SearchAppAdapter. If the intent
 * carries no result, no adapter is set and the count text keeps its layout value. The back icon
 * simply finishes the screen.
 */
package com.caldanor.eea.main.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.BaseActivity;
import com.caldanor.eea.main.common.adapter.SearchAppAdapter;
import com.caldanor.eea.main.common.bean.SearchResult;

public class SearchAppActivity extends BaseActivity {

    ListView lv;
    SearchAppAdapter adapter;
    TextView search_count;

    /**
     * This stays null when the intent lacks "homeResult".
     */
    SearchResult result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_app);
        lv = (ListView)findViewById(R.id.search_app_lv);
        findViewById(R.id.iv_common_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        search_count = (TextView)findViewById(R.id.search_count);
        TextView comment_header_title = (TextView) findViewById(R.id.tv_common_title);
        comment_header_title.setText(getString(R.string.search_app_title));
        Intent intent=getIntent();
        if(intent!=null){
            result = (SearchResult)intent.getSerializableExtra("homeResult");
            if(result!=null){
                // result.getCount() is the format argument for the localized count string.
                search_count.setText(getString(R.string.search_app_result_count, result.getCount()));
                adapter = new SearchAppAdapter(this,result.getValue());
                lv.setAdapter(adapter);
            }
        }

    }


}
