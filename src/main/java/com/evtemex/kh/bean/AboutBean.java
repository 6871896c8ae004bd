/*
 * Response bean for a single content item: a status and msg envelope, plus data holding a picture
 * URL and text.
 */
package com.evtemex.kh.bean;

public class AboutBean extends com.evtemex.kh.base.BaseBean {

    public DataEntity data;
    public String status;
    public String msg;

    public static class DataEntity extends com.evtemex.kh.base.BaseBean {
        public String PICTURE_URL;
        public String CONTENT;
    }
}
