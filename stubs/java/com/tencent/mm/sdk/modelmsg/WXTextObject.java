/*
 * Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelmsg.WXTextObject (text content of a
 * shared message).
 */
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {

	public String text;
}
