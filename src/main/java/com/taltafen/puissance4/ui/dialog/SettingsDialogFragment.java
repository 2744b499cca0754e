/*
 * Shows the settings dialog: player name, music and sound toggles with volume sliders, a
 * notification checkbox and an optional Google account panel. onCreateView binds the views and
 * injects the three account extras. onActivityCreated then loads current values from
 * AppPreferences and only afterwards attaches the change listeners, which push edits straight to
 * MusicHelper or AppPreferences. The typed name is saved when the dialog is dismissed, and
 * dismissal or cancellation is reported to the SettingsListener.
 */
package com.taltafen.puissance4.ui.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltafen.puissance4.R;
import com.taltafen.puissance4.helper.MusicHelper;
import com.taltafen.puissance4.util.AppPreferences;
import com.taltafen.puissance4.util.WordsFilterUtils;
import com.f2prateek.dart.Dart;
import com.google.android.gms.common.images.ImageManager;
import com.mikhaellopez.circularimageview.CircularImageView;

public class SettingsDialogFragment extends BaseDialogFragment implements CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    public static final String EXTRA_GOOGLE_CONNECTED = "google_connected";
    public static final String EXTRA_GOOGLE_NAME = "google_name";
    public static final String EXTRA_GOOGLE_IMG = "google_img";

    boolean mIsConnectedToGoogle;
    String mName;
    String mUri;
    RelativeLayout mGooglePlusView;
    TextView mNameView;
    CircularImageView mImgView;

    EditText mPseudoEdit;

    CheckBox mNotifCheckBox;
    ToggleButton mBtnSong;
    SeekBar mSeekBarSong;
    ToggleButton mBtnSound;
    SeekBar mSeekBarSound;
    private SettingsListener mSettingsListener;
    private SettingsGooglePlusListener mSettingsGooglePlusListener;
    private AppPreferences mAppPreferences;

    public static SettingsDialogFragment newInstance(boolean isConnectedToGoogle, String name, String uri) {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_GOOGLE_CONNECTED, isConnectedToGoogle);
        args.putString(EXTRA_GOOGLE_NAME, name);
        args.putString(EXTRA_GOOGLE_IMG, uri);
        SettingsDialogFragment settingsDialogFragment = new SettingsDialogFragment();
        settingsDialogFragment.setArguments(args);
        return settingsDialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the two listeners set through setters across configuration changes.
        setRetainInstance(true);

        View view = inflater.inflate(R.layout.dialog_fragment_settings, null);
        // Wires the disconnect button to disconnect() through the view injector. ButterKnife.reset
        // in onDestroyView undoes this.
        ButterKnife.inject(this, view);
        mGooglePlusView = (RelativeLayout) view.findViewById(R.id.frame_google_service);
        mNameView = (TextView) view.findViewById(R.id.my_name_google_plus);
        mImgView = (CircularImageView) view.findViewById(R.id.my_img_google_plus);
        mPseudoEdit = (EditText) view.findViewById(R.id.pseudo_edit);
        mBtnSong = (ToggleButton) view.findViewById(R.id.btn_song);
        mSeekBarSong = (SeekBar) view.findViewById(R.id.seek_bar_song);
        mBtnSound = (ToggleButton) view.findViewById(R.id.btn_sound);
        mSeekBarSound = (SeekBar) view.findViewById(R.id.seek_bar_sound);
        mNotifCheckBox = (CheckBox) view.findViewById(R.id.notif_checkbox);

        // Runs in onCreateView, so the account fields are set before onActivityCreated reads them.
        Dart.inject(SettingsDialogFragment.this, getArguments());

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setWindowAnimations(R.style.MenuDialogFragmentAnimation);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created here, once the host activity is attached. savePseudoName and the notification
        // checkbox use it later too.
        mAppPreferences = new AppPreferences(getActivity());
        if (mAppPreferences.getMobileName() != null){
            // The stored name is shown with a capital first letter and the rest in lower case, so
            // "pLAYER" appears as "Player".
            mPseudoEdit.setText(mAppPreferences.getMobileName().substring(0, 1).toUpperCase() + mAppPreferences.getMobileName().substring(1).toLowerCase());

        }


        if (mIsConnectedToGoogle) {

            mGooglePlusView.setVisibility(View.VISIBLE);
            mNameView.setText(mName);
            mImgView.setBorderColor(getResources().getColor(R.color.white));
            mImgView.setBorderWidth(6);
            mImgView.addShadow();
            // An empty or missing uri falls back to the default profile drawable. Otherwise
            // ImageManager loads the image from the uri, with ic_profil as its default image.
            if (mUri == null || TextUtils.isEmpty(mUri)) {
                mImgView.setImageResource(R.drawable.ic_profil);

            } else {
                ImageManager imageManager = ImageManager.create(getActivity());
                imageManager.loadImage(mImgView, Uri.parse(mUri), R.drawable.ic_profil);

            }
        } else {
            mGooglePlusView.setVisibility(View.GONE);
        }

        // The toggles are inverted: checked means off, so with sound enabled the sound toggle
        // starts unchecked. onCheckedChanged reverses it back.
        mBtnSound.setChecked(!mAppPreferences.isSoundEnable());
        mBtnSong.setChecked(!mAppPreferences.isSongEnable());
        mNotifCheckBox.setChecked(mAppPreferences.isNotifactionEnable());
        // Listeners are attached only after the initial values are set, so loading the preferences
        // does not echo back into MusicHelper or AppPreferences.
        mBtnSound.setOnCheckedChangeListener(this);
        mBtnSong.setOnCheckedChangeListener(this);
        mNotifCheckBox.setOnCheckedChangeListener(this);

        // A stored volume of 0.755 becomes 75.5 and is truncated to progress 75.
        mSeekBarSong.setProgress((int) (mAppPreferences.getSongVolume() * 100));
        mSeekBarSound.setProgress((int) (mAppPreferences.getSoundVolume() * 100));

        mSeekBarSong.setOnSeekBarChangeListener(this);
        mSeekBarSound.setOnSeekBarChangeListener(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    public void setSettingsListener(SettingsListener settingsDialogListener) {
        this.mSettingsListener = settingsDialogListener;
    }

    public void setSettingsGooglePlusListener(SettingsGooglePlusListener settingsDialogListener) {
        this.mSettingsGooglePlusListener = settingsDialogListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mSettingsListener != null)
            mSettingsListener.onDismissSetting();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The typed name is saved whenever the dialog closes, whether through disconnect, the back
        // key or an outside touch.
        savePseudoName();
        if (mSettingsListener != null)
            mSettingsListener.onDismissSetting();
    }

    @OnClick(R.id.btn_deconnect)
    public void disconnect() {
        MusicHelper.getInstance().playButtonSound();
        // The listener is optional here; without one, disconnect only closes the dialog.
        if (mSettingsGooglePlusListener != null)
            mSettingsGooglePlusListener.onSettingsDisconnect();

        dismiss();
    }

    /**
     * Lets the host hide the account panel while the dialog stays open.
     */
    public void hideGooglePlusView() {
        mGooglePlusView.setVisibility(View.GONE);
    }

    private void savePseudoName(){

        // Only names of 3 to 11 characters are kept. "ab" is ignored and the previous name stays,
        // while "abc" is filtered and stored.
        if (mPseudoEdit.getText().length()<3 || mPseudoEdit.getText().length()>11){
            return;
        }else {
            mAppPreferences.setMobileName(WordsFilterUtils.filterWord(getActivity(), mPseudoEdit.getText().toString()));
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.btn_song:
                // Unchecked means enabled, matching the inverted setup in onActivityCreated, so
                // checking the song toggle turns music off.
                MusicHelper.getInstance().setSongEnable(!isChecked);
                break;
            case R.id.btn_sound:
                MusicHelper.getInstance().setSoundEnable(!isChecked);
                break;
            case R.id.notif_checkbox:
                Log.e("", "====> onCheckedChanged isChecked : " + isChecked);
                mAppPreferences.setNotifactionEnable(isChecked);
                break;
            default:
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress maps back to a fraction: 40 gives 0.4. fromUser is not checked, so any progress
        // change, not only a drag, updates the volume.
        float volume = progress / 100f;
        switch (seekBar.getId()) {
            case R.id.seek_bar_song:
                MusicHelper.getInstance().setSongVolume(volume);
                break;
            case R.id.seek_bar_sound:
                MusicHelper.getInstance().setSoundVolume(volume);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Told on both cancel and dismiss when set.
     */
    public interface SettingsListener {
        void onDismissSetting();

    }

    /**
     * Told only when the disconnect button is tapped.
     */
    public interface SettingsGooglePlusListener {
        void onSettingsDisconnect();
    }
}
