/*
 * List dialog offering four fixed units and reporting the tapped one's name to an OkListener
 * before closing. init fills a ListView through MyAdapter with the entries from fakeData, and the
 * click handler calls fakeData again and takes the entry at the tapped position, so both lists
 * must keep the same order.
 */
package com.evtemex.kh.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtemex.kh.R;
import com.evtemex.kh.base.BaseDialog;
import com.evtemex.kh.base.CommonAdapter;
import com.evtemex.kh.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class UnitSelectDialog extends BaseDialog {

    private ListView unitselectlist;
    private OkListener listener;
    private String select;
    private Context context;
    private MyAdapter myAdapter;

    public UnitSelectDialog(Context context,  OkListener listener) {
        this(context, R.style.DialogOutDismiss, "", listener);
    }
    public UnitSelectDialog(Context context,  String select,OkListener listener) {
        this(context, R.style.DialogOutDismiss, select, listener);
    }

    public UnitSelectDialog(Context context, int theme, String select, OkListener listener) {
        super(context, theme);
        this.context = context;
        this.select = select;
        this.listener = listener;
        init();
    }

    private void init() {
        View inflate = LayoutInflater.from(context).inflate(R.layout.unit_select_dialog, null);
        unitselectlist = (ListView) inflate.findViewById(R.id.unit_select_list);
        myAdapter = new MyAdapter(context, fakeData(), android.R.layout.simple_list_item_1);
        unitselectlist.setAdapter(myAdapter);

        unitselectlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i matches the list shown because fakeData returns the same four entries
                // in the same order on every call.
                if (listener != null)
                    listener.comfir( fakeData().get(i).name);
                dismiss();
            }
        });
        setContentView(inflate);
    }

    /**
     * Returns the id of the first entry whose name equals unit, or 0 for null, empty or unknown
     * names, which is also the first entry's id; e.g. 条 gives 2.
     */
    private int getIndex(String unit) {
        int index = 0;
        if (!TextUtils.isEmpty(unit)) {
            for (ListItem listItem:fakeData()) {
                if (listItem.name.equals(unit)) {
                    index = listItem.id;
                    break;
                }
            }
        }
        return index;
    }

    private class MyAdapter extends CommonAdapter<ListItem> {

        public MyAdapter(Context context, List<ListItem> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }


        @Override
        public void convert(ViewHolder helper, ListItem item) {
            TextView mtext = (TextView) helper.getView(android.R.id.text1);
            mtext .setText(item.name);
        }
    }


    public class ListItem {
        public String name;
        public int id;
    }

    /**
     * Builds a fresh list on every call, with ids 0 to 3 equal to each entry's list position, so
     * an id from getIndex can serve as a position.
     */
    private List<ListItem> fakeData(){
        List<ListItem> listItems=new ArrayList<>();
        ListItem bean = new ListItem();
        bean.id=0;
        bean.name = "头";
        listItems.add(bean);
        bean = new ListItem();
        bean.id=1;
        bean.name = "只";
        listItems.add(bean);
        bean = new ListItem();
        bean.id=2;
        bean.name = "条";
        listItems.add(bean);
        bean = new ListItem();
        bean.id=3;
        bean.name = "斤";
        listItems.add(bean);

        return listItems;
    }

}
