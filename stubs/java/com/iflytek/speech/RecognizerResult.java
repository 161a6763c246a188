/*
 * Stand-in for the iFlytek speech class com.iflytek.speech.RecognizerResult (recognised text).
 */
package com.iflytek.speech;

public class RecognizerResult {

	public String text;

	public RecognizerResult(String text) {
		this.text = text;
	}
}
