package com.galrorio.smartsteward.data;

/**
 * Public fields with no accessors. number is text, so parse it before arithmetic.
 */
public class InviteInfoData {
    public String accessUnit;
    public String cause;//到访事由
    public String identificationNumber;//身份证号码
    public String isContactPestilence;//是否接触过疫情
    public String number;//随行人数
    public String remarks;//备注
    public String sex;//性别
    public String status;//邀请状态
    public String telephone;//手机号
    public String visitorName;//访客姓名
}
