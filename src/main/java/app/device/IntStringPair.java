/*
 * Immutable holder that pairs an int code with a text value.
 */
package app.device;

/**
 * 数值_说明
 */
public final class IntStringPair {

	public final int code;
	public final String text;

	public IntStringPair(int code, String text) {
		this.code = code;
		this.text = text;
	}

}
