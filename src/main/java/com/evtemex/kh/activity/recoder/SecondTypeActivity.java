/*
 * Lets the user drill down a breed-type tree, starting from the parent id and name passed in the
 * intent. Each request lists the children of one node. Tapping a non-leaf reloads the same list
 * with that node's children. Tapping a leaf posts the entry on the default EventBus and closes the
 * screen.
 */
package com.evtemex.kh.activity.recoder;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtemex.kh.R;
import com.evtemex.kh.base.BaseActivityWithGsonHandler;
import com.evtemex.kh.base.CommonAdapter;
import com.evtemex.kh.base.ViewHolder;
import com.evtemex.kh.bean.RecoderType;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.CountUserClickAPI;
import com.evtemex.kh.util.EventIDConstants;

import de.greenrobot.event.EventBus;

public class SecondTypeActivity extends BaseActivityWithGsonHandler<RecoderType> {

    private ListView list_type;
    /**
     * Intent keys: PARENTNAME supplies the title and PARENTID the starting node, which is 0 when
     * absent.
     */
    public static String PARENTNAME = "parentname";
    public static String PARENTID = "parentId";
    private CommonAdapter adapter;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_second_type;
    }

    @Override
    public void findView() {
        list_type = (ListView) findViewById(R.id.list_type);
    }

    @Override
    public void findListener() {
        list_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CountUserClickAPI.getInstance(mContext).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2059"));
                RecoderType.DataEntity info = (RecoderType.DataEntity) adapter.getItem(position);
                // LEAF is compared as the text "true", so only that exact string ends the
                // selection. Any other value loads the node's children.
                if (info.LEAF.equals("true")){
                    EventBus.getDefault().post(info);
                    back();
                }else {
                    getHttpList(info.ID);
                }
            }
        });
    }

    @Override
    public String getThisTitle() {
        // The title stays the first parent's name while deeper levels are browsed.
        return getIntent().getStringExtra(PARENTNAME);
    }

    @Override
    public void findData() {
        super.findData();
        getHttpList(getIntent().getIntExtra(PARENTID,0));
    }
    @Override
    public RecoderType parseResponse(String response) {
        return mGson.fromJson(response, RecoderType.class);
    }

    @Override
    public void onSuccess(String content, RecoderType response) {
        // Each response replaces the adapter, so the list holds only the current level's children.
        // The earlier level is not kept.
        adapter = new CommonAdapter<RecoderType.DataEntity>(mContext,response.data, android.R.layout.simple_list_item_1) {
            @Override
            public void convert(ViewHolder helper, RecoderType.DataEntity item) {
                helper.setText(android.R.id.text1, item.BREED_TYPE_NAME);
            }
        };
        list_type.setAdapter(adapter);
    }

    private void getHttpList(int parentId) {
        // The id is sent as a decimal string.
        RequstClient.getBreedTypeList(parentId+"" ,gsonResponseHander);
    }
}
