package com.galrorio.smartsteward.bean;

/**
 * 描述：刷新设备任务事件
 */
public class RefreshEquipmentTaskEvent {
}
