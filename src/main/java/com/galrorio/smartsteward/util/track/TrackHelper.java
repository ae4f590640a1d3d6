package com.galrorio.smartsteward.util.track;

/**
 * 轨迹服务的辅助类。
 * 签到页（SignInActivity）只声明了这个类型的字段，没有调用它的任何成员，所以这里不写成员。
 */
public class TrackHelper {
}
