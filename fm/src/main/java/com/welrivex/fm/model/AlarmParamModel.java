/*
 * Describes one parameter of an alarm: which alarm it belongs to, its position, its class and data
 * type, an optional enum type, and its internal and display names. It is a mutable bean filled
 * field by field, for example by the row mapper in AlarmParseDAOImpl, with identity-based equals
 * and hashCode and a toString that shows only three of its fields.
 */
package com.welrivex.fm.model;

public class AlarmParamModel {
    /**
     * Position of this parameter; queryAlarmParamModels fills it from the i_param_index column.
     */
    private int    paramIndex          = 0;
    // 告警ID
    private int    alarmId             = 0;

    // 告警参数类别: 关键告警参数 普通告警参数
    private int    paramClass          = 0;

    // 参数类别：表示参数是: 字符串、有符号整数、无符号整数、浮点数
    private int    paramType           = 0;

    // 参数长度：paramType为字符串时，表示字符串长度
    private int    paramLength         = 0;

    // 枚举值类型ID
    private Integer enumTypeId          = null;

    // 参数名 例:pid
    private String paramName           = "";

    // 参数显示名 例：进程ID
    private String displayParamName    = "";

    /**
     * @return the paramClass
     */
    public int getParamClass() {
        return paramClass;
    }

    /**
     * @param paramClass
     *            the paramClass to set
     */
    public void setParamClass(int paramClass) {
        this.paramClass = paramClass;
    }

    public int getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public int getParamType() {
        return paramType;
    }

    public void setParamType(int paramType) {
        this.paramType = paramType;
    }

    public int getParamLength() {
        return paramLength;
    }

    public void setParamLength(int paramLength) {
        this.paramLength = paramLength;
    }

    /**
     * May return null for an object that never had setEnumTypeId called; objects built by
     * queryAlarmParamModels instead get 0 when the column is NULL, because ResultSet.getInt
     * reports NULL as 0.
     */
    public Integer getEnumTypeId() {
        return enumTypeId;
    }

    public void setEnumTypeId(Integer enumTypeId) {
        this.enumTypeId = enumTypeId;
    }

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getDisplayParamName() {
        return displayParamName;
    }

    public void setDisplayParamName(String displayParamName) {
        this.displayParamName = displayParamName;
    }

    /**
     * @return the paramIndex
     */
    public int getParamIndex() {
        return paramIndex;
    }

    /**
     * @param paramIndex
     *            the paramIndex to set
     */
    public void setParamIndex(int paramIndex) {
        this.paramIndex = paramIndex;
    }

    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Starts with a leading separator and covers only alarmId, paramType and paramLength, so
     * alarmId=7, paramType=1, paramLength=16 gives ", alarmId=7, paramType=1, paramLength=16".
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(", alarmId=").append(alarmId);
        sb.append(", paramType=").append(paramType);
        sb.append(", paramLength=").append(paramLength);
        return sb.toString();

    }

}
