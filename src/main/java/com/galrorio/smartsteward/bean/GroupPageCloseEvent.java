package com.galrorio.smartsteward.bean;

/**
 * 描述：群组信息关闭页面事件
 */
public class GroupPageCloseEvent {
}
