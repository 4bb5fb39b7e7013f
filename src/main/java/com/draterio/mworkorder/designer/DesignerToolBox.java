/*
 * Builds the designer's toolbar into a given view group and routes its clicks to the current
 * selection, to a target layout or to the activity. setDesignerLayoutList has to come before the
 * add actions, because with nothing selected they pick a layout from that list. setSelection sets
 * which field the move, edit and hide actions apply to. Every click or selection change recomputes
 * whether edit and hide are enabled. Saving goes through the activity when it is a
 * CustomizableActivity.
 */
package com.draterio.mworkorder.designer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.DesignerClientProfile.ConfigSettings;

import java.util.ArrayList;

/**
 * Action bar of the screen designer: shows the title, adds fields and labels, and moves, edits and hides the
 * selected field, and saves.
 */
class DesignerToolBox implements View.OnClickListener {

	private final Activity activity;
	private final ConfigSettings settings;
	private final TextView titleView;
	private final Button editButton;
	private final Button hideButton;
	private ArrayList<DesignerLayout> designerLayouts;
	private DesignerOverlay selection;

	DesignerToolBox(Activity activity, View actionItems) {
		this.activity = activity;
		// Loaded once when the toolbar is made and shared through getSettings.
		this.settings = new ConfigSettings().load();
		// actionItems must be a ViewGroup. The title comes first and the buttons follow in the
		// order they are added.
		ViewGroup items = (ViewGroup) actionItems;
		titleView = new TextView(activity);
		items.addView(titleView);
		addButton(items, R.id.designer_addfield_apply, R.string.designer_menu_item_add_field);
		addButton(items, R.id.designer_addfield_add_label, R.string.designer_menu_item_add_label);
		addButton(items, R.id.custom_toolbox_left_arrow, R.string.designer_move_left);
		addButton(items, R.id.custom_toolbox_right_arrow, R.string.designer_move_right);
		addButton(items, R.id.custom_toolbox_up_arrow, R.string.designer_move_up);
		addButton(items, R.id.custom_toolbox_down_arrow, R.string.designer_move_down);
		// Only edit and hide are kept, because their enabled state follows the selection.
		editButton = addButton(items, R.id.designer_action_bar_item_edit, R.string.designer_menu_field_options);
		hideButton = addButton(items, R.id.designer_action_bar_item_hide, R.string.Delete);
		addButton(items, R.id.save, R.string.Save);
	}

	private Button addButton(ViewGroup items, int id, int textId) {
		Button button = new Button(activity);
		button.setId(id);
		button.setText(textId);
		// One listener serves all buttons; onClick tells them apart by the id set here.
		button.setOnClickListener(this);
		items.addView(button);
		return button;
	}

	ConfigSettings getSettings() {
		return settings;
	}

	boolean setDesignerLayoutList(ArrayList<DesignerLayout> layouts) {
		designerLayouts = layouts;
		boolean started = false;
		// Each design-time layout is started with this toolbar; other layouts stay in the list
		// unstarted.
		for (DesignerLayout layout : layouts) {
			if (layout instanceof DesignTimeLayoutImpl) {
				((DesignTimeLayoutImpl) layout).startDynamicDesigner(this);
				started = true;
			}
		}
		updateActionButtons();
		// False when no layout in the list can be designed.
		return started;
	}

	void updateTitle(String title) {
		titleView.setText(title);
	}

	void setSelection(DesignerOverlay overlay) {
		selection = overlay;
		updateActionButtons();
	}

	void updateActionButtons() {
		// Disabled with no selection; otherwise the selection decides through actionQuery with the
		// button's id.
		editButton.setEnabled(selection != null && selection.actionQuery(R.id.designer_action_bar_item_edit));
		hideButton.setEnabled(selection != null && selection.actionQuery(R.id.designer_action_bar_item_hide));
	}

	/**
	 * Saves the changed layouts before the designer is left; returns true when the designer may close.
	 */
	boolean querySave() {
		// Saves only when at least one layout changed. The result is always true, so leaving is
		// never blocked here.
		if (isModified() && activity instanceof CustomizableActivity) {
			((CustomizableActivity) activity).saveCustomizedTemplate(designerLayouts);
		}
		return true;
	}

	void saveInstanceState() {
		if (designerLayouts != null) {
			for (DesignerLayout layout : designerLayouts) {
				if (!(layout instanceof DesignTimeLayoutImpl)) {
					continue;
				}
				// Each layout is saved with false. A failure is shown as an alert, and the
				// remaining layouts are still saved.
				try {
					((DesignTimeLayoutImpl) layout).saveCustomizedTemplate(false);
				} catch (Exception e) {
					((CustomizableActivity) activity).showAlert(e.toString());
				}
			}
		}
	}

	private boolean isModified() {
		if (designerLayouts != null) {
			for (DesignerLayout layout : designerLayouts) {
				if (layout instanceof DesignTimeLayoutImpl && ((DesignTimeLayoutImpl) layout).isModified()) {
					return true;
				}
			}
		}
		return false;
	}

	/** The layout of the selected field, else the first one being designed. */
	private DesignTimeLayoutImpl targetLayout() {
		// A selection whose owner field is null counts as no selection.
		if (selection != null && selection.getOwnerField() != null) {
			return selection.getOwnerLayout();
		}
		for (DesignerLayout layout : designerLayouts) {
			if (layout instanceof DesignTimeLayoutImpl) {
				return (DesignTimeLayoutImpl) layout;
			}
		}
		// Null when no layout in the list is a design-time layout.
		return null;
	}

	public void onClick(View v) {
		int id = v.getId();
		// Save, add field and add label work without a selection; every other id needs a selected
		// field.
		if (id == R.id.save) {
			if (activity instanceof CustomizableActivity) {
				((CustomizableActivity) activity).saveCustomizedTemplate(designerLayouts);
			}
		} else if (id == R.id.designer_addfield_apply) {
			new DesignerAddNewFieldDlg(targetLayout()).show();
		} else if (id == R.id.designer_addfield_add_label) {
			targetLayout().addNewLabel();
		} else if (selection == null || selection.getOwnerField() == null) {
			// the other actions act on the selected field
		} else if (id == R.id.custom_toolbox_left_arrow) {
			selection.moveLeft();
		} else if (id == R.id.custom_toolbox_right_arrow) {
			selection.moveRight();
		} else if (id == R.id.custom_toolbox_up_arrow) {
			selection.moveUp();
		} else if (id == R.id.custom_toolbox_down_arrow) {
			selection.moveDown();
		} else {
			// Any other id, such as edit or hide, is passed to the selection to handle.
			selection.actionInvoke(id);
		}
		// Runs after every click, since an action may change what the selection allows.
		updateActionButtons();
	}
}
