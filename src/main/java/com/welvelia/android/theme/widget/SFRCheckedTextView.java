package com.welvelia.android.theme.widget;

import android.support.v4.graphics.drawable.DrawableCompat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.util.AttributeSet;

import com.welvelia.android.vvm.R;
import app.theme.navigation.ThemeFonts;

import org.slf4j.LoggerFactory;

/**
 * Checked text view whose left compound drawable is tinted from the themeTint attribute.
 */
public class SFRCheckedTextView
        extends AppCompatCheckedTextView
{

    // Attributs
    /**
     * Couleur de tint à appliquer s'il y a un drawable disponible
     */
    public ColorStateList tintList;

    /**
     * Helper de gestion de la police d'écriture
     */
    public ThemeFonts.ThemeTextStyle fontHelper = null;

    /**
     * Drawable tintée (teinte figée par rapport à celle fournie via le drawable)
     */
    public Drawable tintedDrawable = null;

    static {
        LoggerFactory.getLogger(SFRCheckedTextView.class);
    }


    // =============================================================================================
    // Initialisation

    public SFRCheckedTextView(Context context) {
        this(context, null);
    }

    public SFRCheckedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkedTextViewStyle);
    }

    public SFRCheckedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            initHelpers(context, attrs, defStyle);
        }
    }

    /**
     * Internal method to initialize the helper objects
     *
     * @param context L'objet context
     * @param attrs Les attributs de style
     * @param defStyle La définition de style
     */
    public final void initHelpers(Context context, AttributeSet attrs, int defStyle) {
        // Text style support
        fontHelper = new ThemeFonts.ThemeTextStyle();
        fontHelper.applyAttributeSet(context, attrs, defStyle);
        fontHelper.applyToView(context, this);

        // Style index 0 means no fallback style resource; only the attributes and the default
        // style attribute are read.
        TypedArray aa = context.obtainStyledAttributes(attrs, R.styleable.ThemeDrawable, defStyle, 0);
        tintList = aa.getColorStateList(R.styleable.ThemeDrawable_themeTint);
        aa.recycle();

        // Must run after tintList is read; without a tint it returns and changes nothing.
        applyTint();
    }
    /** ************************************************************************************************
     // Fin de l'initialisation
     * ********************************************************************************************** */

    /** ************************************************************************************************
     * Applique la couleur tint à la drawable.
     */
    public final void applyTint()
    {
        // With a null tint list the drawables are left as they are and tintedDrawable keeps its
        // earlier value.
        if (tintList == null) return;

        Drawable[] compounds = getCompoundDrawables();

        boolean bHasDrawable = false;
        if (compounds != null) {
            Drawable mutateDrawable = null;
            // Only index 0, the left drawable, is tinted; top, right and bottom are put back
            // unchanged.
            Drawable inputDrawable  = compounds[0];

            if (inputDrawable != null) {

                // Mutating then wrapping lets the tint apply to this view's own copy rather than to
                // the caller's shared drawable state.
                mutateDrawable = DrawableCompat.wrap(inputDrawable.mutate());
                DrawableCompat.setTintList(mutateDrawable, tintList);

                tintedDrawable = mutateDrawable;
                bHasDrawable = true;
            }

            if (bHasDrawable) {
                // Resets the bounds to the drawable's intrinsic size.
                setCompoundDrawablesWithIntrinsicBounds(tintedDrawable, compounds[1], compounds[2], compounds[3]);
            }
        }
    }

    /** ************************************************************************************************
     * Surcharge de la méthode appelée lors d'un changement d'état de la drawable.
     *
     * S'assure que l'état du composant est bien mis à jour si le drawable est changé.
     */
    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Pushes the view state to the wrapped drawable so a stateful tint list follows states
        // such as checked or pressed.
        if (tintedDrawable != null) {
            final int[] myDrawableState = getDrawableState();
            tintedDrawable.setState(myDrawableState);
            invalidate();
        }
    }

    /** ************************************************************************************************
     * Surcharge de la méthode permettant le changement d'état du composant
     */
    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
    }

    /**
     * Replaces the tint; a null list leaves the current drawable tinted as before.
     */
    public void setColorFilter(ColorStateList colorStateList) {
        tintList = colorStateList;
        applyTint();
    }

    /** ************************************************************************************************
     * Surcharge du mécanisme de police de caractère associée au composant.
     *
     * Utilise les définitions du thème courant plutôt que du mécanisme par défaut
     * @param tf La police par défaut.
     * @param style Le style attendu associé.
     */
    @Override
    public void setTypeface(Typeface tf, int style) {
        if (!isInEditMode()) {
            if (fontHelper != null) {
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
