package com.prileza.wsmguest.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prileza.wsmguest.model.ChatMessage;

import java.util.ArrayList;

/**
 * Rows of a chat history, one text line per ChatMessage. Messages the user sent are aligned to
 * the end of the row, messages from the host to the start. The list is the caller's; after
 * changing it the caller calls notifyDataSetChanged.
 */
public final class ChatMessageAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final ArrayList messages;

	public ChatMessageAdapter(Context context, ArrayList messages) {
		this.inflater = LayoutInflater.from(context);
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so a row's id changes when messages are inserted before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		if (row == null) {
			// The list attaches the row itself, so it is inflated with parent only for its layout
			// params.
			row = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		ChatMessage message = (ChatMessage) messages.get(position);
		row.setText(message.getText());
		// Gravity is set on every bind because a recycled row still carries the alignment of the
		// message it last showed.
		row.setGravity((message.isOutgoing() ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
		return row;
	}
}
