/*
 * Drives Android's SpeechRecognizer for one listener: start() posts to the UI thread, mutes the
 * music stream and begins listening with an intent built at construction from the static settings.
 * Recognizer callbacks unmute, forward speech events and filter final results by the number flags.
 * When keepListening is set and stop() has not been called, they start listening again after each
 * result or error. The listening, stopped, keepListening and mute flags are static, so every
 * instance shares them and the latest constructor's keepListening applies to all. Static setters
 * must run before the constructor, or before another createRecognizerIntent call, for the intent
 * to pick them up.
 */
package dorrovio.android.voice;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Locale;

import dorrovio.android.libgdx.core.convert.TypesVar;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.objects.AlertBox;
import dorrovio.android.utils.UiThreadTools;
import dorrovio.android.utils.listeners.ListenerOnUIThread;

//the app needs the android.permission.RECORD_AUDIO permission in its manifest

public class VoiceRecognizer {
    /**
     * Set by stop() and by a permission error, cleared by start(); while true, results and errors
     * do not trigger a restart.
     */
    static private boolean stopped = false;
    private ListenerVoiceResults mListener;
    private Context mContext;
    private AudioManager mAudioManager;
    private SpeechRecognizer speechRecognizer;
    private Intent recognizerIntent;
    static private int MAX_TIME_INPUT_SPEECH = 500;
    /**
     * Computed once when the class loads, as 500 / 2 = 250; setMaxTimeInputSpeech does not update
     * it, so change it with its own setter.
     */
    static private int MAX_TIME_POSSIBLY_INPUT_SPEECH = MAX_TIME_INPUT_SPEECH / 2;
    static private String LANGUAGE = Locale.getDefault().toString();// example "en_GB"
    static private int MAX_RESULTS = 5;
    static private boolean ONLY_NUMBERS = false;
    static private boolean ESCAPE_NUMBERS = false;
    /**
     * Guards start() against calling startListening twice; cleared after each result, error, stop,
     * cancel, destroy or failed start.
     */
    static private boolean isRecognitionListeningStarted;
    /**
     * Static like the other flags; a permission error clears it until a constructor sets it again.
     */
    static private boolean keepListening = false;
    /**
     * Last state passed to mute(), so repeated calls with the same value leave the volume alone.
     */
    static private boolean isBeepMute;

    public interface ListenerVoiceResults {
        void onStartListening();

        void onError(String error);

        void onBeginSpeech();

        void onEndSpeech();

        void onResults(ArrayList<String> result);

        void onPartialResults(ArrayList<String> result);
    }

    /**
     * No code resets ONLY_NUMBERS or ESCAPE_NUMBERS to false, so once set they hold for the rest
     * of the process; ONLY_NUMBERS wins when both are set.
     */
    public static void setOnlyNumbers() {
        ONLY_NUMBERS = true;
    }

    /**
     * results that are numbers are dropped
     */
    public static void escapeNumbers() {
        ESCAPE_NUMBERS = true;
    }

    /**
     * the locale to use for the Listening ex: en-GB
     *
     * @param lang
     */
    public static void setLanguage(String lang) {
        LANGUAGE = lang;
    }

    public static void setMaxResults(int resultsNumber) {
        MAX_RESULTS = resultsNumber;
    }

    public static void setMaxTimeInputSpeech(int milli) {
        MAX_TIME_INPUT_SPEECH = milli;
    }

    public static void setMaxTimePossiblyInputSpeech(int milli) {
        MAX_TIME_POSSIBLY_INPUT_SPEECH = milli;
    }

    public static boolean isPermissionGranted(Context context) {
        return (ContextCompat.checkSelfPermission(context,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
    }

    public static void requestPermission(Activity activity) {
        // The request code 1 is what the activity's permission result callback receives for this
        // request.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
    }

    public VoiceRecognizer(Context context, final boolean keepListening, boolean partialResults, ListenerVoiceResults listener) {

        mContext = context;
        mListener = listener;
        // Writes the shared static flag, so it overrides whatever any earlier instance set.
        this.keepListening = keepListening;
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);

        // On an unavailable service the constructor returns before the recognition listener and
        // intent are set; the alert is shown only for an Activity context.
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            if (context instanceof Activity) {
                AlertBox alert = new AlertBox((Activity) mContext);
                alert.alertSimple("SpeechRecognizer", "Not available");
            }
            MyLog.error("======= VoiceRecognizer - SpeechRecognizer not available");
            if (mListener != null) mListener.onError("SpeechRecognizer not available");
            return;
        }

        speechRecognizer.setRecognitionListener(listenerRecognition);
        createRecognizerIntent(partialResults);
    }

    public static boolean isAvailable(Context context) {
        return SpeechRecognizer.isRecognitionAvailable(context);
    }

