package android.cn.zhiyou.util;

/**
 * 好友在线状态，名称与 Presence.Mode 相同；序号存入花名册表的 status_mode 列，越大越在线
 */
public enum StatusMode {
	offline, dnd, xa, away, available, chat;
}
