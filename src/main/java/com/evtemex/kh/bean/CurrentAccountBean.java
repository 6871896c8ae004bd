/*
 * Account ledger bean: a balance plus one page of entries, each marked as in or out. ParseJson
 * returns null unless status is Constant.SUCCESS.
 */
package com.evtemex.kh.bean;

import com.evtemex.kh.util.JsonParseUtils;

import java.util.ArrayList;

public class CurrentAccountBean extends BaseBean {
    public String balance;
    public DataObject dataList;
    /**
     * Every amount is a String, so arithmetic needs parsing first.
     */
    public class AccountItem{
        public String balance;//余额
        public String mmountOwed;//出账金额
        public String paymentAmount;//入账金额
        public String documentType;//单据类型
        public String documentNumber;//单据号
        public String type;//流水类型 out：出账; in:入账
    }
    public class DataObject{
        public int hasNextPage;//1：有下一页
        public ArrayList<AccountItem> data;
    }

    public static CurrentAccountBean ParseJson(String jsonString) {
        CurrentAccountBean bean = JsonParseUtils.json2bean(jsonString, CurrentAccountBean.class);
        // Any status other than "000", or none at all, makes ParseJson return null.
        if (!Constant.SUCCESS.equals(bean.status)) {
            bean = null;
        }
        return bean;
    }
}
