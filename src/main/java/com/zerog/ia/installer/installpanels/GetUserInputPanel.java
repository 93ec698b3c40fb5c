/*
 * Builds an installer panel that shows an optional prompt above a scrollable stack of input
 * groups, one per group entry of the GetUserInput action, and writes the user's choices back into
 * installer variables. The first showPanel call runs initPanel to build the groups, set the prompt
 * and lay everything out; later calls only reset the prompt text and ask each group to refresh its
 * components. The InputComponentRegistry methods putComponent and putComponentWithValue fill the
 * shared variableComponents table, keyed by variable name. When the user continues, okToContinue
 * reads every registered widget and stores either its text or a "1"/"0" flag through the
 * VariableFacade.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.actions.GetUserInput;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.GUIGroupData;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ui.gui.liteweight.ZGGridBagContainer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import unnamed.BidiSupport;
import unnamed.CheckBoxComponent;
import unnamed.ThemeColors;
import unnamed.ComboBoxComponent;
import unnamed.ComponentFactory;
import unnamed.UIFonts;
import unnamed.Frames;
import unnamed.InputComponent;
import unnamed.InputComponentRegistry;
import unnamed.ListComponent;
import unnamed.UIRadioButton;
import unnamed.ScrollPanel;
import unnamed.PathTextField;
import unnamed.TextLabel;

public class GetUserInputPanel extends ZGInstallPanelProxy implements InputComponentRegistry {

	/**
	 * The panel's action cast to GetUserInput; it supplies the prompt, the group list, the view
	 * and the title.
	 */
	private GetUserInput action;
	/**
	 * One container per group, in the action's order; it stays null when the action has no groups,
	 * and refreshGroups and collectGroupItems check for that.
	 */
	private GUIGroupContainer[] groupContainers;
	private TextLabel promptLabel;
	private ZGGridBagContainer groupPanel;

	private static VariableFacade variableFacade = VariableFacade.getInstance();

	/**
	 * Each entry maps a variable name to either one InputComponent or a two-element Vector of
	 * component and value; storeVariableValues relies on exactly these two shapes. A later put for
	 * the same name replaces the earlier entry.
	 */
	public Hashtable variableComponents = new Hashtable();

	public GetUserInputPanel(InstallPanelAction action){
		super(action);
		this.action = (GetUserInput)action;
	}

	/**
	 * Always returns true; all the work is delegated to showPanel.
	 */
	public boolean buildPanel(CustomCodePanelProxy proxy){
		this.showPanel();
		return true;
	}

	public void showPanel(){
		// built is the inherited flag that initPanel sets, so the groups are created only once and
		// are refreshed on later visits.
		if(this.built){
			this.updatePrompt();
			this.refreshGroups();
		}else{
			this.initPanel();
		}
	}

	private void updatePrompt(){
		// A blank prompt leaves the label's text as it was.
		if(isNotBlank(action.getPrompt())){
			this.promptLabel.setText(action.getPrompt());
		}
	}

	private boolean isNotBlank(String stringValue){
		return stringValue != null && !stringValue.trim().equals("");
	}

	private void refreshGroups(){
		if(groupContainers != null){
			for(int i=0; i<groupContainers.length; i++){
				groupContainers[i].refreshComponents();
			}
		}
	}

	/**
	 * buildGroups must run first because it creates promptLabel and groupPanel, which updatePrompt
	 * and layoutComponents then use.
	 */
	public void initPanel(){
		buildGroups();
		updatePrompt();
		layoutComponents();
		this.built = true;
	}

	private void buildGroups(){
		this.promptLabel = new TextLabel(action.getPrompt());
		this.promptLabel.setFont(UIFonts.promptFont);
		Vector actionGroups = action.getGuiGroups();
		// With no groups, only the prompt label exists; groupPanel and groupContainers stay null.
		if(actionGroups == null) return;

		groupPanel = createGroupsPanel();

		// Uses the factory background when one is set, otherwise the theme's panel background.
		Color panelColor = ComponentFactory.panelBackground != null ? ComponentFactory.panelBackground : ThemeColors.getPanelBackground();
		groupPanel.setBackground(panelColor);
		Vector tempGroupContainers = new Vector(actionGroups.size());
		for(int i=0; i< actionGroups.size(); i++){
			GUIGroupData groupData = (GUIGroupData)actionGroups.elementAt(i);
			GUIGroupContainer container = createGroup(this, groupData);
			tempGroupContainers.addElement(container);

			//The last group spans the remaining rows
			int gridHeight = (i + 1) == actionGroups.size() ? ZGInstallPanelProxy.gridConstraints.REMAINDER : 1;
			//Put a gap above every group but the first
			int topInset = i == 0 ? 0 : 10;
			//The last group takes up any extra vertical space
			double verticalWeight = (i+1) == actionGroups.size() ? 1 : 0;
			// The group at index i goes in grid row i. For example, with three groups, rows 1 and
			// 2 get a top inset of 10, and only row 2 gets REMAINDER height and vertical weight 1.
			// In left-to-right layouts the 5-pixel gap is on the right and the anchor is
			// NORTHWEST; otherwise the gap is on the left and the anchor is NORTHEAST.
			if(BidiSupport.getInstance().getOrientation().isLeftToRight()){
				groupPanel.addComponent(container, 0, i, 0, gridHeight, 2, new Insets(topInset, 0, 0, 5),
					ZGInstallPanelProxy.gridConstraints.NORTHWEST, 1, verticalWeight);
			}else{
				groupPanel.addComponent(container, 0, i, 0, gridHeight, 2, new Insets(topInset, 5, 0, 0),
					ZGInstallPanelProxy.gridConstraints.NORTHEAST, 1, verticalWeight);
			}
		}
		groupContainers = new GUIGroupContainer[tempGroupContainers.size()];
		tempGroupContainers.copyInto(groupContainers);
	}

	private ZGGridBagContainer createGroupsPanel(){
		return new ZGGridBagContainer(){
			//Report a width 100 pixels smaller in left-to-right layouts
			public Dimension getPreferredSize(){
				Dimension regularSize = super.getPreferredSize();
				if(BidiSupport.getInstance().getOrientation().isLeftToRight()){
					regularSize.width -= 100;
				}
				return regularSize;
			}

			// getSize applies the same 100-pixel reduction, so the reported size and the preferred
			// size agree.
			public Dimension getSize(){
				Dimension regularSize = super.getSize();
				if(BidiSupport.getInstance().getOrientation().isLeftToRight()){
					regularSize.width -= 100;
				}
				return regularSize;
			}
		};
	}

	private GUIGroupContainer createGroup(GetUserInputPanel panel, GUIGroupData groupData){
		// The frame enclosing the action's view is given to every group container.
		Frame frame = Frames.findFrame((Component) action.getView());
		// The group type picks the container class, and for types 2 and 3 the component type
		// refines that choice.
		switch(groupData.getGroupType()){
			case 0: return new TextFieldGroup(frame, this, groupData);
			case 1: return new LabelGroup(frame, this, groupData);
			case 2:
				switch(groupData.getComponentType()){
					case 5: return new ComboBoxGroup(frame, this, groupData);
					case 6: return new ListGroup(frame, this, groupData);
					case 3: return new CheckBoxGroup(frame, this, groupData);
					case 4: return new RadioButtonGroup(frame, this, groupData);
				}
				//Other component types fall through to the chooser groups
			case 3:
				if(groupData.getComponentType() == 7){
					return new DirectoryChooserGroup(frame, this, groupData);
				}else{
					return new FileChooserGroup(frame, this, groupData);
				}
		}
		// Reached only when the group type is none of the handled cases.
		throw new IllegalStateException("Unrecognized GetUserInputPanel Group Type: " + groupData.getGroupType());
	}

	private void layoutComponents(){
		// row tracks the grid row: with a prompt, the prompt sits in row 0 with a 10-pixel gap
		// below it and the scroll pane goes in row 1; without a prompt, the scroll pane takes row
		// 0.
		int row = 0;
		//If they've specified a prompt then give it to them at the top
		if(isNotBlank(this.action.getPrompt())){
			this.contentPanel.addComponent(this.promptLabel, 0, row, 0, 1, ZGInstallPanelProxy.gridConstraints.BOTH, new Insets(0, 0, 10, 0), ZGInstallPanelProxy.gridConstraints.NORTHWEST,
					1, 0);
			row++;
		}

		//Layout the main panel that contains all of the groups, add it to a scroll pane, and make the scroll pane
		//appear transparent
		ScrollPanel scrollPane = ComponentFactory.createScrollPanel(5, 1);
		scrollPane.setBackground(ComponentFactory.panelBackground != null ? ComponentFactory.panelBackground : ThemeColors.getPanelBackground());
		scrollPane.setViewportView(groupPanel);
		scrollPane.setDecorated(false);
		// Weights of 1 in both directions let the scroll pane take all remaining space in the
		// content panel.
		this.contentPanel.addComponent(scrollPane, 0, row, 0, 0, 1, new Insets(0, 0, 0, 0), ZGInstallPanelProxy.gridConstraints.NORTHWEST, 1, 1);
	}

	public void repaintPrompt(){
		// promptLabel is null until initPanel has run.
		if(this.promptLabel != null){
			this.promptLabel.repaint();
		}
	}

	/**
	 * Never blocks navigation; it only saves the current widget values.
	 */
	public boolean okToContinue(){
		storeVariableValues();
		return true;
	}

	private void storeVariableValues(){
		//For each variable that we have see if the component for it has changed
		//Update the variable value if needed
		Enumeration en = variableComponents.keys();
		while(en.hasMoreElements()){
			String variable = (String)en.nextElement();
			Object value = null;
			Object componentOrList = variableComponents.get(variable);
			if(componentOrList instanceof PathTextField){
				//Text field or area, eh who cares the same
				PathTextField textComponent = (PathTextField)componentOrList;
				value = textComponent.getText();
			}else if(componentOrList instanceof CheckBoxComponent){
				//Checkbox
				CheckBoxComponent checkBox = (CheckBoxComponent)componentOrList;
				value = checkBox.isSelected() ? "1" : "0";
			}else if(componentOrList instanceof UIRadioButton){
				//Radio button
				UIRadioButton radio = (UIRadioButton)componentOrList;
				value = radio.isSelected() ? "1" : "0";
			}else if(componentOrList instanceof Vector){
				//Either combobox or list
				Vector selectionList = (Vector)componentOrList;
				// Element 0 is the component and element 1 is the value, in the order
				// putComponentWithValue adds them.
				Object listComponent = selectionList.elementAt(0);
				Object componentValue = selectionList.elementAt(1);
				if(listComponent instanceof ComboBoxComponent){
					//Dropdown list.
					ComboBoxComponent comboBox = (ComboBoxComponent)listComponent;
					// The variable is "1" only when this entry's value is the combo box's current
					// selection; for example, with the value "B" and "B" selected it gets "1", and
					// any other selection gives "0".
					value = comboBox.getSelectedValue().equals(componentValue) ? "1" : "0";
				}else if (listComponent instanceof ListComponent){
					//List
					ListComponent list = (ListComponent)listComponent;
					// Starts at "0" and becomes "1" as soon as any selected item's string form
					// equals the registered value.
					value = "0";
					Object[] selected = list.getSelectedObjects();
					for(int i=0; i<selected.length; i++){
						if(selected[i].toString().equals(selectionList.elementAt(1))){
							value = "1";
							break;
						}
					}
				}else{
					// An unknown component throws, and variables not yet processed are left
					// unwritten.
					throw new IllegalStateException("Unrecognized component type: " + listComponent + "(variable: " + variable + ")");
				}
			}else{
				throw new IllegalStateException("Unrecognized component type: " + componentOrList + "(variable: " + variable + ")");
			}
			// Only non-null values are written, and they are stored in their string form.
			if(value != null){
				variableFacade.setVariable(variable, value.toString());
			}
		}
	}

	public String getTitleProxy(){
		return action.getTitle();
	}

	public String getAccessibleDescriptionProxy(){
		// A blank prompt yields an empty description.
		if(isNotBlank(action.getPrompt())){
			return action.getPrompt();
		}else{
			return "";
		}
	}

	public void putComponent(String variableName, InputComponent component){
		variableComponents.put(variableName, component);
	}

	public void putComponentWithValue(String variableName, InputComponent component, String value){
		// Pairs the component with its value so that the list and combo-box branches of
		// storeVariableValues can compare the selection against it.
		Vector componentWithValue = new Vector(2);
		componentWithValue.addElement(component);
		componentWithValue.addElement(value);
		this.variableComponents.put(variableName, componentWithValue);
	}

	/**
	 * Appends the items of every group to the caller's list, in group order; a group that returns
	 * null adds nothing.
	 */
	public void collectGroupItems(List groupItems){
		if(this.groupContainers != null){
			for(int i=0; i<groupContainers.length; i++){
				List itemsFromGroup = groupContainers[i].getItems();
				if(itemsFromGroup != null){
					Iterator iter = itemsFromGroup.iterator();
					while(iter.hasNext()){
						groupItems.add(iter.next());
					}
				}
			}
		}
	}
}
