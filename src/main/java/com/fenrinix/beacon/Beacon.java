package com.fenrinix.beacon;

/**
 * The actions offered by the contact grid, one cell each.
 */
public enum Beacon {
	STEALTHP_PING, MAP, FREE_TEXT, MESSAGES, HISTORY_MAP, HISTORY_LIST, HISTORY_EXPORT
}
