/*
 * Wraps one Android TextToSpeech engine and turns its start-up result and per-utterance progress
 * into calls on a single ListenerVoiceReader. The engine starts initialising in the constructor,
 * and ready becomes true only inside its OnInitListener. Until then, and while allowed is false,
 * speak() silently does nothing. Before speaking, each text passes through symbolsToReplace, and
 * the resulting text is the id reported back through onSpeaking and onFinishToSpeak. A separate
 * static method starts a throwaway engine only to list usable locales, then shuts it down after
 * reporting them.
 */
package dorrovio.android.voice;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import dorrovio.android.libgdx.core.utils.LocaleUtils;

public class VoiceReader {

    /**
     * Held statically so the anonymous OnInitListener in getAvailableLocales can reach the engine
     * it belongs to; each call to that method replaces it.
     */
    static TextToSpeech mTextToSpeechForLocales;
    private TextToSpeech mTextToSpeech;
    private Locale mLanguage;
    private Context mContext;
    private ListenerVoiceReader mListener;
    /**
     * Every key found in the text is replaced by its value before speaking; entries are applied in
     * HashMap order, so with overlapping keys the outcome depends on that order.
     */
    public HashMap<String, String> symbolsToReplace = new HashMap<String, String>();
    private boolean ready = false;
    private boolean allowed = true;//the user has the right to use TTS

    private float defaultSpeed = 1f;//normal speed

    public int queueType = TextToSpeech.QUEUE_FLUSH;

    public VoiceReader(Context context, Locale language, final ListenerVoiceReader listener) {
        mLanguage = language;
        mListener = listener;
        mContext = context;
        initTextToSpeech();
    }

    /**
     * Without a locale, onInit skips setLanguage and the engine keeps its own default language.
     */
    public VoiceReader(Context context, final ListenerVoiceReader listener) {
        mListener = listener;
        mContext = context;
        initTextToSpeech();
    }

    private void initTextToSpeech() {
        mTextToSpeech = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // A failed start-up leaves ready false, so every later speak() returns early; the
                // status number reaches onError as text, for example "-1" for TextToSpeech.ERROR.
                if (status == TextToSpeech.SUCCESS) {
                    ready = true;
                    if (mLanguage != null) mTextToSpeech.setLanguage(mLanguage);
                    if (mListener != null) mListener.onReady();
                } else {
                    ready = false;
                    if (mListener != null) mListener.onError(status + "");
                }
            }
        });
        mTextToSpeech.setSpeechRate(defaultSpeed);//normal speed is 1f
        // API 15 and later get start, error and done callbacks; older versions only report
        // completion, so onSpeaking and utterance errors never reach the listener there.
        if (Build.VERSION.SDK_INT >= 15) {
            mTextToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {

                @Override
                public void onStart(String s) {
                    if (mListener != null) mListener.onSpeaking(s);
                }

                @Override
                public void onError(String s) {

                    if (mListener != null) mListener.onError(s);
                }

                @Override
                public void onDone(String s) {
                    if (mListener != null) mListener.onFinishToSpeak(s);
                }
            });
        } else {
            mTextToSpeech.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                @Override
                public void onUtteranceCompleted(String s) {
                    if (mListener != null) mListener.onFinishToSpeak(s);
                }
            });
        }
    }

    public static void getAvailableLocales(final Context c, final ListenerGetAvailableLocales listener) {

        mTextToSpeechForLocales = new TextToSpeech(c, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                //language supported
                ArrayList<Locale> supported = new ArrayList<>();
                if (Build.VERSION.SDK_INT >= 21) {
                    Set<Locale> locales = mTextToSpeechForLocales.getAvailableLanguages();
                    if (locales != null && locales.size() > 0) {
                        supported.addAll(locales);
                    }
                } else {
                    //keep the phone's locales whose language is available with its data
                    Locale allLocales[] = LocaleUtils.getAllLocalesAvailableOnThisPhone();
                    for (Locale locale : allLocales) {
                        int res = mTextToSpeechForLocales.isLanguageAvailable(locale);
                        if (res != TextToSpeech.LANG_MISSING_DATA && res != TextToSpeech.LANG_NOT_SUPPORTED) {
                            supported.add(locale);
                        }
                    }
                }
                // The array may be empty when the engine reports no languages or none of the
                // phone's locales pass the check.
                listener.onGotLocales(supported.toArray(new Locale[supported.size()]));
                // The engine is shut down once the locales are known, releasing its service.
                mTextToSpeechForLocales.shutdown();
            }
        });
    }

    /**
     * Rate is relative to normal: 1f is normal, 2f twice as fast, 0.5f half speed.
     */
    public void setSpeed(float speed) {
        mTextToSpeech.setSpeechRate(speed);
    }

    public boolean isAllowed() {
        return allowed;
    }

    public void allow(boolean b) {
        allowed = b;
    }

    public boolean isReady() {
        return ready;
    }

    public void isSpeaking() {
        mTextToSpeech.isSpeaking();
    }

    /**
     * onStopped fires whenever stop() does not return ERROR, even if nothing was being spoken.
     */
    public void stopSpeaking() {
        int result = mTextToSpeech.stop();
        if (result == TextToSpeech.ERROR) {
            if (mListener != null) mListener.onError("mTextToSpeech.stop() error !");
        } else {
            if (mListener != null) mListener.onStopped();
        }
    }

    //the spoken text is also used as the utterance id
    public void speak(String text) {
        if (!ready || !allowed) return;
        // Example: with "%" mapped to " percent", "50%" is spoken and reported as "50 percent".
        for (Map.Entry<String, String> entry : symbolsToReplace.entrySet()) {
            text = text.replace(entry.getKey(), entry.getValue());
        }
        HashMap<String, String> options = new HashMap<String, String>();
        options.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, text);
        // queueType is handed to the engine unchanged; QUEUE_FLUSH drops anything still queued.
        mTextToSpeech.speak(text, queueType, options);
    }

    public void pause(int time) {
        // Queues time milliseconds of silence behind whatever is already queued, whatever
        // queueType is, and without checking ready or allowed.
        mTextToSpeech.playSilence(time, TextToSpeech.QUEUE_ADD, null);
    }

    /**
     * onReady and onError come from the init result; onSpeaking, onError and onFinishToSpeak come
     * from utterance progress and carry the utterance id; onStopped or an error text come from
     * stopSpeaking.
     */
    public interface ListenerVoiceReader {
        void onReady();

        void onStopped();

        void onError(String error);

        void onSpeaking(String text);

        void onFinishToSpeak(String text);
    }

    public interface ListenerGetAvailableLocales {
        void onGotLocales(Locale[] locales);
    }

    public TextToSpeech getTextToSpeech() {
        return mTextToSpeech;
    }

    public void destroy() {
        mTextToSpeech.shutdown();
    }

}
