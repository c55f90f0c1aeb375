/*
 * Speaks one message in Korean with the platform text-to-speech engine, then releases the engine.
 */
package kr.co.belteza.blocksync.Modules;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.util.Locale;

public class TTS_Modules implements TextToSpeech.OnInitListener{
    private TextToSpeech tts = null;
    Context context;
    private String msg="";

    /**
     * Creating the engine starts initialization, which reports back through onInit, so speaking
     * happens later and not in the constructor.
     */
    public TTS_Modules(Context context, String  _msg) {
        this.context = context;
        this.msg = _msg;
        tts = new TextToSpeech(context, this);
    }


    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // Speech happens only when Korean is available; otherwise an error is logged and the engine is released.
            int result = tts.setLanguage(Locale.KOREA);//각 국가별 언어 선택

            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
                tts.shutdown();
            } else {
                speakOut();
            }
        } else {
            Log.e("TTS", "Initilization Failed!");
            tts.shutdown();
        }

    }
    /**
     * Sets a higher pitch and a faster rate, then speaks the message.
     */
    private void speakOut() {
        tts.setPitch(1.3f); //값이 내려갈수록 저음으로 읽음
        tts.setSpeechRate(1.6f);//기본 속도보다 빠르게 읽기
        // The listener is attached before speak is called so that onDone or onError can shut the
        // engine down once the utterance ends. It needs the utterance id passed to speak.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                tts.shutdown();
            }

            @Override
            public void onError(String utteranceId) {
                tts.shutdown();
            }
        });
        // If the request is refused outright, no callback will follow, so the engine is released
        // here.
        if (tts.speak(msg, -2, null, "id1") == TextToSpeech.ERROR) {
            tts.shutdown();
        }
    }
}
