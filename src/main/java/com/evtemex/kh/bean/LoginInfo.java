/*
 * Serializable holder for the user and company values returned by a login, each kept as a plain
 * string with a getter and setter. Each setter assigns its upper-case field directly; because the
 * parameter starts with a lower-case letter it does not shadow the field, so no this qualifier is
 * needed.
 */
package com.evtemex.kh.bean;

import java.io.Serializable;

/**
 * 登陆返回
 *
 */
public class LoginInfo implements Serializable{
	/**
	 * Fixed serialization version, so adding or removing fields does not by itself stop earlier
	 * serialized copies from loading.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Ids are held as strings too, so compare them with equals rather than numerically.
	 */
	private String PHONE;
	private String CARD_NO;
	private String USER_ID;
	private String COMPANY_ID;
	private String SERVICE_STATION_ID;
	private String COMPANY_NAME;
	private String CUSTOMER_MANAGE_ID;
	private String INFO_ID;
	/**
	 * Kept as free text; nothing here limits it to particular values.
	 */
	private String TYPE;
	private String DISTRIBUTOR_NAME;
	private String REALNAME;
	
	public String getPHONE() {
		return PHONE;
	}
	public void setPHONE(String pHONE) {
		PHONE = pHONE;
	}
	public String getCARD_NO() {
		return CARD_NO;
	}
	public void setCARD_NO(String cARD_NO) {
		CARD_NO = cARD_NO;
	}
	public String getUSER_ID() {
		return USER_ID;
	}
	public void setUSER_ID(String uSER_ID) {
		USER_ID = uSER_ID;
	}
	public String getCOMPANY_ID() {
		return COMPANY_ID;
	}
	public void setCOMPANY_ID(String cOMPANY_ID) {
		COMPANY_ID = cOMPANY_ID;
	}
	public String getSERVICE_STATION_ID() {
		return SERVICE_STATION_ID;
	}
	public void setSERVICE_STATION_ID(String sERVICE_STATION_ID) {
		SERVICE_STATION_ID = sERVICE_STATION_ID;
	}
	public String getCOMPANY_NAME() {
		return COMPANY_NAME;
	}
	public void setCOMPANY_NAME(String cOMPANY_NAME) {
		COMPANY_NAME = cOMPANY_NAME;
	}
	public String getCUSTOMER_MANAGE_ID() {
		return CUSTOMER_MANAGE_ID;
	}
	public void setCUSTOMER_MANAGE_ID(String cUSTOMER_MANAGE_ID) {
		CUSTOMER_MANAGE_ID = cUSTOMER_MANAGE_ID;
	}
	public String getINFO_ID() {
		return INFO_ID;
	}
	public void setINFO_ID(String iNFO_ID) {
		INFO_ID = iNFO_ID;
	}
	public String getTYPE() {
		return TYPE;
	}
	public void setTYPE(String tYPE) {
		TYPE = tYPE;
	}
	public String getDISTRIBUTOR_NAME() {
		return DISTRIBUTOR_NAME;
	}
	public void setDISTRIBUTOR_NAME(String dISTRIBUTOR_NAME) {
		DISTRIBUTOR_NAME = dISTRIBUTOR_NAME;
	}
	public String getREALNAME() {
		return REALNAME;
	}
	public void setREALNAME(String rEALNAME) {
		REALNAME = rEALNAME;
	}
}
