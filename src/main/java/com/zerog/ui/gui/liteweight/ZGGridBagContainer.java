package com.zerog.ui.gui.liteweight;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;

import unnamed.GridBagHelper;

public class ZGGridBagContainer extends Container implements GridBagHelper, Accessible {
	
	private AccessibleZGGridBagContainer accessibleContext;
	
	public ZGGridBagContainer() {
		super();
		this.setLayout(new GridBagLayout());
	}

	/**
	 * Utility wrapper for the layout utility
	 */
	public void addComponent(Component c, int gridx, int gridy, int gridwidth, int gridheight, int fill, Insets insets, int anchor, double weightx, double weighty) {
		GridBagHelper.constraints.gridx = gridx;
		GridBagHelper.constraints.gridy = gridy;
		GridBagHelper.constraints.gridwidth = gridwidth;
		GridBagHelper.constraints.gridheight = gridheight;
		GridBagHelper.constraints.fill = fill;
		GridBagHelper.constraints.insets = insets;
		GridBagHelper.constraints.anchor = anchor;
		GridBagHelper.constraints.weightx = weightx;
		GridBagHelper.constraints.weighty = weighty;
		add(c, GridBagHelper.constraints);
	}

	public AccessibleContext getAccessibleContext() {
		if (accessibleContext == null) {
			accessibleContext = new AccessibleZGGridBagContainer();
		}

		return accessibleContext;
	}

	public class AccessibleZGGridBagContainer extends AccessibleAWTComponent {
		private final ZGGridBagContainer owner;

		public AccessibleZGGridBagContainer() {
			owner = ZGGridBagContainer.this;
		}

		public AccessibleRole getAccessibleRole() {
			return AccessibleRole.PANEL;
		}
	}
}
