/*
 * Binds each shipping-address entry to a row showing its address text, a check icon for the
 * default state and a delete control. Taps go to ItemListener with the row position and the
 * entry's ID. Nothing here changes the entries, so the listener must update the data and refresh
 * the list.
 */
package com.evtemex.kh.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.evtemex.kh.R;
import com.evtemex.kh.base.CommonAdapterWithPosition;
import com.evtemex.kh.base.ViewHolder;
import com.evtemex.kh.bean.AddressBean;

import java.util.List;

/**
 * 收货地址 列表 适配器
 */
public class AddressAdapter extends CommonAdapterWithPosition<AddressBean.DataEntity> {
    private ItemListener listener;
    public AddressAdapter(Context context, List<AddressBean.DataEntity> mDatas, int itemLayoutId, ItemListener listener) {
        super(context, mDatas, itemLayoutId);
        this.listener = listener;

    }

    /**
     * Both listeners are set again on each bind and capture the final position and item, so a
     * reused row view reports the entry it now shows.
     */
    @Override
    public void convert(final int position, ViewHolder helper, final AddressBean.DataEntity item) {
        helper.setText(R.id.address_name, item.RECEIVING_ADDRESS);

        ImageView check = (ImageView) helper.getView(R.id.address_check);
        final View address_delete = helper.getView(R.id.address_delete);
        check.setTag(item.IS_DEFAULT);

        // Only exactly 1 shows the selected icon; 0 or any other value shows the unselected one.
        if (item.IS_DEFAULT == 1) {
            check.setImageResource(R.drawable.morenxuanzhe);
        } else {
            check.setImageResource(R.drawable.weixuanzhong);
        }

        check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the check on the current default does nothing; only an entry with
                // IS_DEFAULT 0 reaches the listener. A delete tap, by contrast, is sent for any
                // entry.
                if(listener!=null&&item.IS_DEFAULT==0){
                    listener.setDelfault(position, item.ID);
                }
            }
        });
        
        address_delete.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(listener!=null){
                	listener.deletAddress(position, item.ID);
                }
            }
        });
    }

    /**
     * 请求数据接口，删除地址，默认地址
     */
    public interface ItemListener {
        public void setDelfault(int item, int id);
        
        public void deletAddress(int item, int id);
    }
}
