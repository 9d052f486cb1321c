/*
 * Names the commands a connection's action list can offer, each bound to the string resource for
 * its title; each list row stores the constant's name and a tap parses it back.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import com.prileza.wsmguest.R;

public enum CommandType {
	REMOTE_CONTROL(R.string.command_type_remote_control), FILE_TRANSFER(
			R.string.command_type_file_transfer), CHAT(
			R.string.command_type_chat), REMOTE_MANAGEMENT(
			R.string.command_type_remote_management), INVENTORY(
			R.string.command_type_inventory), DISCONNECT(
			R.string.command_type_disconnect), CONNECTION_PROPERTIES(
			R.string.command_type_connection_properties);

	private int titleRes;

	private CommandType(int res) {
		this.titleRes = res;
	}
}
