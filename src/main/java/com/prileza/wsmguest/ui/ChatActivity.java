/*
 * Chat screen for the single WGuestControl picked by the "ConnectionControl" extra in onResume.
 * While it is in the foreground, the activity listens to RemoteDesktopService and keeps that
 * control's session type 4 resumed. onPause reverses both steps. Messages about other controls are
 * ignored.
 */
package com.prileza.wsmguest.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prileza.wsmguest.R;
import com.prileza.utils.common.WLog;
import com.prileza.wsmguest.MainActivity;
import com.prileza.wsmguest.util.SoftKeyboardHelper;
import com.prileza.wsmguest.model.ChatMessage;
import com.prileza.wsmguest.service.RemoteDesktopService;
import com.prileza.wsmguest.service.SessionListener;
import com.prileza.wsmguest.ui.adapter.ChatMessageAdapter;
import com.prileza.wsmguest.wguest.WGuestControl;

import java.util.ArrayList;

public class ChatActivity extends ListActivity implements SessionListener {
	private static boolean debugLogging = false;

	WGuestControl control = null;

	SoftKeyboardHelper keyboardHelper;

	private ArrayList messages;
	private ChatMessageAdapter messageAdapter;
	private EditText inputText;
	private TextView titleView;

	private void appendMessage(ChatMessage msg) {
		messages.add(msg);
		messageAdapter.notifyDataSetChanged();
		// Scrolls to the newest row after the adapter is told the list grew.
		getListView().setSelection(messages.size() - 1);
	}

	private static void logDebug(String message) {
		if (debugLogging) WLog.v("ChatActivity: " + message);
	}

	@Override
	public final void handleMessage(Message msg) {
		// Only messages whose obj is this activity's control are handled.
		if (control.equals(msg.obj)) {
			logDebug("handleMessage msg = " + msg);
			switch (msg.what) {
				// incoming chat message
				case 403: {
					// Text from the bundle's "text" entry is added with false, while sendMessage
					// adds the user's own lines with true.
					appendMessage(new ChatMessage(msg.getData().getString("text"), false));
				}
				break;
				// connection dropped
				case 104: {
					logDebug("CON_ONDISCONNECT");
					finish();
					logDebug("CON_ONDISCONNECT 1");
					Intent intent = new Intent(this, MainActivity.class);
					logDebug("putExtra INTENT_DISCONNECT_DATA" + msg.getData());
					// The disconnect bundle is forwarded to MainActivity. REORDER_TO_FRONT brings
					// a running MainActivity forward instead of stacking a new copy.
					intent.putExtra(MainActivity.disconnectReasonExtra, msg.getData());
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					logDebug("CON_ONDISCONNECT 3");
				}
				break;
				// session state change
				case 501: {
					switch (msg.arg1) {
						case 4: {
							logDebug("SESSION_STOPPED");
							// On arg1 4 the screen closes only if the control is not already
							// closing the connection.
							if (!control.isConnectionClosing())
								finish();
						}
						break;
					}
				}
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.session_activity_chat);

		inputText = (EditText)findViewById(R.id.activity_chat_input_text);
		titleView = (TextView)findViewById(R.id.chat_title);

		findViewById(R.id.back_button).setOnClickListener(new BackClickListener( this ));
		findViewById(R.id.keyboard_action).setOnClickListener(new KeyboardClickListener( this ));
		findViewById(R.id.close_session).setOnClickListener(new CloseSessionClickListener( this ));
	}

	@Override
	protected void onPause() {
		super.onPause();
		logDebug("onPause");
		// The listener is removed before pausing so background messages no longer reach this
		// activity; onResume adds it back.
		RemoteDesktopService.getCurrentService().removeSessionListener(this);
		keyboardHelper.detach();

		if (control != null) {
			// Pairs with resumeSession(4) in onResume.
			control.pauseSession(4);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		logDebug("onResume");

		keyboardHelper = new SoftKeyboardHelper(this);
		keyboardHelper.attach();

		// A missing extra gives key 0; if no control matches the key, the activity finishes.
		int controlKey = getIntent().getIntExtra("ConnectionControl", 0);
		control = WGuestControl.getControlByKey(controlKey);
		if (control != null) {
			titleView.setText(String.format(getText(R.string.chat_header).toString(), control.getAddress()));
		}
		if (control == null) {
			finish();
		} else {
			// The control's chat history is copied into a new list, so appendMessage grows only
			// this activity's copy.
			messages = new ArrayList(control.getChatMessagesList());
			messageAdapter = new ChatMessageAdapter(this, messages);
			setListAdapter(messageAdapter);
			messageAdapter.notifyDataSetChanged();
			control.checkConnection();
			// The listener is registered only after the list and adapter exist, so incoming
			// messages have somewhere to be appended.
			RemoteDesktopService.getCurrentService().addSessionListener(this);
			control.resumeSession(4);
		}
	}

	public void sendMessage(View view) {
		String text = inputText.getText().toString().trim();
		// Trimmed input that is empty is ignored. Other text is shown locally first, then sent
		// through the control.
		if (text.length() > 0) {
			inputText.setText("");
			appendMessage(new ChatMessage(text, true));
			control.sendChatMessage(text);
		}
	}
}
