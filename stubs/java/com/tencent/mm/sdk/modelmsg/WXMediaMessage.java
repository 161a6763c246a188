/*
 * Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelmsg.WXMediaMessage (a message to
 * share and its content object).
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	/** the content of a message: text, web page, image ... */
	public interface IMediaObject {
	}

	public String description;
	public IMediaObject mediaObject;
}
