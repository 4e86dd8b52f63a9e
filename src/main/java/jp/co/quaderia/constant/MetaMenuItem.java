package jp.co.quaderia.constant;

/**
 * One options-menu item: id, title resource, icon resource (0 means none) and show-as-action mode.
 */
public interface MetaMenuItem {

	public int getItemId();

	public int getTitleRes();

	/**
	 * 0 means no icon, and MenuUtil.create then sets none.
	 */
	public int getIconRes();

	public int getShowAsAction();
}
