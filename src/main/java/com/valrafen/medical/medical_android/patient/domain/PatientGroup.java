/*
 * Serializable holder for one patient group, with its id, name, owning doctor and times kept as
 * strings. It also carries three Boolean UI flags that start false: AllPatientFragment sets
 * showDivide and isExpanded as groups are expanded and collapsed.
 */
package com.valrafen.medical.medical_android.patient.domain;

import java.io.Serializable;

public class PatientGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    //组ID
    public String gropId;
    //组名称
    public String gropName;
    /**
     * The group's person count, kept as text like the other fields.
     */
    public String personCount;
    //医生ID
    public String doctorId;
    //医生姓名
    public String doctorName;
    //刷新时间
    public String timeStamp;
    //状态
    public String status;
    //添加时间
    public String addTime;
    //是否默认分组
    public String isDefault;
    //是否下方有分割
    public Boolean showDivide=false;
    //是否选中
    public Boolean isChecked=false;
    //是否展开
    public Boolean isExpanded=false;

}
