/*
 * Stand-in for the iFlytek speech class com.iflytek.ui.RecognizerDialog (listens and recognises
 * speech). No microphone or recognition service is used, and no window opens: show() takes the
 * text of the system property stub.iflytek.text as what was said and hands it to the listener,
 * on the main thread, as one last result followed by onEnd(null); without that property
 * recognition ends with onEnd(SpeechError) "no speech".
 */
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

public class RecognizerDialog extends Dialog {

	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, String initParams) {
		super(context);
	}

	public void setEngine(String engine, String params, String grammar) {
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				String text = System.getProperty("stub.iflytek.text");
				if (TextUtils.isEmpty(text)) {
					listener.onEnd(new SpeechError(10118, "您好像没有说话哦"));
					return;
				}
				ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
				results.add(new RecognizerResult(text));
				listener.onResults(results, true);
				listener.onEnd(null);
			}
		});
	}
}
