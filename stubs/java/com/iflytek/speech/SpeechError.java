/*
 * Stand-in for the iFlytek speech class com.iflytek.speech.SpeechError (why recognition ended
 * without text).
 */
package com.iflytek.speech;

public class SpeechError extends Exception {

	public SpeechError(int errorCode, String description) {
		super(description + " (" + errorCode + ")");
	}
}
