/*
 * Public-field reply listing breed types, each row giving its id, parent id, LEAF text, unit, name
 * and picture url.
 */
package com.evtemex.kh.bean;

import com.evtemex.kh.base.BaseBean;

import java.util.List;

public class RecoderType extends BaseBean {

    public String status;
    public String msg;
    public List<DataEntity> data;

    public static class DataEntity extends BaseBean {
        public int ID;
        public int PARENT_BREED_ID;
        public String LEAF;
        public int UNIT;
        public String BREED_TYPE_NAME;
        public String PICTURE_URL;
    }
}
