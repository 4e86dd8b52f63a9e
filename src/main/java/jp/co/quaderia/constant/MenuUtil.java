/*
 * Turns MetaMenuItem entries into menu items and later recognises a selected item, so one entry
 * constant both builds the menu and identifies its selection.
 */
package jp.co.quaderia.constant;

import android.view.Menu;
import android.view.MenuItem;

/**
 * Builds options menus from {@link MetaMenuItem} entries and matches selected items against them.
 */
public class MenuUtil {

	public static void create(Menu menu, MetaMenuItem... metaMenuItems) {
		for (MetaMenuItem metaMenuItem : metaMenuItems) {
			// Group and order are Menu.NONE for every item, so items keep the order of the
			// arguments.
			MenuItem item = menu.add(Menu.NONE, metaMenuItem.getItemId(), Menu.NONE, metaMenuItem.getTitleRes());
			if (metaMenuItem.getIconRes() != 0) {
				item.setIcon(metaMenuItem.getIconRes());
			}
			item.setShowAsAction(metaMenuItem.getShowAsAction());
		}
	}

	public static boolean equals(MetaMenuItem metaMenuItem, MenuItem item) {
		return metaMenuItem.getItemId() == item.getItemId();
	}
}
