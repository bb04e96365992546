/*
 * Resolves text styling attributes into asset fonts and applies them to TextViews. A process-wide
 * table of FontEntry objects is built once from a string-array resource of asset paths, each
 * entry's position being its font index, and each entry caches its Typeface on first load.
 * ThemeTextStyle collects all-caps, text style and font choice from styled attributes; applyToView
 * then picks an entry and passes it to applyTypefaceStyle, which sets the typeface and fakes any
 * bold or italic the font lacks.
 */
package app.theme.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.res.attr.ArrayIds;
import com.welvelia.android.vvm.R;
import org.slf4j.LoggerFactory;

import java.util.Locale;

public class ThemeFonts
{

    public interface FontProvider
    {

        /**
         * Returning null makes readAttributes fall back to the font table for the same index.
         */
        FontEntry getFontEntry(int fontIndex);

    }

    public static final class FontEntry
    {

        public final int index;

        public final String assetPath;

        /**
         * Filled lazily by loadTypeface and reused afterwards, so each entry reads its asset once.
         */
        public Typeface typeface = null;

        public FontEntry(String assetPath, int index)
        {
            this.index = index;
            this.assetPath = assetPath;
        }

    }

    static
    {
        LoggerFactory.getLogger(ThemeFonts.class);
    }

    /**
     * Built on first lookup by initFontEntries and shared by all callers; entry i holds the i-th
     * asset path.
     */
    public static FontEntry[] fontEntries = null;

    /**
     * When set, readAttributes asks it before the table.
     */
    public static FontProvider fontProvider = null;

    public static class ThemeTextStyle
    {

        /**
         * Font style specified by style attribute.<br/>
         * Used if no font is specified through {@link #font} field (prior to {@link #applyToView(Context, TextView)} is called)
         */
        public int style = -1;

        public boolean allCaps = false;

        /**
         * True as long as no style other than -1 has been assigned; only the first assigned style is kept.
         */
        public boolean styleUnassigned = true;

        /**
         * Optional font specified through a font attribute
         */
        public FontEntry font = null;

        public void applyStyleRes(Context context, int theme)
        {
            TypedArray a = context.obtainStyledAttributes(theme, R.styleable.ThemeText);
            readAttributes(context, a);
            a.recycle();
        }

        public final void readAttributes(Context context, TypedArray a)
        {
            // allCaps is overwritten on every call, while the style is taken only if none has been
            // assigned yet.
            allCaps = a.getBoolean(R.styleable.ThemeText_themeAllCaps, false);

            int appearance = a.getResourceId(R.styleable.ThemeText_android_textAppearance, -1);
            // The direct textStyle is offered before the appearance's, so it wins when both are
            // set: textStyle bold with an italic appearance keeps bold.
            setStyleOnce(a.getInteger(R.styleable.ThemeText_android_textStyle, -1));
            if (appearance != -1)
            {
                TypedArray appearanceTypedArray = context.obtainStyledAttributes(null, R.styleable.ThemeTextAppearance, 0, appearance);
                setStyleOnce(appearanceTypedArray.getInteger(R.styleable.ThemeTextAppearance_android_textStyle, -1));
                appearanceTypedArray.recycle();
            }

            // -1 when no font attribute is set, which findFontEntry answers with null.
            int fontEntryIndex = a.getInt(R.styleable.ThemeText_themeFont, -1);

            //Load font
            if (fontProvider != null)
            {
                font = fontProvider.getFontEntry(fontEntryIndex);
            }

            // Without a provider, font keeps any value from an earlier call, so the first resolved
            // font sticks.
            if (font == null)
            {
                font = findFontEntry(context, fontEntryIndex);
            }
        }

        public void applyAttributeSet(Context context, AttributeSet attrs, int defStyleAttr)
        {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ThemeText, defStyleAttr, 0);
            readAttributes(context, a);
            a.recycle();
        }

