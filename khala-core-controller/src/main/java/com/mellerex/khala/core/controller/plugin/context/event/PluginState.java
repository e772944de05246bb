/*
 * Defines a fixed set of five plugin states, each holding its status text. Callers can look a
 * state up from that text, and two states compare equal when their text matches.
 */
package com.mellerex.khala.core.controller.plugin.context.event;

import java.io.Serializable;

public class PluginState implements Serializable{


	private static final long serialVersionUID = 8369292449913581796L;
	public static final PluginState ENABLED = new PluginState("ENABLED");
	public static final PluginState DISABLED = new PluginState("DISABLED");
	public static final PluginState ACTIVED = new PluginState("ACTIVED");
	public static final PluginState STOPPED = new PluginState("STOPPED");
	public static final PluginState DELETED = new PluginState("DELETED");
	private String status;

	
	public String getStatus() {
		return status;
	}
	
	/**
	 * Matches the text exactly and case-sensitively against the five shared constants. "ACTIVED"
	 * gives ACTIVED, while unknown text or null gives null.
	 */
	public static PluginState getPluginState(String status){
		if(ENABLED.getStatus().equals(status)){
			return ENABLED;
		}else if(DISABLED.getStatus().equals(status)){
			return DISABLED;
		} else if(ACTIVED.getStatus().equals(status)){
			return ACTIVED;
		} else if(STOPPED.getStatus().equals(status)){
			return STOPPED;
		} else if(DELETED.getStatus().equals(status)){
			return DELETED;
		}
		return null;
	}
	private PluginState(String status) {
		this.status = status;
	}


	/**
	 * Equality goes by status text. A deserialized copy therefore still equals its constant, even
	 * though == between them is false.
	 */
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		PluginState that = (PluginState) o;

		if (!status.equals(that.status)) return false;

		return true;
	}

	public int hashCode() {
		return status.hashCode();
	}

	@Override
	public String toString() {
		return status;
	}
}
