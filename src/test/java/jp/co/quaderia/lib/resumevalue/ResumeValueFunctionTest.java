/*
 * Checks that ResumeValueFunction.save copies every field marked @ResumeValue into a Bundle and
 * that restore writes those values into another object. Values covers primitives, strings,
 * primitive arrays, bundles, char sequences, typed lists, sparse arrays, Object fields holding a
 * parcelable or a serializable, an explicitly typed map, a null field and an unmarked field. It
 * also covers a field that hides one of the same name in Base. The second test sends the bundle
 * through a Parcel, as happens when the process is recreated.
 */
package jp.co.quaderia.lib.resumevalue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResumeValueFunctionTest {

    /**
     * Values declares count again. Getting 1 and 2 back shows that the superclass field and the
     * hiding field are stored apart.
     */
    static class Base {
        @ResumeValue
        int count;
    }

    static class Values extends Base {
        @ResumeValue
        int count;
        @ResumeValue
        String name;
        @ResumeValue
        long[] longs;
        @ResumeValue
        Bundle bundle;
        @ResumeValue
        CharSequence text;
        @ResumeValue
        ArrayList<String> strings;
        @ResumeValue
        ArrayList<Integer> ints;
        @ResumeValue
        ArrayList<Object> empty;
        @ResumeValue
        SparseArray<Intent> sparse;
        /**
         * Declared as Object, so the value it holds decides how it is stored.
         */
        @ResumeValue
        Object parcelable;
        @ResumeValue
        Object serializable;
        /**
         * The annotation names the storage kind instead of leaving it to the field's type or
         * value.
         */
        @ResumeValue(ResumeValueType.Serializable)
        HashMap<String, Integer> explicit;
        /**
         * Left null in the saved object.
         */
        @ResumeValue
        Object nothing;
        /**
         * Checked only in the parcelled test.
         */
        @ResumeValue
        Intent[] intents;
        /**
         * Not annotated, so it must be neither saved nor restored.
         */
        int notMarked;
    }

    @Test
    public void eachKindOfFieldComesBackAsItWasSaved() {
        Values saved = new Values();
        ((Base) saved).count = 1;
        saved.count = 2;
        saved.name = "名前";
        saved.longs = new long[] {3L, 4L};
        saved.bundle = new Bundle();
        saved.bundle.putString("k", "v");
        saved.text = "text";
        saved.strings = new ArrayList<String>(Arrays.asList("a", "b"));
        saved.ints = new ArrayList<Integer>(Arrays.asList(5, 6));
        saved.empty = new ArrayList<Object>();
        saved.sparse = new SparseArray<Intent>();
        saved.sparse.put(7, new Intent("seven"));
        saved.parcelable = new Intent("action");
        // The cast makes the boxed Long count as a Serializable held in an Object field.
        saved.serializable = (Serializable) 8L;
        saved.explicit = new HashMap<String, Integer>();
        saved.explicit.put("nine", 9);
        saved.notMarked = 10;

        Bundle state = new Bundle();
        ResumeValueFunction.save(saved, state);
        Values restored = new Values();
        // Preset so the test can show that a field saved as null does not overwrite the value the
        // restored object already has.
        restored.nothing = "kept";
        ResumeValueFunction.restore(restored, state);

        assertEquals(1, ((Base) restored).count);
        assertEquals(2, restored.count);
        assertEquals("名前", restored.name);
        assertArrayEquals(new long[] {3L, 4L}, restored.longs);
        assertEquals("v", restored.bundle.getString("k"));
        assertEquals("text", restored.text);
        assertEquals(Arrays.asList("a", "b"), restored.strings);
        assertEquals(Arrays.asList(5, 6), restored.ints);
        assertEquals(0, restored.empty.size());
        assertEquals("seven", restored.sparse.get(7).getAction());
        assertEquals("action", ((Intent) restored.parcelable).getAction());
        assertEquals(8L, restored.serializable);
        assertEquals(Integer.valueOf(9), restored.explicit.get("nine"));
        // a null field was not saved, so the restored one keeps its value
        assertEquals("kept", restored.nothing);
        // saved.notMarked was 10, so 0 here shows the unmarked field was left out.
        assertEquals(0, restored.notMarked);
    }

    @Test
    public void anArrayOfAParcelableTypeComesBackAfterTheStateWasParcelled() {
        Values saved = new Values();
        saved.intents = new Intent[] {new Intent("one"), new Intent("two")};
        Bundle state = new Bundle();
        ResumeValueFunction.save(saved, state);

        // as after the process was recreated: the state was written to a parcel and read back
        Parcel parcel = Parcel.obtain();
        // The read position is reset to 0 after writing; without that, createFromParcel would
        // start reading at the end of the data.
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle unparcelled = Bundle.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        Values restored = new Values();
        ResumeValueFunction.restore(restored, unparcelled);
        // The element at index 1 shows that the array's order and its Intent elements survive
        // parcelling.
        assertEquals("two", restored.intents[1].getAction());
    }
}
