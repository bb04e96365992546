/*
 * Builds a popup that can carry a heading, an image or icon, an HTML or plain body and buttons. It
 * tracks whether anything was filled in. The constructor inflates the notification layout into the
 * base popup's content panel, so the setters here find their views only after that step. Callers
 * fill it through the setters and can then ask hasVisibleContent before showing it.
 */
package c.e.a.k.dialogs;

import org.slf4j.LoggerFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelia.android.vvm.R;

import com.welvelia.android.theme.widget.SFRConstantRatioImageView;

public class NotificationDialog extends PopupDialog {

    /**
     * Set by setIconAndImage when an image is shown and by setBody when text is set; it is never
     * reset to false.
     */
    public boolean hasContent = false;

    static {
        LoggerFactory.getLogger(NotificationDialog.class);
    }

    public NotificationDialog(Context context) {
        this(context, R.style.Theme_SFR_Dialog);
    }

    public NotificationDialog(Context context, int themeId) {
        super(context, themeId);
        inflateContent(context);
    }

    /**
     * Replaces anything already in the content panel with the notification layout.
     */
    public void inflateContent(Context context) {
        View customView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.theme_dialog_notification, getContentPanel(), false);
        setCustomView(customView);
    }

    /**
     * An image takes priority: when image is non-null the icon is hidden; otherwise the image
     * container is hidden and the icon is shown only if icon is non-null.
     */
    public void setIconAndImage(Bitmap icon, Bitmap image) {
        View dialogImageContainer = findViewById(R.id.theme_popup_dialog_image_container);
        SFRConstantRatioImageView dialogImage = findViewById(R.id.theme_popup_dialog_image);
        ImageView dialogIcon = findViewById(R.id.theme_popup_dialog_message_icon);
        if (image != null) {
            if (dialogImage != null) {
                dialogImage.setImageBitmapAndRatio(image);
                // The image container is shown or hidden only when the image view itself exists,
                // so a layout without that view leaves the container untouched.
                dialogImageContainer.setVisibility(View.VISIBLE);
                hasContent = true;
            }
            if (dialogIcon != null) {
                dialogIcon.setVisibility(View.GONE);
            }
        } else {
            if (dialogImage != null) {
                dialogImageContainer.setVisibility(View.GONE);
            }
            if (dialogIcon != null) {
                dialogIcon.setVisibility((icon == null ? View.GONE : View.VISIBLE));
                dialogIcon.setImageBitmap(icon);
            }
        }
    }

    /**
     * A null listener hides both the play marker and the click area; a non-null one shows both and
     * attaches the listener to the click area.
     */
    public void setImageClickListener(View.OnClickListener clickListener) {
        if (clickListener == null) {
            findViewById(R.id.theme_popup_dialog_image_play).setVisibility(View.GONE);
            findViewById(R.id.theme_popup_dialog_image_click).setOnClickListener(null);
            findViewById(R.id.theme_popup_dialog_image_click).setVisibility(View.GONE);
        } else {
            findViewById(R.id.theme_popup_dialog_image_play).setVisibility(View.VISIBLE);
            findViewById(R.id.theme_popup_dialog_image_click).setOnClickListener(clickListener);
            findViewById(R.id.theme_popup_dialog_image_click).setVisibility(View.VISIBLE);
        }

    }

    public void setHeading(CharSequence heading) {
        TextView alertTitle = findViewById(R.id.theme_popup_dialog_alertTitle);
        if (alertTitle != null) {
            // Empty or null headings hide the title view instead of showing a blank line.
            if (TextUtils.isEmpty(heading)) {
                alertTitle.setVisibility(View.GONE);
            } else {
                alertTitle.setVisibility(View.VISIBLE);
                alertTitle.setText(heading);
            }
        }
    }



    /**
     * HTML wins over raw text: if htmlContent is non-null it is rendered and rawContent is
     * ignored. With both null, the content panel is hidden and hasContent stays unchanged.
     */
    public void setBody(String htmlContent, String rawContent) {
        View contentPanel = getContentPanel();
        TextView message = findViewById(R.id.theme_popup_dialog_message);
        if (message != null && contentPanel != null) {
            if (htmlContent == null) {
                if (rawContent == null) {
                    contentPanel.setVisibility(View.GONE);
                    return;
                }
                contentPanel.setVisibility(View.VISIBLE);
                message.setText(rawContent);
            } else {
                contentPanel.setVisibility(View.VISIBLE);
                message.setText(Html.fromHtml(htmlContent));
            }
            hasContent = true;
        }
    }

    /**
     * Also detaches the image click listener that setImageClickListener may have attached.
     */
    @Override
    public void clearButtonListeners() {
        super.clearButtonListeners();
        findViewById(R.id.theme_popup_dialog_image_click).setOnClickListener(null);
    }

    /**
     * True if an image or body was set, or if any of the three base buttons is visible.
     */
    public boolean hasVisibleContent() {
        return hasContent || hasVisibleButton();
    }
}