    /**
     * Mutes STREAM_MUSIC around the start of listening; API 23 and later use adjustStreamVolume,
     * older versions setStreamMute.
     */
    public void mute(boolean mute) {
        if (isBeepMute != mute) {

            if (Build.VERSION.SDK_INT >= 23) {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, mute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
            } else {
                mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, mute);
            }
            isBeepMute = mute;
        }
    }

    /**
     * Reads the static settings at call time; calling it again after changing them rebuilds the
     * intent that start() uses.
     */
    public void createRecognizerIntent(boolean partialResults) {
        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, "jib.voice");

        recognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, partialResults);
        // Recognizers that do not read the silence timeouts just ignore them.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, MAX_TIME_INPUT_SPEECH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, MAX_TIME_POSSIBLY_INPUT_SPEECH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, MAX_RESULTS);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, LANGUAGE);
    }

    RecognitionListener listenerRecognition = new RecognitionListener() {

        // Unmutes as soon as the recognizer is ready, ending the mute that start() applied before
        // startListening.
        @Override
        public void onReadyForSpeech(Bundle params) {
            mute(false);
        }

        @Override
        public void onBeginningOfSpeech() {
            mute(false);
            if (mListener != null) mListener.onBeginSpeech();
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
            mute(false);
            if (mListener != null) mListener.onEndSpeech();
        }

        @Override
        public void onError(int error) {
            mute(false);
            // Only a missing permission ends auto-restart for good, by clearing keepListening and
            // setting stopped; any other error code is reported and, with keepListening, followed
            // by a new start().
            switch (error) {
                case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                    //							permission problem, stop listening for ever !
                    keepListening = false;
                    stopped = true;
                    break;
                default:
                    break;
            }
            if (mListener != null) mListener.onError("Error " + error);
            // Cleared before the restart check, otherwise start() would see a session still
            // running and skip startListening.
            isRecognitionListeningStarted = false;
            if (keepListening && !stopped) {
                start();
            }
            MyLog.error("error code = " + error);
        }

        @Override
        public void onResults(Bundle results) {
            ArrayList<String> filtered = new ArrayList<>();
            ArrayList<String> res = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            // Example, assuming only "12" passes TypesVar.isInt: results ["12 ", "hello"] give
            // ["12"] with ONLY_NUMBERS and ["hello"] with ESCAPE_NUMBERS; with neither flag, both
            // come back untrimmed, since trimming happens only in the two filtered branches.
            for (int i = 0; i < res.size(); i++) {

                if (ONLY_NUMBERS) {
                    if (TypesVar.isInt(TypesVar.stringValue(res.get(i)).trim())) {
                        filtered.add(TypesVar.stringValue(res.get(i)).trim());
                    }
                } else {
                    if (ESCAPE_NUMBERS) {
                        if (!TypesVar.isInt(TypesVar.stringValue(res.get(i)).trim())) {
                            filtered.add(TypesVar.stringValue(res.get(i)).trim());
                        }
                    } else {
                        filtered.add(TypesVar.stringValue(res.get(i)));
                    }
                }
            }
            // The listener receives the filtered list, which can be empty when every result is
            // dropped.
            if (mListener != null) mListener.onResults(filtered);
            isRecognitionListeningStarted = false;
            mute(false);
            // Restart goes through start(), the same path as a caller's start, including the mute
            // before listening.
            if (keepListening && !stopped) {
                start();
            }
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            //called when there is a partial result
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
            //reserved for adding future events
        }
    };

    /**
     * Runs on the UI thread whichever thread calls it; it resets stopped, so a start after stop()
     * re-enables restarts when keepListening is set.
     */
    public void start() {
        UiThreadTools.runOnUIThread(new ListenerOnUIThread() {
            @Override
            public void runOnUIThread() {
                try {
                    MyLog.info("============= VoiceRecognizer - start()");
                    stopped = false;
                    if (speechRecognizer != null && !isRecognitionListeningStarted) {
                        mute(true);
                        speechRecognizer.startListening(recognizerIntent);
                        if (mListener != null) mListener.onStartListening();
                        isRecognitionListeningStarted = true;
                    }
                } catch (final Exception e) {
                    // On a failure the mute and started flag are undone so a later start() can try
                    // again.
                    mute(false);
                    isRecognitionListeningStarted = false;
                    if (mListener != null) mListener.onError(e.toString());
                    MyLog.log(e.toString());
                    MyLog.error("============= VoiceRecognizer - start() error : " + e.toString());
                }
            }
        });
    }

    /**
     * Sets stopped so the callbacks that arrive for the speech captured so far do not restart
     * listening.
     */
    public void stop() {
        UiThreadTools.runOnUIThread(new ListenerOnUIThread() {
            @Override
            public void runOnUIThread() {
                mute(false);
                MyLog.info("============= VoiceRecognizer - stop()");
                try {
                    if (speechRecognizer != null) {
                        speechRecognizer.stopListening();
                        isRecognitionListeningStarted = false;
                        stopped = true;
                    }
                } catch (final Exception e) {
                    if (mListener != null) mListener.onError(e.toString());
                    MyLog.error("============= VoiceRecognizer - stop(): error : " + e.toString());
                }
            }
        });
    }

    /**
     * Releases the recognizer; stopped is left unchanged here.
     */
    public void destroy() {
        UiThreadTools.runOnUIThread(new ListenerOnUIThread() {
            @Override
            public void runOnUIThread() {
                mute(false);
                MyLog.info("============= VoiceRecognizer - destroy()");
                try {
                    if (speechRecognizer != null) {
                        speechRecognizer.destroy();
                        isRecognitionListeningStarted = false;
                    }
                } catch (final Exception e) {
                    if (mListener != null) mListener.onError(e.toString());
                    MyLog.error("============= VoiceRecognizer - destroy(): error : " + e.toString());
                }
            }
        });
    }

    public void cancel() {
        UiThreadTools.runOnUIThread(new ListenerOnUIThread() {
            @Override
            public void runOnUIThread() {
                // Unmutes first so an interrupted start does not leave the music stream silent.
                mute(false);
                try {
                    // cancel leaves stopped untouched and suppresses the callbacks, so the
                    // started flag is cleared here for a later start() to listen again.
                    if (speechRecognizer != null) {
                        speechRecognizer.cancel();
                        isRecognitionListeningStarted = false;
                    }
                } catch (final Exception e) {
                    if (mListener != null) mListener.onError(e.toString());
                    MyLog.log(e.toString());
                }
            }
        });
    }

}
