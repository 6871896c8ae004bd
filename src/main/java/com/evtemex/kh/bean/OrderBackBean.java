/*
 * Parses a paged list of order returns. Status and msg are read from the top level of the reply,
 * and the data object is then mapped into this bean.
 */
package com.evtemex.kh.bean;

import android.util.Log;

import com.evtemex.kh.util.JsonParseUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderBackBean extends BaseBean {
    public ArrayList<OrderBackItem> data;
    public int hasNextPage;

    public static OrderBackBean ParsingJson(String json) {
        String data_str = JsonParseUtils.getJSONObject(json, "data");
        String status = JsonParseUtils.getString(json, "status");
        String msg = JsonParseUtils.getString(json, "msg");
        OrderBackBean entity = null;
        // Only a data object longer than five characters is parsed; an empty object "{}" (two
        // characters) leaves the result null without any mapping.
        if (data_str != null && data_str.length() > 5) {
            String hasNext = JsonParseUtils.getString(data_str, "hasNextPage");
            entity = JsonParseUtils.json2bean(data_str, OrderBackBean.class);
            entity.status = status;
            entity.msg = msg;
            // The data object's hasNextPage is read as text and converted to an int, e.g. "0"
            // becomes 0.
            entity.hasNextPage = Integer.valueOf(hasNext);
            Log.d("zd", "hasNextPage : " + entity.hasNextPage);
            // Checked after status is copied in from the outer reply, because mapping the data
            // object alone does not set it.
            if (!Constant.SUCCESS.equals(entity.status)) {
                entity = null;
            }
        }
        return entity;

    }

    public class OrderBackItem implements Serializable {
        public String id;
        public String returnAmount;//退货金额
        public String returnNumber;//退货单号
        public String createDate2;//创建时间
        public String auditorStatus; //审核状态
        public ArrayList<OrderProduct> dtoList2;
        public String customerName;//客户名称
    }

}
