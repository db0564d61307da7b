/*
 * A text field with a clear button and an optional show-or-hide toggle for password-style input,
 * built from an inflated layout. init wires a watcher that shows the clear button only while the
 * field holds text, and copies the XML attributes onto the field. It hides the toggle together
 * with its divider view unless showVisibleStateButton is set. Each tap on the toggle flips
 * passwordVisible, switches the field between masked and plain text, and updates the toggle's own
 * icon to match.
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
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.torletra.sdk.platform.R;

public final class SLPEditText extends FrameLayout {
    public EditText editText;
    /**
     * Starts false and is inverted by each tap on the toggle. Until the first tap, the field's
     * masking comes only from its inputType.
     */
    public boolean passwordVisible;

    public SLPEditText(Context context) {
        this(context, null);
    }

    public SLPEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SLPEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.slp_weight_edit_text, this, true);

        ImageButton clear = findViewById(R.id.btn_clear);
        editText = findViewById(R.id.edit_text);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE keeps the clear button's space, so the field does not shift as text
                // appears and disappears.
                clear.setVisibility(TextUtils.isEmpty(editText.getText()) ? INVISIBLE : VISIBLE);
            }
        });

        // Starts hidden, but setText further down runs the watcher, so a non-empty text attribute
        // shows it again.
        clear.setVisibility(INVISIBLE);
        clear.setOnClickListener(this::clearText);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SLPEditText);
        String hint = typedArray.getString(R.styleable.SLPEditText_hint);
        String text = typedArray.getString(R.styleable.SLPEditText_text);
        float textSize = typedArray.getDimension(R.styleable.SLPEditText_textSize, 15);
        int textColor = typedArray.getColor(R.styleable.SLPEditText_textColor, Color.BLACK);
        int maxLength = typedArray.getInt(R.styleable.SLPEditText_android_maxLength, Integer.MAX_VALUE);
        // With no android:inputType in XML, the fallback is InputType.TYPE_NULL, not
        // TYPE_CLASS_TEXT as in SLPButtonEditText.
        int inputType = typedArray.getInt(R.styleable.SLPEditText_android_inputType, InputType.TYPE_NULL);

        editText.setHint(hint);
        editText.setText(text);
        editText.getPaint().setTextSize(textSize);
        editText.setTextColor(textColor);
        // Replaces any filters from the layout. The Integer.MAX_VALUE fallback leaves the length
        // effectively unlimited.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.setInputType(inputType);

        View viewLine = findViewById(R.id.view_line);
        ImageButton visibleStateButton = findViewById(R.id.btn_visible_state);
        // The listener is attached even when the toggle is later hidden. A GONE view receives no
        // taps, so the listener only acts when showVisibleStateButton is true.
        visibleStateButton.setOnClickListener(this::togglePasswordVisible);
        boolean showVisibleStateButton = typedArray.getBoolean(R.styleable.SLPEditText_showVisibleStateButton, false);
        if (!showVisibleStateButton) {
            // The divider is hidden together with the toggle, so it does not remain on its own.
            viewLine.setVisibility(GONE);
            visibleStateButton.setVisibility(GONE);
        }

        typedArray.recycle();
    }

    private void clearText(View v) {
        editText.setText("");
    }

    public final void togglePasswordVisible(View v) {
        passwordVisible = !passwordVisible;
        // v must be the toggle ImageButton, which is how the click listener above calls it; any
        // other view would fail this cast.
        ImageButton passwordVisibleStateButton = (ImageButton) v;
        if (passwordVisible) {
            passwordVisibleStateButton.setImageResource(R.drawable.slp_btn_password_visible);
            // HideReturnsTransformationMethod shows the characters as typed, while
            // PasswordTransformationMethod masks each one.
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordVisibleStateButton.setImageResource(R.drawable.slp_btn_password_invisible);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());

        }
        // Changing the transformation method can move the cursor, so it is put back at the end.
        // With 8 characters, for example, the selection goes to 8.
        editText.setSelection(editText.getText().length());
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }
}
