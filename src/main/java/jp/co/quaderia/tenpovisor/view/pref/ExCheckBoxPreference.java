/*
 * Checkbox preference that shows a description line read from the custom ExPreference styleable.
 * Each constructor reads that text and switches the row to the ex_preference layout. When the row
 * is bound, the description is shown in the TextView with id description, or hidden when it is
 * empty. That layout must therefore contain a TextView with that id.
 */
package jp.co.quaderia.tenpovisor.view.pref;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.CheckBoxPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import jp.co.quaderia.tenpovisor.R;

public class ExCheckBoxPreference extends CheckBoxPreference {

    /**
     * Never null after construction; customInitialize turns a missing attribute into "".
     */
    protected CharSequence description = "";

    public ExCheckBoxPreference(Context context) {
        super(context);
        customInitialize(context, null);
    }

    public ExCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        customInitialize(context, attrs);
    }

    public ExCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        customInitialize(context, attrs);
    }

    private void customInitialize(Context context, AttributeSet attrs) {
        // With attrs null, as from the one-argument constructor, only the exPreferenceStyle theme
        // default can supply a description.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExPreference,
            R.attr.exPreferenceStyle, 0);
        description = a.getText(R.styleable.ExPreference_description);
        a.recycle();
        if (description == null) {
            description = "";
        }
        // Replaces the default row layout, so the description TextView exists for onBindView.
        this.setLayoutResource(R.layout.ex_preference);
    }

    /*
     * (non Javadoc)
     * @see android.preference.CheckBoxPreference#onBindView(android.view.View)
     */
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        TextView descView = (TextView) view.findViewById(R.id.description);
        descView.setText(description);

        // GONE rather than INVISIBLE, so an empty description takes up no space in the row.
        if (!TextUtils.isEmpty(description)) {
            descView.setText(description);
            descView.setVisibility(View.VISIBLE);
        }
        else {
            descView.setVisibility(View.GONE);
        }
    }
}
