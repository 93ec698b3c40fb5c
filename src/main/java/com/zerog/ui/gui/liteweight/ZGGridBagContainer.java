/*
 * Container preset with a GridBagLayout that places each child through one call taking every grid
 * constraint as an argument, and that reports itself to assistive technology as a panel. The
 * accessible context is built lazily on first request and then reused.
 */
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
		// Writes into the constraints object shared through GridBagHelper rather than a fresh one;
		// GridBagLayout keeps a copy when the child is added, and any constraint not set here
		// (such as ipadx or ipady) keeps whatever value the shared object last held.
		GridBagHelper.gridConstraints.gridx = gridx;
		GridBagHelper.gridConstraints.gridy = gridy;
		GridBagHelper.gridConstraints.gridwidth = gridwidth;
		GridBagHelper.gridConstraints.gridheight = gridheight;
		GridBagHelper.gridConstraints.fill = fill;
		GridBagHelper.gridConstraints.insets = insets;
		GridBagHelper.gridConstraints.anchor = anchor;
		GridBagHelper.gridConstraints.weightx = weightx;
		GridBagHelper.gridConstraints.weighty = weighty;
		add(c, GridBagHelper.gridConstraints);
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
