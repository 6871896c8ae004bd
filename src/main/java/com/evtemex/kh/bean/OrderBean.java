/*
 * Parses a paged order list: status and msg come from the top level of the reply, while the items
 * and hasNextPage come from its data object. The result is null unless that status equals
 * Constant.SUCCESS.
 */
package com.evtemex.kh.bean;

import android.util.Log;

import com.evtemex.kh.util.JsonParseUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderBean extends BaseBean {
    public ArrayList<OrderItem> data;
    public int hasNextPage;

    public static OrderBean ParsingJson(String json) {
        String data_str = JsonParseUtils.getJSONObject(json, "data");
        String status = JsonParseUtils.getString(json, "status");
        String msg = JsonParseUtils.getString(json, "msg");
        // An error reply without a data object gives null, as any status other than "000" does.
        if (data_str == null) {
            return null;
        }
        String hasNext = JsonParseUtils.getString(data_str, "hasNextPage");
        // Mapping only the data object leaves status and msg unset, so they are copied in from the
        // outer reply before the success check reads them.
        OrderBean entity = JsonParseUtils.json2bean(data_str, OrderBean.class);
        entity.status = status;
        entity.msg = msg;
        // Read as text and turned into an int, e.g. "1" becomes 1.
        entity.hasNextPage = Integer.valueOf(hasNext);
        Log.d("zd", "status : " + entity.status);
        if (!Constant.SUCCESS.equals(entity.status)) {
            entity = null;
        }
        return entity;
    }

    public class OrderItem implements Serializable {
        public String id;
        public String orderAmount;//订单金额
        public String documentNumber;//单号
        public String createDate2;//创建时间
        public String deliveryDate2; //交货时间
        public String auditorStatus; //审核状态
        public ArrayList<OrderProduct> dtoList2;
        public String customerName;//客户名称
        public int score;//积分数量

    }

}
