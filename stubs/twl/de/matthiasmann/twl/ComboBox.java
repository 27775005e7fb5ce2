/*
 * Stand-in for TWL's ComboBox, which no package registry serves: only what the game calls. It
 * holds a list model and the index of the selected entry; Artifact's start screen draws it.
 */
package de.matthiasmann.twl;

import de.matthiasmann.twl.model.ListModel;

public class ComboBox<T> {

	private final ListModel<T> model;
	private int selected = -1;

	public ComboBox(ListModel<T> model) {
		this.model = model;
	}

	public ListModel<T> getModel() {
		return model;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
}
