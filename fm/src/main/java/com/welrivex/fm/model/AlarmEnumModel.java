/*
 * Plain holder for one enum display row: a type id and a numeric value mapped to the text shown
 * for it, with fields defaulting to 0 or an empty string.
 */
package com.welrivex.fm.model;

/**
 * 
 * 类描述：告警参数的枚举值定义（tbl_fm_enum_define）<br>
 * 
 */
public class AlarmEnumModel {

	//枚举类型ID
	private int itypeId = 0;

	//枚举值
	private int ienumValue = 0;

	//枚举值的显示文本
	private String strValue = "";

	public int getItypeId() {
		return itypeId;
	}

	public void setItypeId(int itypeId) {
		this.itypeId = itypeId;
	}

	public int getIenumValue() {
		return ienumValue;
	}

	public void setIenumValue(int ienumValue) {
		this.ienumValue = ienumValue;
	}

	public String getStrValue() {
		return strValue;
	}

	public void setStrValue(String strValue) {
		this.strValue = strValue;
	}

	/**
	 * Prints a form such as [itypeId=91],[ienumValue=1],[strValue=down].
	 */
	public String toString() {
		return "[itypeId=" + itypeId + "],[ienumValue=" + ienumValue + "],[strValue=" + strValue + "]";
	}
}
