/*
 * How an annotated field is stored: dispatched by its type (AUTO), as Serializable, or as
 * Parcelable.
 */
package jp.co.quaderia.lib.resumevalue;

public enum ResumeValueType {
	AUTO,
	Serializable,
	Parcelable,
}
