/*
 * Stand-in for TWL's ListModel, which no package registry serves: only what the game calls, the
 * entries of a ComboBox.
 */
package de.matthiasmann.twl.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListModel<T> {

	private final List<T> entries = new ArrayList<T>();

	public int getNumEntries() {
		return entries.size();
	}

	public T getEntry(int index) {
		return entries.get(index);
	}

	public void setEntries(Collection<? extends T> newEntries) {
		entries.clear();
		entries.addAll(newEntries);
	}
}
