/*
 * Lists options-menu entries as enum constants, each giving a title resource, an icon resource and
 * a MenuItem show-as-action flag through the MetaMenuItem getters.
 */
package jp.co.quaderia.tenpovisor.constant;

import android.view.MenuItem;

import jp.co.quaderia.constant.MetaMenuItem;
import jp.co.quaderia.tenpovisor.R;

public enum Menus implements MetaMenuItem {
	
	ACTION_SETTING_LOGIN
		(R.string.setting_title, 0, MenuItem.SHOW_AS_ACTION_NEVER),
	
	ACTION_SETTING_TV
		(R.string.tvsetting_title, 0, MenuItem.SHOW_AS_ACTION_NEVER);
	
	/**
	 * The constructor overwrites all three initial values, so both entries end up with icon 0 and
	 * SHOW_AS_ACTION_NEVER.
	 */
	int titleRes = 0;
	int iconRes = 0;
	int showAsAction = MenuItem.SHOW_AS_ACTION_ALWAYS;
	
	Menus(int titleRes, int iconRes, int showAsAction){
		this.titleRes = titleRes;
		this.iconRes = iconRes;
		this.showAsAction = showAsAction;
	}

	@Override
	public int getItemId() {
		// Ids follow declaration order (ACTION_SETTING_LOGIN 0, ACTION_SETTING_TV 1), so
		// reordering the constants changes their ids.
		return this.ordinal();
	}

	@Override
	public int getTitleRes() {
		return this.titleRes;
	}

	@Override
	public int getIconRes() {
		return this.iconRes;
	}

	@Override
	public int getShowAsAction() {
		return this.showAsAction;
	}
}