        public void applyToView(Context context, TextView view)
        {
            //Fall back to the style's font if none or the default one is set
            if (font == null || font.index == 0)
            {
                // Style constants double as table indices: -1 and NORMAL map to entry 0, BOLD to
                // 1, ITALIC to 2, BOLD_ITALIC to 3, so the table order decides which face the
                // fallback gets.
                font = findFontEntry(context, toFontStyle(style));
            }

            applyFontEntry(view, font, style);

            if (allCaps)
            {
                // Upper-casing happens at display time, so the stored text keeps its case.
                view.setTransformationMethod(new AllCapsTransformation(context));
            }
        }

        public void applyTypefaceOverride(TextView view, Typeface typeface, int textTypefaceStyle)
        {
            // The style is recorded only if none was assigned before, but it is always applied to
            // the view.
            setStyleOnce(textTypefaceStyle);

            applyTypefaceStyle(view, typeface, textTypefaceStyle);
        }

        /**
         * Sets the first applied style
         */
        public final void setStyleOnce(int style)
        {
            if (style != -1 && styleUnassigned)
            {
                styleUnassigned = false;
                this.style = style;
            }
        }

        public CharSequence applyAllCaps(CharSequence textToTransform)
        {
            if (allCaps && textToTransform != null)
            {
                return upperCaseKeepingSpans(textToTransform);
            }

            return textToTransform;
        }

        @Override
        public String toString()
        {
            return "";
        }

        public static CharSequence toAllCaps(CharSequence text)
        {
            return upperCaseKeepingSpans(text);
        }

