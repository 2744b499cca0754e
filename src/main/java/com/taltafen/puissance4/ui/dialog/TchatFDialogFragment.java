/*
 * Shows the in-game chat as a dialog: a list of messages taken from GameHelper's singleton, plus
 * buttons to send a text or a vibrate request. newInstance puts the local player number in the
 * arguments, onCreateView builds the views and lets Dart copy that number into mPlayer, and
 * onActivityCreated binds the adapter to the shared list. Between onResume and onPause the
 * fragment is registered on the default EventBus, so every BtSendMessage posted, this dialog's own
 * included, refreshes the list and scrolls to its end. Rows are placed left, right or center by
 * comparing each sender with the local player number.
 */
package com.taltafen.puissance4.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.taltafen.puissance4.R;
import com.taltafen.puissance4.bus.BtSendMessage;
import com.taltafen.puissance4.bus.BtSendVibrator;
import com.taltafen.puissance4.data.TchatModel;
import com.taltafen.puissance4.helper.GameHelper;
import com.taltafen.puissance4.helper.MusicHelper;
import com.taltafen.puissance4.util.FormUtils;
import com.taltafen.puissance4.util.WordsFilterUtils;
import com.f2prateek.dart.Dart;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class TchatFDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Must equal the key the generated injector reads, or onCreateView throws.
     */
    public static final String EXTRA_PLAYER = "player";

    /**
     * Local player number: 1 or 2. Any other value makes getTypeView return ITEM_CENTER for every
     * row, so all messages show centred, while sendMessage still labels outgoing text as
     * Player.Two.
     */
    int mPlayer;

    ImageButton mSendBtn;
    ImageButton mVibratorBtn;
    ListView mListTchatView;
    EditText mEditText;

    /**
     * True only between onResume and onPause; isShowing reports it.
     */
    private boolean mShown = false;
    private LayoutInflater mInflater;
    private TchatAdapter mAdapter;
    /**
     * The adapter reads this list for its count and every row. It stays null until
     * onActivityCreated, and getCount returns 0 in the meantime.
     */
    private ArrayList<TchatModel> mTchatList;

    public TchatFDialogFragment() {
    }

    public static TchatFDialogFragment newInstance(int player) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_PLAYER, player);
        TchatFDialogFragment fragment = new TchatFDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRetainInstance(true);
        View rootView = inflater.inflate(R.layout.dialog_fragment_tchat, null);
        mSendBtn = (ImageButton) rootView.findViewById(R.id.btn_send);
        mVibratorBtn = (ImageButton) rootView.findViewById(R.id.btn_vibrator);
        mListTchatView = (ListView) rootView.findViewById(R.id.list_tchat);
        mEditText = (EditText) rootView.findViewById(R.id.edit_text);

        mSendBtn.setOnClickListener(this);
        mVibratorBtn.setOnClickListener(this);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setWindowAnimations(R.style.MenuDialogFragmentAnimation);
        getDialog().setCanceledOnTouchOutside(true);
        setCancelable(true);

        // Runs after the views are built and fills mPlayer from the arguments; an instance made
        // without newInstance has no "player" extra and fails here with IllegalStateException.
        Dart.inject(this, getArguments());

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mTchatList = GameHelper.getInstance().getTchatList();
        // The inflater must exist before the adapter is attached, because getView uses it for
        // every row.
        mInflater = LayoutInflater.from(getActivity());
        mAdapter = new TchatAdapter();
        mListTchatView.setAdapter(mAdapter);
    }

    public boolean isShowing() {
        return mShown;
    }

    @Override
    public void onResume() {
        super.onResume();
        mShown = true;
        // Registered in onResume and unregistered in onPause, so BtSendMessage events arrive
        // while the dialog shows.
        EventBus.getDefault().register(this);
        reloadTchatList();
    }

    @Override
    public void onPause() {
        super.onPause();
        mShown = false;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Posts the message and clears the field, but never adds it to mTchatList itself; the list
     * changes elsewhere, and this dialog redraws when its own BtSendMessage comes back through
     * onEvent.
     */
    public void sendMessage() {
        if (FormUtils.isContentEmpty(mEditText)) {
            return;
        }

        MusicHelper.getInstance().playButtonSound();

        // Only 1 maps to Player.One; 2, and any other value, map to Player.Two.
        GameHelper.Player player = mPlayer == 1 ? GameHelper.Player.One : GameHelper.Player.Two;
        // The trimmed text from FormUtils goes through WordsFilterUtils, so the posted content can
        // differ from what was typed.
        String content = WordsFilterUtils.filterWord(getActivity(), FormUtils.getContent(mEditText));

        TchatModel tchatModel = new TchatModel(content, player);
        EventBus.getDefault().post(new BtSendMessage(tchatModel));
        mEditText.setText("");
    }

    public void sendVibrator() {
        EventBus.getDefault().post(new BtSendVibrator());
    }

    /**
     * greenrobot EventBus finds this handler by its onEvent name and parameter type, so renaming
     * it silently stops refreshes.
     */
    public void onEvent(BtSendMessage message) {
        reloadTchatList();
    }

    public void reloadTchatList() {
        // Events can arrive off the UI thread, so the adapter is refreshed on the UI thread. A
        // closed dialog has no activity and is reloaded by onResume when it shows again.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null && mListTchatView != null) {
                    mAdapter.notifyDataSetChanged();
                    // Jumps to the newest message, which is the last index, count - 1.
                    mListTchatView.setSelection(mListTchatView.getCount() -1);
                }
            }
        });
    }

    /**
     * Trims the field's text, so an entry of only spaces comes back as an empty string.
     */
    public static String getContent(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * Picks each row's layout and bubble from who sent the message relative to the local player.
     */
    private class TchatAdapter extends BaseAdapter {

        private static final int ITEM_LEFT = 0;
        private static final int ITEM_RIGHT = 1;
        private static final int ITEM_CENTER = 2;

        @Override
        public int getItemViewType(int position) {
            return getTypeView(mTchatList.get(position).mPlayer);
        }

        /**
         * Messages from the local player go left, the opponent's go right, and an unmatched sender
         * or player number goes center. Example: with mPlayer 2, a message from Player.One maps to
         * ITEM_RIGHT.
         */
        private int getTypeView(GameHelper.Player player) {
            if (player == GameHelper.Player.One && mPlayer == 1) { // J1 local
                return ITEM_LEFT;
            } else if (player == GameHelper.Player.Two && mPlayer == 1) { // J2
                return ITEM_RIGHT;
            } else if (player == GameHelper.Player.One && mPlayer == 2) { // J1
                return ITEM_RIGHT;
            } else if (player == GameHelper.Player.Two && mPlayer == 2) { // J2 local
                return ITEM_LEFT;
            }
            return ITEM_CENTER;
        }

        @Override
        public int getCount() {
            return mTchatList == null ? 0 : mTchatList.size();
        }

        @Override
        public String getItem(int position) {
            return mTchatList.get(position).mMessage;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row for each call from the layout that matches the view type.
            switch (getItemViewType(position)) {
                case ITEM_LEFT:
                    convertView = mInflater.inflate(R.layout.item_tchat_left, null);
                    break;
                case ITEM_RIGHT:
                    convertView = mInflater.inflate(R.layout.item_tchat_right, null);
                    break;
                case ITEM_CENTER:
                    convertView = mInflater.inflate(R.layout.item_tchat_center, null);
                    break;
            }

            ViewHolder holder = new ViewHolder(convertView);
            holder.mMsgTextView.setText(getItem(position));

            // Player One's bubbles always use a _jaune drawable and Player Two's a _rouge one;
            // only the side changes with mPlayer. Example: with mPlayer 2, a Player.One message is
            // ITEM_RIGHT and gets msg_right_jaune.
            if (mPlayer == 1 && getItemViewType(position) == ITEM_LEFT) { // J1 local
                holder.mMsgTextView.setBackgroundResource(R.drawable.msg_left_jaune);
            } else if (mPlayer == 1 && getItemViewType(position) == ITEM_RIGHT) { // J2
                holder.mMsgTextView.setBackgroundResource(R.drawable.msg_right_rouge);
            } else if (mPlayer == 2 && getItemViewType(position) == ITEM_LEFT) { // J2 local
                holder.mMsgTextView.setBackgroundResource(R.drawable.msg_left_rouge);
            } else if (mPlayer == 2 && getItemViewType(position) == ITEM_RIGHT) { // J1
                holder.mMsgTextView.setBackgroundResource(R.drawable.msg_right_jaune);
            } else if (getItemViewType(position) == ITEM_CENTER) {
                holder.mMsgTextView.setBackgroundResource(R.drawable.msg_center_gray);
            }

            return convertView;
        }
    }

    /**
     * Holds the message TextView found in a row inflated from any of the three item layouts.
     */
    static class ViewHolder {
        TextView mMsgTextView;
        public ViewHolder(View view) {
            mMsgTextView = (TextView) view.findViewById(R.id.msg_text);
        }
    }

    @Override
    public void onClick(View v) {
        // Sends the field's text or a vibrate request, chosen by the id of the tapped button.
        switch (v.getId()) {
            case R.id.btn_send:
                sendMessage();
                break;
            case R.id.btn_vibrator:
                sendVibrator();
                break;
        }
    }
}
