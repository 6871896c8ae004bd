/*
 * Lists the products for the current company and for the breed-type id passed in the intent as
 * BREED_TYPE_ID, fetched once in findData. The response fills a single-line list. Tapping a row
 * posts that product entry on the default EventBus and closes the screen, so a screen listening on
 * the bus receives the choice.
 */
package com.evtemex.kh.activity.recoder;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.base.BaseActivityWithGsonHandler;
import com.evtemex.kh.base.CommonAdapter;
import com.evtemex.kh.base.ViewHolder;
import com.evtemex.kh.bean.FeedTypeBean;
import com.evtemex.kh.http.RequstClient;

import de.greenrobot.event.EventBus;

public class FeedTypeActivity extends BaseActivityWithGsonHandler<FeedTypeBean> {
    private CommonAdapter<FeedTypeBean.ProductListEntity> adapter;
    private ListView listView;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_feed_type;
    }

    @Override
    public void findView() {
        listView = (ListView) findViewById(R.id.feed_list);
    }


    @Override
    public void findListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // adapter is only set in onSuccess, so taps before the first response arrives are
                // ignored.
                if (adapter != null) {
                    EventBus.getDefault().post(adapter.getItem(position));
                    back();
                }
            }
        });
    }

    @Override
    public void findData() {
        super.findData();
        RequstClient.getProductListByCompanyIdAndProductClassId(AppContext.companyId,getIntent().getStringExtra("BREED_TYPE_ID"),gsonResponseHander);
    }

    @Override
    public String getThisTitle() {
        return "饲料品种";
    }

    @Override
    public FeedTypeBean parseResponse(String response) {
        return mGson.fromJson(response, FeedTypeBean.class);
    }

    @Override
    public void onSuccess(String content, FeedTypeBean response) {
        // A new adapter is built for each response and replaces any earlier list. Each row shows
        // only productName in the platform's simple_list_item_1 layout.
        adapter = new CommonAdapter<FeedTypeBean.ProductListEntity>(mContext, response.productList, android.R.layout.simple_list_item_1) {
            @Override
            public void convert(ViewHolder helper, FeedTypeBean.ProductListEntity item) {
                helper.setText(android.R.id.text1, item.productName);
            }
        };
        listView.setAdapter(adapter);
    }
}
