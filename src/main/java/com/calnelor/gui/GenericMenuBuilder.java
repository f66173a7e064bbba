/*
 * Records an ordered list of Swing or AWT menu items, each with a trailing-separator flag, and
 * replays that list into a JMenu, AWT Menu, JPopupMenu or AWT PopupMenu. Swing targets read each
 * wrapper's Swing item and AWT targets read its AWT item. The other field of a wrapper is null, so
 * each item reaches a target of its own kind only.
 */
package com.calnelor.gui;

import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.util.LinkedList;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Build a menu or popup menu using this builder.
 * That way we can reuse menu items in both types of menu.
 */
public class GenericMenuBuilder {

	/* All the menu items (both JMenuItem and AWT MenuItem). */
	private final LinkedList<ItemWrapper> fContents = new LinkedList<ItemWrapper>();

	public GenericMenuBuilder addSeparator() {
		// A separator is a flag on the previous item, so calling this first or twice in a row adds
		// nothing extra.
		if (!fContents.isEmpty()) {
			fContents.getLast().postSeparated = true;
		}
		return this;
	}

	public GenericMenuBuilder add(JMenuItem pItem) {
		return add(pItem, -1);
	}

	public GenericMenuBuilder add(JMenuItem pItem, int pMnemonic) {
		ItemWrapper wrapper = new ItemWrapper(pItem);
        // Mnemonics of zero or below, including the -1 default, leave the item unchanged.
        if (pMnemonic > 0) {
            pItem.setMnemonic(pMnemonic);
        }
		fContents.add(wrapper);
		return this;
	}

	public GenericMenuBuilder add(MenuItem pItem) {
		ItemWrapper wrapper = new ItemWrapper(pItem);
		fContents.add(wrapper);
		return this;
	}

	public JMenu toSubMenu(String pName) {
		return toSubMenu(pName, -1);
	}

	public JMenu toSubMenu(String pName, int pMnemonic) {
		return fill(new JMenu(pName), pMnemonic);
	}

    public JMenu fill(JMenu pSubMenu) {
        return fill(pSubMenu, -1);
    }

	public JMenu fill(JMenu pSubMenu, int pMnemonic) {
		for (ItemWrapper wrapper : fContents) {
			pSubMenu.add(wrapper.item);
			if (wrapper.postSeparated) {
				pSubMenu.addSeparator();
			}
		}
        // The mnemonic is set on the menu itself, after its items have been added.
        if (pMnemonic > 0) {
            pSubMenu.setMnemonic(pMnemonic);
        }
		return pSubMenu;
	}

	public Menu fill(Menu pSubMenu) {
		for (ItemWrapper wrapper : fContents) {
			pSubMenu.add(wrapper.itemAWT);
			if (wrapper.postSeparated) {
				pSubMenu.addSeparator();
			}
		}
		return pSubMenu;
	}

	public JPopupMenu toPopup() {
		return fill(new JPopupMenu());
	}

	public JPopupMenu fill(JPopupMenu pPopupMenu) {
		for (ItemWrapper wrapper : fContents) {
			pPopupMenu.add(wrapper.item);
			if (wrapper.postSeparated) {
				pPopupMenu.addSeparator();
			}
		}
		return pPopupMenu;
	}

	public PopupMenu fill(PopupMenu pPopupMenu) {
		for (ItemWrapper wrapper : fContents) {
			pPopupMenu.add(wrapper.itemAWT);
			if (wrapper.postSeparated) {
				pPopupMenu.addSeparator();
			}
		}
		return pPopupMenu;
	}

	/**
	 * Exactly one of item and itemAWT is non-null, depending on which constructor was used.
	 */
	private static class ItemWrapper {
		private boolean postSeparated = false;
		private final JMenuItem item;
		private final MenuItem itemAWT;

		/* C'tor */
		private ItemWrapper(JMenuItem pItem) { item = pItem; itemAWT = null; }
		private ItemWrapper(MenuItem pItem) { item = null; itemAWT = pItem; }
	}
}
