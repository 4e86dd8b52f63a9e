package jp.co.quaderia.constant;

/**
 * One preference entry: its stored key, its default value and the type that it is stored as.
 */
public interface MetaPref {

	/**
	 * Chooses the put overload that makeDefault uses. STRING is also what any other type falls
	 * back to.
	 */
	public enum Type {
		STRING,
		BOOLEAN,
		LONG,
	}

	public String getPrefKey();

	public Object getDefValue();

	public Type getType();
}
