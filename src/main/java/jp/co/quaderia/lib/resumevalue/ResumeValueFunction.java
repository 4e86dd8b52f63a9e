/*
 * Saves and restores fields marked with @ResumeValue to and from an Android Bundle by reflection,
 * visiting the object's class and then each superclass until java.lang.Object. Each field is
 * stored under the declaring class name, two underscores and the field name, so same-named fields
 * in a subclass and a superclass don't collide. With AUTO, primitives, their arrays, String,
 * String[] and Bundle use typed put calls and get no marker. Other values get an OBJECT_TYPE
 * marker under "___meta" plus that key, and restore reads it to pick the matching getter. save and
 * restore must keep this scheme identical, so a change to a branch in one needs the mirror change
 * in the other.
 */
package jp.co.quaderia.lib.resumevalue;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;

public class ResumeValueFunction {
	@SuppressLint("NewApi")
	public static void restore(Object activity, Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			return;
		}
		
		restore(activity, savedInstanceState, activity.getClass());
	}

	@SuppressLint("NewApi")
	public static void restore(Object activity, Bundle savedInstanceState, Class searchClass) {
		Field[] fields = searchClass.getDeclaredFields();
		try {
			for (Field f : fields) {
				if (f.isAnnotationPresent(ResumeValue.class)) {
					// Example: field count declared in class p.Main gives key "p.Main__count" and
					// marker key "___metap.Main__count".
					String fieldPath = searchClass.getName() + "__" + f.getName();
					String fieldMeta = "___meta" + fieldPath;
					
					Class<?> fieldClass = f.getType();
					
					// A null marker means save took a typed branch; NONE means the value was null
					// or of an unsupported kind, and the field is then left as it is. If even the
					// value key is absent, the typed getters below return 0, false or null.
					OBJECT_TYPE objectType = (OBJECT_TYPE)savedInstanceState.getSerializable(fieldMeta);
					
					// Setting accessibility on the Field lets the reflective reads and writes
					// below reach private and protected fields.
					if (!Modifier.isPublic(f.getModifiers()) && !f.isAccessible()) {
						f.setAccessible(true);
					}
					if (objectType != OBJECT_TYPE.NONE) {
						if (objectType == null) {
							// Dispatch is on the declared field type and must list the same types
							// as the unmarked branches in save.
							if (fieldClass == boolean.class) {
								f.setBoolean(activity, savedInstanceState.getBoolean(fieldPath));
							}
							else if (fieldClass == boolean[].class) {
								f.set(activity, savedInstanceState.getBooleanArray(fieldPath));
							}
							else if (fieldClass == int.class) {
								f.setInt(activity, savedInstanceState.getInt(fieldPath));
							}
							else if (fieldClass == int[].class) {
								f.set(activity, savedInstanceState.getIntArray(fieldPath));
							}
							else if (fieldClass == String.class) {
								f.set(activity, savedInstanceState.getString(fieldPath));
							}
							else if (fieldClass == String[].class) {
								f.set(activity, savedInstanceState.getStringArray(fieldPath));
							}
							else if (fieldClass == long.class) {
								f.setLong(activity, savedInstanceState.getLong(fieldPath));
							}
							else if (fieldClass == long[].class) {
								f.set(activity, savedInstanceState.getLongArray(fieldPath));
							}
							else if (fieldClass == char.class) {
								f.setChar(activity, savedInstanceState.getChar(fieldPath));
							}
							else if (fieldClass == char[].class) {
								f.set(activity, savedInstanceState.getCharArray(fieldPath));
							}
							else if (fieldClass == byte.class) {
								f.setByte(activity, savedInstanceState.getByte(fieldPath));
							}
							else if (fieldClass == byte[].class) {
								f.set(activity, savedInstanceState.getByteArray(fieldPath));
							}
							else if (fieldClass == double.class) {
								f.setDouble(activity, savedInstanceState.getDouble(fieldPath));
							}
							else if (fieldClass == double[].class) {
								f.set(activity, savedInstanceState.getDoubleArray(fieldPath));
							}
							else if (fieldClass == float.class) {
								f.setFloat(activity, savedInstanceState.getFloat(fieldPath));
							}
							else if (fieldClass == float[].class) {
								f.set(activity, savedInstanceState.getFloatArray(fieldPath));
							}
							else if (fieldClass == short.class) {
								f.setShort(activity, savedInstanceState.getShort(fieldPath));
							}
							else if (fieldClass == short[].class) {
								f.set(activity, savedInstanceState.getShortArray(fieldPath));
							}
							else if (fieldClass == Bundle.class) {
								f.set(activity, savedInstanceState.getBundle(fieldPath));
							}
							else {
								// Reached when there is no marker for a declared type that none of
								// the branches above covers, e.g. when the bundle was not written
								// by save.
								throw new RuntimeException("no hit class > " + fieldClass.getName());
							}
						}
						else {
							// Marked fields dispatch on the stored marker, not on the declared
							// type.
							if (objectType == OBJECT_TYPE.Serializable) {
								f.set(activity, savedInstanceState.getSerializable(fieldPath));
							}
							else if (objectType == OBJECT_TYPE.Parcelable) {
								f.set(activity, savedInstanceState.getParcelable(fieldPath));
							}
							else if (objectType == OBJECT_TYPE.Parcelable_Array) {
								Parcelable[] parcelables = savedInstanceState.getParcelableArray(fieldPath);
								Object value = parcelables;
								// 再生成後は Parcelable[] で戻るので、フィールドの配列型に詰め替える
								if (parcelables != null && fieldClass.isArray()) {
									// The copy targets the field's own array class: a MyItem[]
									// field of length 3 gets a new MyItem[3]. Without it f.set
									// would throw IllegalArgumentException, because a Parcelable[]
									// cannot be assigned to a MyItem[] field.
									value = Arrays.copyOf(parcelables, parcelables.length, (Class)fieldClass);
								}
								f.set(activity, value);
							}
							else if (objectType == OBJECT_TYPE.CharSequence) {
								f.set(activity, savedInstanceState.getCharSequence(fieldPath));
							}
							else if (objectType == OBJECT_TYPE.CharSequence_Array) {
								f.set(activity, savedInstanceState.getCharSequenceArray(fieldPath));
							}
							else if (objectType == OBJECT_TYPE.ArrayList) {
								// Mixed or empty lists were stored with putSerializable, so the
								// untyped get returns them.
								f.set(activity, savedInstanceState.get(fieldPath));
							}
							else if (objectType == OBJECT_TYPE.ArrayList_Integer) {
								f.set(activity, savedInstanceState.getIntegerArrayList(fieldPath));
							}
							else if (objectType == OBJECT_TYPE.ArrayList_String) {
								f.set(activity, savedInstanceState.getStringArrayList(fieldPath));
							}
							else if (objectType == OBJECT_TYPE.ArrayList_CharSequence) {
								f.set(activity, savedInstanceState.getCharSequenceArrayList(fieldPath));
							}
							else if (objectType == OBJECT_TYPE.ArrayList_Parcelable) {
								f.set(activity, savedInstanceState.getParcelableArrayList(fieldPath));
							}
							else if (objectType == OBJECT_TYPE.SparseArray_Parcelable) {
								f.set(activity, savedInstanceState.getSparseParcelableArray(fieldPath));
							}
							else {
								// Every OBJECT_TYPE constant other than NONE has a branch above,
								// so only a constant added without a matching branch arrives here.
								throw new RuntimeException("no hit OBJECT_TYPE > " + objectType);
							}
						}
					}
					
				}
			}
		} catch (IllegalAccessException e) {
			// Reflection failures surface as unchecked exceptions, including a restored value
			// whose type doesn't fit the field.
			throw new RuntimeException("", e);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException("", e);
		}
		Class superClass = searchClass.getSuperclass();
		// The walk stops at java.lang.Object; a null superclass, as returned for Object itself,
		// also ends it.
		if ((superClass != null) && !superClass.getName().equals("java.lang.Object")) {
			restore(activity, savedInstanceState, superClass);
		}
	}

	public static void save(Object activity, Bundle outState) {
		// A null outState means nothing is written.
		if (outState == null) {
			return;
		}
		save(activity, outState, activity.getClass());
	}

	@SuppressLint("NewApi")
	static void save(Object activity, Bundle outState, Class searchClass) {
		Field[] fields = searchClass.getDeclaredFields();
		try {
			for (Field f : fields) {
				if (f.isAnnotationPresent(ResumeValue.class)) {
					String fieldPath = searchClass.getName() + "__" + f.getName();
					String fieldMeta = "___meta" + fieldPath;
					
					Class<?> fieldClass = f.getType();
					
					// Never null here, since isAnnotationPresent was checked just above.
					ResumeValue resumeValue = f.getAnnotation(ResumeValue.class);
					
					if (!Modifier.isPublic(f.getModifiers()) && !f.isAccessible()) {
						f.setAccessible(true);
					}
					// An explicit Parcelable or Serializable choice overrides type-based dispatch.
					// The cast throws ClassCastException if the value doesn't implement that
					// interface, and a null value is stored as null with the marker still set.
					if (resumeValue.value() == ResumeValueType.Parcelable) {
						outState.putSerializable(fieldMeta, OBJECT_TYPE.Parcelable);
						outState.putParcelable(fieldPath, (Parcelable)f.get(activity));
					}
					else if (resumeValue.value() == ResumeValueType.Serializable) {
						outState.putSerializable(fieldMeta, OBJECT_TYPE.Serializable);
						outState.putSerializable(fieldPath, (Serializable)f.get(activity));
					}
					else {
						// AUTO with one of these declared types writes no marker, which restore
						// recognises from its null marker lookup.
						if (fieldClass == boolean.class) {
							outState.putBoolean(fieldPath, f.getBoolean(activity));
						}
						else if (fieldClass == boolean[].class) {
							outState.putBooleanArray(fieldPath, (boolean[])f.get(activity));
						}
						else if (fieldClass == int.class) {
							outState.putInt(fieldPath, f.getInt(activity));
						}
						else if (fieldClass == int[].class) {
							outState.putIntArray(fieldPath, (int[])f.get(activity));
						}
						else if (fieldClass == String.class) {
							outState.putString(fieldPath, (String)f.get(activity));
						}
						else if (fieldClass == String[].class) {
							outState.putStringArray(fieldPath, (String[])f.get(activity));
						}
						else if (fieldClass == long.class) {
							outState.putLong(fieldPath, f.getLong(activity));
						}
						else if (fieldClass == long[].class) {
							outState.putLongArray(fieldPath, (long[])f.get(activity));
						}
						else if (fieldClass == char.class) {
							outState.putChar(fieldPath, f.getChar(activity));
						}
						else if (fieldClass == char[].class) {
							outState.putCharArray(fieldPath, (char[])f.get(activity));
						}
						else if (fieldClass == byte.class) {
							outState.putByte(fieldPath, f.getByte(activity));
						}
						else if (fieldClass == byte[].class) {
							outState.putByteArray(fieldPath, (byte[])f.get(activity));
						}
						else if (fieldClass == double.class) {
							outState.putDouble(fieldPath, f.getDouble(activity));
						}
						else if (fieldClass == double[].class) {
							outState.putDoubleArray(fieldPath, (double[])f.get(activity));
						}
						else if (fieldClass == float.class) {
							outState.putFloat(fieldPath, f.getFloat(activity));
						}
						else if (fieldClass == float[].class) {
							outState.putFloatArray(fieldPath, (float[])f.get(activity));
						}
						else if (fieldClass == short.class) {
							outState.putShort(fieldPath, f.getShort(activity));
						}
						else if (fieldClass == short[].class) {
							outState.putShortArray(fieldPath, (short[])f.get(activity));
						}
						else if (fieldClass == Bundle.class) {
							outState.putBundle(fieldPath, (Bundle)f.get(activity));
						}
						else {
							// Other declared types are classified by the runtime value, so check
							// order decides ties. A value that is both Parcelable and Serializable
							// is saved as Parcelable, and an ArrayList, which is Serializable, is
							// caught by its own branch first.
							Object object = f.get(activity);
							if (object == null) {
								// A null value is marked NONE and no value is stored, so restore
								// leaves the field holding whatever it already has.
								outState.putSerializable(fieldMeta, OBJECT_TYPE.NONE);
							}
							else {
								if (object instanceof CharSequence) {
									outState.putSerializable(fieldMeta, OBJECT_TYPE.CharSequence);
									outState.putCharSequence(fieldPath, (CharSequence)object);
								}
								else if (object instanceof CharSequence[]) {
									outState.putSerializable(fieldMeta, OBJECT_TYPE.CharSequence_Array);
									outState.putCharSequenceArray(fieldPath, (CharSequence[])object);
								}
								else if (object instanceof ArrayList) {
									// The element kind is judged from element 0 only, so [1, "a"]
									// is saved as an Integer list. An empty list is saved whole
									// with putSerializable.
									if (((ArrayList)object).size() > 0) {
										Object object0 = ((ArrayList)object).get(0);
										// Integer, then String, then CharSequence: String must be
										// tested before CharSequence because every String is also
										// a CharSequence.
										if (object0 instanceof Integer) {
											outState.putSerializable(fieldMeta, OBJECT_TYPE.ArrayList_Integer);
											outState.putIntegerArrayList(fieldPath, (ArrayList)object);
										}
										else if (object0 instanceof String) {
											outState.putSerializable(fieldMeta, OBJECT_TYPE.ArrayList_String);
											outState.putStringArrayList(fieldPath, (ArrayList)object);
										}
										else if (object0 instanceof CharSequence) {
											outState.putSerializable(fieldMeta, OBJECT_TYPE.ArrayList_CharSequence);
											outState.putCharSequenceArrayList(fieldPath, (ArrayList)object);
										}
										else if (object0 instanceof Parcelable) {
											outState.putSerializable(fieldMeta, OBJECT_TYPE.ArrayList_Parcelable);
											outState.putParcelableArrayList(fieldPath, (ArrayList)object);
										}
										else {
											outState.putSerializable(fieldMeta, OBJECT_TYPE.ArrayList);
											outState.putSerializable(fieldPath, (Serializable)object);
										}
									}
									else {
										outState.putSerializable(fieldMeta, OBJECT_TYPE.ArrayList);
										outState.putSerializable(fieldPath, (Serializable)object);
									}
								}
								else if (object instanceof SparseArray) {
									// A SparseArray is judged by valueAt(0) as well; if that value
									// isn't Parcelable the array is marked NONE and dropped, and
									// an empty one is stored as a Parcelable sparse array.
									if (((SparseArray)object).size() > 0) {
										Object object0 = ((SparseArray)object).valueAt(0);
										if (object0 instanceof Parcelable) {
											outState.putSerializable(fieldMeta, OBJECT_TYPE.SparseArray_Parcelable);
											outState.putSparseParcelableArray(fieldPath, (SparseArray)object);
										}
										else {
											outState.putSerializable(fieldMeta, OBJECT_TYPE.NONE);
										}
									}
									else {
										outState.putSerializable(fieldMeta, OBJECT_TYPE.SparseArray_Parcelable);
										outState.putSparseParcelableArray(fieldPath, (SparseArray)object);
									}
								}
								else if (object instanceof Parcelable) {
									outState.putSerializable(fieldMeta, OBJECT_TYPE.Parcelable);
									outState.putParcelable(fieldPath, (Parcelable)object);
								}
								else if (object instanceof Parcelable[]) {
									// Restore copies this back into the field's concrete array
									// type, because the bundle may hand back a plain Parcelable[].
									outState.putSerializable(fieldMeta, OBJECT_TYPE.Parcelable_Array);
									outState.putParcelableArray(fieldPath, (Parcelable[])object);
								}
								else if (object instanceof Serializable) {
									outState.putSerializable(fieldMeta, OBJECT_TYPE.Serializable);
									outState.putSerializable(fieldPath, (Serializable)object);
								}
								else {
									// Values of no supported kind are not saved, and restore then
									// skips the field.
									outState.putSerializable(fieldMeta, OBJECT_TYPE.NONE);
								}
							}
						}
					}
				}
			}
		} catch (IllegalAccessException e) {
			// Unlike restore, only IllegalAccessException is wrapped; a failed cast propagates as
			// ClassCastException.
			throw new RuntimeException("", e);
		}
		Class superClass = searchClass.getSuperclass();
		if ((superClass != null) && !superClass.getName().equals("java.lang.Object")) {
			save(activity, outState, superClass);
		}
	
	}
	
	/**
	 * Markers are stored with putSerializable, and Java serializes enum constants by name, so
	 * renaming a constant stops bundles saved earlier from restoring.
	 */
	private static enum OBJECT_TYPE {
		NONE,
		Parcelable,
		Parcelable_Array,
		CharSequence,
		CharSequence_Array,
		Serializable,
		ArrayList,
		ArrayList_Integer,
		ArrayList_String,
		ArrayList_CharSequence,
		ArrayList_Parcelable,
		SparseArray_Parcelable,
		;
	}
}
