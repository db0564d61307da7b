/*
 * A checkbox built from an image that acts as the box and a text label, inflated from a layout.
 * init reads the two image resources and the initial state from XML. Every state change, whether
 * from a tap on the image or a call to setChecked, goes through setChecked, which stores the flag,
 * swaps the image and notifies the listener if one is set. Only the image toggles the state, and
 * taps on the label are left to the link movement method so links in it can be clicked.
 */
package com.torletra.sdk.platform.ui.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torletra.sdk.platform.R;

public final class SLPCheckBox extends LinearLayout {
    public ImageView imageView;
    public TextView textView;

    /**
     * Drawable resource ids, 0 when the attribute is absent.
     */
    public int normalImage;
    public int checkedImage;

    /**
     * Written only through setChecked, which keeps it in step with the image shown.
     */
    public boolean checked;

    public OnCheckedChangeListener onCheckedChangeListener;

    public SLPCheckBox(Context context) {
        this(context, null);
    }

    public SLPCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SLPCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.slp_weight_check_box, this, true);

        imageView = findViewById(R.id.btn_image);
        imageView.setOnClickListener(this::toggleChecked);

        textView = findViewById(R.id.tv_text);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SLPCheckBox);
        normalImage = typedArray.getResourceId(R.styleable.SLPCheckBox_normalImage, 0);
        checkedImage = typedArray.getResourceId(R.styleable.SLPCheckBox_checkedImage, 0);
        // setChecked below is what stores the value.
        boolean initialChecked = typedArray.getBoolean(R.styleable.SLPCheckBox_checked, false);
        String text = typedArray.getString(R.styleable.SLPCheckBox_text);
        float textSize = typedArray.getDimension(R.styleable.SLPCheckBox_textSize, 15);
        int textColor = typedArray.getColor(R.styleable.SLPCheckBox_textColor, Color.BLACK);

        // The listener is still null at this point in construction, so the initial state notifies
        // nobody.
        setChecked(initialChecked);
        imageView.setImageResource(this.checked ? checkedImage : normalImage);

        textView.setText(text);
        textView.getPaint().setTextSize(textSize);
        textView.setTextColor(textColor);
        // Makes ClickableSpans in the label respond to taps, for example spans in a
        // SpannableString passed to setText. The transparent highlight stops the tapped link from
        // being shaded.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);

        typedArray.recycle();
    }

    private void toggleChecked(View view) {
        setChecked(!checked);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    /**
     * Notifies on every call, even when the value does not change; calling setChecked(true) twice
     * notifies twice.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        imageView.setImageResource(this.checked ? checkedImage : normalImage);
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(checked);
        }
    }

    /**
     * Passing null removes the listener, since setChecked checks for null before calling it.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public void setText(SpannableString text) {
        textView.setText(text);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean checked);
    }
}