        public static CharSequence upperCaseKeepingSpans(CharSequence source)
        {
            if (source instanceof Spanned)
            {
                Spanned spanned = (Spanned)source;
                Object[] spans = spanned.getSpans(0, spanned.length(), Object.class);
                // Each span is reattached at its original start, end and flags; upper-casing uses
                // the device's default locale.
                SpannableString spannableString = new SpannableString(spanned.toString().toUpperCase(Locale.getDefault()));

                for (Object span : spans)
                {
                    spannableString.setSpan(span, spanned.getSpanStart(span), spanned.getSpanEnd(span), spanned.getSpanFlags(span));
                }

                return spannableString;
            }
            else
            {
                return source.toString().toUpperCase(Locale.getDefault());
            }
        }

    }

    public static class AllCapsTransformation
            implements TransformationMethod
    {

        public AllCapsTransformation(Context context)
        {
        }

        @Override
        public CharSequence getTransformation(CharSequence source, View view)
        {
            // Null stays null; other text is upper-cased with spans kept.
            return source != null ? ThemeTextStyle.toAllCaps(source) : null;
        }

        @Override
        public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect)
        {
            // DOES NOTHING
        }

    }

    /**
     * Maps the four Typeface constants to themselves and anything else, including -1, to NORMAL,
     * as normalizeStyle does.
     */
    public static int toFontStyle(int textStyle)
    {
        int fontStyle = Typeface.NORMAL;

        switch (textStyle)
        {
            case Typeface.BOLD:
                fontStyle = Typeface.BOLD;
                break;
            case Typeface.ITALIC:
                fontStyle = Typeface.ITALIC;
                break;
            case Typeface.BOLD_ITALIC:
                fontStyle = Typeface.BOLD_ITALIC;
                break;
        }

        return fontStyle;
    }

    public static int normalizeStyle(int textTypefaceStyle)
    {
        int fontStyle;

        switch (textTypefaceStyle)
        {
            case Typeface.BOLD:
                fontStyle = Typeface.BOLD;
                break;

            case Typeface.ITALIC:
                fontStyle = Typeface.ITALIC;
                break;

            case Typeface.BOLD_ITALIC:
                fontStyle = Typeface.BOLD_ITALIC;
                break;

            case Typeface.NORMAL:
            default:
                fontStyle = Typeface.NORMAL;
                break;
        }

        return fontStyle;
    }

    /**
     * Reads the entry whose index equals the normalized style, e.g. BOLD (1) reads entry 1; null
     * if the table is shorter.
     */
    public static Typeface getTypefaceForStyle(Context context, int style)
    {
        int normalizedTextStyle = normalizeStyle(style);

        FontEntry entry = findFontEntry(context, normalizedTextStyle);
        if (entry == null)
            return null;

        return loadTypeface(context, entry);
    }

    public static Typeface loadTypeface(Context context, FontEntry entry)
    {
        Typeface typeface = entry.typeface;
        if (typeface == null)
        {
            typeface = Typeface.createFromAsset(context.getAssets(), entry.assetPath);
            entry.typeface = typeface;
        }

        return typeface;
    }

    public static Typeface getTypefaceForIndex(Context context, int fontIndex)
    {
        FontEntry entry = findFontEntry(context, fontIndex);
        if (entry == null)
        {
            return null;
        }

        return loadTypeface(context, entry);
    }

    public static FontEntry findFontEntry(Context context, int fontIndex)
    {
        initFontEntries(context);

        // Out-of-range indices, including -1, return null rather than throwing.
        if (fontIndex >= 0 && fontIndex < fontEntries.length)
        {
            return fontEntries[fontIndex];
        }

        return null;
    }

    public static void applyDefaultFont(TextView view)
    {
        int defaultFontStyle = Typeface.NORMAL;
        // Keeps the view's current bold or italic choice by loading the matching table font;
        // passing NORMAL clears any fake bold or skew.
        Typeface typeface = view.getTypeface();
        if (typeface != null)
        {
            defaultFontStyle = typeface.getStyle();
        }

        view.setTypeface(getTypefaceForStyle(view.getContext(), defaultFontStyle), Typeface.NORMAL);
        view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    public static void applyFontIndex(TextView view, int fontIndex, int textTypefaceStyle)
    {
        Typeface typeface = getTypefaceForIndex(view.getContext(), fontIndex);
        applyTypefaceStyle(view, typeface, textTypefaceStyle);
    }

    public static void applyFontEntry(TextView view, FontEntry entry, int textTypefaceStyle)
    {
        applyLoadedFont(view, entry, textTypefaceStyle);
    }

    public static void applyLoadedFont(TextView view, FontEntry entry, int textTypefaceStyle)
    {
        Typeface typeface = loadTypeface(view.getContext(), entry);
        applyTypefaceStyle(view, typeface, textTypefaceStyle);
    }

    public static void applyTypefaceStyle(TextView view, Typeface fontIndexTypeFace, int textTypefaceStyle)
    {
        TextPaint paint = view.getPaint();

        // A negative style means none was given: faking is switched off and the typeface is set as
        // given.
        if (textTypefaceStyle >= 0)
        {
            Typeface styledTypeface = fontIndexTypeFace;

            if (styledTypeface == null)
                styledTypeface = getTypefaceForStyle(view.getContext(), textTypefaceStyle);

            view.setTypeface(styledTypeface);

            //Synthesize any missing styles
            int neededStylesToApply = styledTypeface != null ? ~styledTypeface.getStyle() & textTypefaceStyle : textTypefaceStyle;

            // Only requested bits missing from the typeface are faked: BOLD_ITALIC (3) on a
            // bold-only font gives ~1 & 3 = 2, so italic is simulated by a -0.25 skew and fake
            // bold stays off; with no typeface every requested bit is faked.
            paint.setFakeBoldText((neededStylesToApply & Typeface.BOLD) != 0);
            paint.setTextSkewX((neededStylesToApply & Typeface.ITALIC) != 0 ? -0.25f : 0);
        }
        else
        {
            paint.setFakeBoldText(false);
            paint.setTextSkewX(0);
            view.setTypeface(fontIndexTypeFace);
        }

        view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    public synchronized static void initFontEntries(Context context)
    {
        // Synchronized on the class so concurrent first calls build one table; later calls return
        // at once whatever context they pass.
        if (fontEntries == null)
        {
            String[] fontFileNames = context.getResources().getStringArray(ArrayIds.theme_font_assets);
            fontEntries = new FontEntry[fontFileNames.length];
            for (int i = 0; i < fontFileNames.length; i++)
            {
                fontEntries[i] = new FontEntry(fontFileNames[i], i);
            }
        }
    }

}
