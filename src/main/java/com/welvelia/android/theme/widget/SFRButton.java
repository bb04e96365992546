package com.welvelia.android.theme.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.widget.TextView;

import app.theme.navigation.ThemeFonts;

import org.slf4j.LoggerFactory;

/**
 * Variante de la classe android.widget.Button.
 * Le style permet de résoudre les problèmes suivants :
 * - paramétrage de la police; met en oeuvre les styles de l'application
 *
 */

public class SFRButton extends AppCompatButton {

    /**
     * Null in edit mode, where setText and setTypeface fall back to default behaviour.
     */
    public ThemeFonts.ThemeTextStyle fontHelper;

    static {
        LoggerFactory.getLogger(SFRButton.class);
    }

    public SFRButton(Context context) {
        this(context, null);
    }

    public SFRButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public SFRButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            initHelpers(context, attrs, defStyle);
        }
    }

    public void initHelpers(Context context, AttributeSet attrs, int defStyle) {
        fontHelper = new ThemeFonts.ThemeTextStyle();
        fontHelper.applyAttributeSet(context, attrs, defStyle);
        fontHelper.applyToView(context, this);
    }


    /**
     * The superclass constructor sets text before fontHelper exists, so that first text is not
     * passed through applyAllCaps.
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        if (!isInEditMode()) {
            if (fontHelper != null) {
                // Each new text goes through the helper's caps handling before it is stored.
                text = fontHelper.applyAllCaps(text);
            }
        }
        super.setText(text, type);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        if (!isInEditMode()) {
            if (fontHelper != null) {
                // A failure while loading the font falls back to the typeface that was requested.
                try {
                    fontHelper.applyTypefaceOverride(this, tf, style);
                } catch (RuntimeException re) {
                    // En cas problème lors du chargement de la police, on applique la police par défaut
                    super.setTypeface(tf, style);
                }
            }
        }
    }
}
