/*
 * Wraps an inflated layout holding a text field, a clear button and an action button into one
 * view. Every constructor ends in init, which first links the clear button to the field's text
 * through a watcher and then copies the XML attributes onto the field and the action button. The
 * clear button is visible only while the field holds text. The action button gets no click
 * handling here, so callers reach it through getButton or the public field to attach their own.
 */
package com.torletra.sdk.platform.ui.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.torletra.sdk.platform.R;

public final class SLPButtonEditText extends FrameLayout {
    /**
     * Set by init from the inflated layout, so they are not null once construction has finished.
     */
    public EditText editText;
    public Button button;

    public SLPButtonEditText(Context context) {
        this(context, null);
    }

    public SLPButtonEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SLPButtonEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        // Passing this with true makes the layout's views children of this FrameLayout, which is
        // what lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.slp_weight_button_edit_text, this, true);

        editText = findViewById(R.id.edit_text);
        ImageButton clear = findViewById(R.id.btn_clear);
        button = findViewById(R.id.button);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the clear button's space, so the field does not
                // shift as text appears and disappears.
                clear.setVisibility(TextUtils.isEmpty(editText.getText()) ? INVISIBLE : VISIBLE);
            }
        });

        // Starts hidden here, but the setText call further down runs the watcher, so a non-empty
        // text attribute makes it visible again.
        clear.setVisibility(INVISIBLE);
        clear.setOnClickListener(this::clearText);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SLPButtonEditText);
        String hint = typedArray.getString(R.styleable.SLPButtonEditText_hint);
        String text = typedArray.getString(R.styleable.SLPButtonEditText_text);
        // getDimension returns pixels for a dimension attribute, and the fallback 15 is taken as
        // 15 pixels. The value goes straight to the Paint, so no unit conversion happens after
        // this.
        float textSize = typedArray.getDimension(R.styleable.SLPButtonEditText_textSize, 15);
        int textColor = typedArray.getColor(R.styleable.SLPButtonEditText_textColor, Color.BLACK);
        int maxLength = typedArray.getInt(R.styleable.SLPButtonEditText_android_maxLength, Integer.MAX_VALUE);
        int inputType = typedArray.getInt(R.styleable.SLPButtonEditText_android_inputType, InputType.TYPE_CLASS_TEXT);

        editText.setHint(hint);
        editText.setText(text);
        editText.getPaint().setTextSize(textSize);
        editText.setTextColor(textColor);
        // Replaces any filters the layout set on the field. The Integer.MAX_VALUE fallback leaves
        // the length effectively unlimited.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.setInputType(inputType);

        String buttonTitle = typedArray.getString(R.styleable.SLPButtonEditText_buttonTitle);

        button.setText(buttonTitle);

        // Must come after the last read from typedArray, including buttonTitle.
        typedArray.recycle();
    }

    private void clearText(View v) {
        editText.setText("");
    }

    public Button getButton() {
        return button;
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    /**
     * GONE removes the button from layout and frees its space, unlike the INVISIBLE used for the
     * clear button.
     */
    public void setButtonHidden(boolean hidden) {
        getButton().setVisibility(hidden ? GONE : VISIBLE);
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }
}
