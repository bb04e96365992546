/*
 * Supplies autocomplete suggestions of phone numbers from the device contacts. Filtering calls
 * runQueryOnBackgroundThread, which queries the phone filter URI with the typed text and the
 * six-column projection. CursorAdapter then builds each row with newView and fills it with
 * bindView, and convertToString gives the text placed in the field when a suggestion is picked.
 * newView and bindView share a fixed layout: a vertical LinearLayout whose child 0 is the name and
 * child 1 a horizontal row of type label, number and image. bindView finds its views only by these
 * child positions.
 */
package app.ui.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CursorAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Class personnalisée pour la recherche de contact dans la liste autocomplete
 */
public class ContactSuggestionAdapter extends CursorAdapter implements
        Filterable {

    // Nom du contact
    public TextView nameView;

    // Type de téléphone du numéro
    public TextView typeView;

    // Numero du contact
    public TextView numberView;

    // Colonnes de la query sur la base de contacts
    public final String[] projection = new String[]{
            ContactsContract.CommonDataKinds.Phone._ID,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.TYPE,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.LABEL};

    /**
     * Taken from the constructor's context and used for every suggestion query.
     */
    public ContentResolver contentResolver;


    /**
     * Starts with no cursor, so rows exist only after a filter run delivers one.
     */
    public ContactSuggestionAdapter(Context context) {
        super(context, null);
        contentResolver = context.getContentResolver();
    }

    /**
     * Returns "name (number)" when the trimmed name is non-empty and differs from the trimmed
     * number, otherwise the number alone. A leading "0033" becomes "+33", so ("Ann", "0033123")
     * gives "Ann (+33123)", and (null, "0033123") gives "+33123".
     */
    public static String formatNameNumber(String name, String number) {

        String cleanNumber = number.trim();

        if (number.startsWith("0033")) {
            cleanNumber = number.replaceFirst("0033", "+33");
        }
        if (name != null && !name.trim().equals("") && !name.trim().equals(number.trim()))
            return name.trim() + " (" + cleanNumber + ")";
        else
            return cleanNumber;
    }

    /**
     * Turns the TYPE column value into an English label. Codes 0 to 7 follow
     * ContactsContract.CommonDataKinds.Phone TYPE_CUSTOM, HOME, MOBILE, WORK, FAX_WORK, FAX_HOME,
     * PAGER and OTHER. Null, the text "null" and unknown codes give an empty label, and
     * non-numeric text makes Integer.valueOf throw NumberFormatException.
     */
    public final CharSequence getTypeLabel(String type) {
        String typeStr = "";

        // lit le type
        if (type != null && !type.equals("null")) {
            switch (Integer.valueOf(type)) {
                case 0:
                    typeStr = "Custom";
                    break;

                case 1:
                    typeStr = "Home";
                    break;

                case 2:
                    typeStr = "Mobile";
                    break;

                case 3:
                    typeStr = "Work";
                    break;

                case 4:
                    typeStr = "Fax work";
                    break;

                case 5:
                    typeStr = "Fax home";
                    break;

                case 6:
                    typeStr = "Pager";
                    break;

                case 7:
                    typeStr = "Other";
                    break;

                default:
                    break;
            }
        }

        return typeStr;

    }

    /**
     * Refills a row built by newView. The display name column must exist because
     * getColumnIndexOrThrow is used, while number and type use getColumnIndex. The type text set
     * here replaces the raw code that newView wrote.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        int indexNom = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        int indexNumero = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
        int indexLibelle = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);

        String name = cursor.getString(indexNom);
        String number = cursor.getString(indexNumero);
        String label = cursor.getString(indexLibelle);

        LinearLayout linearLayout = (LinearLayout) view;
        TextView text = (TextView) linearLayout.getChildAt(0);
        text.setText(name);
        LinearLayout linearLayout2 = (LinearLayout) linearLayout.getChildAt(1);
        TextView textType = (TextView) linearLayout2.getChildAt(0);
        TextView text2 = (TextView) linearLayout2.getChildAt(1);
        ImageView image = (ImageView) linearLayout2.getChildAt(2);
        textType.setText(getTypeLabel(label));
        text2.setText(number);
        image.setImageDrawable(null);

    }

    /**
     * Reads columns 4 and 2 by position, which are DISPLAY_NAME and NUMBER in projection, so a
     * cursor from a FilterQueryProvider must keep that column order.
     */
    @Override
    public String convertToString(Cursor cursor) {
        return formatNameNumber(cursor.getString(4),
                cursor.getString(2));
    }


    /**
     * Builds the row in code. The nameView, numberView and typeView fields are overwritten on each
     * call, so they refer to the views of the most recently created row. All labels are 16 sp, the
     * name in black and the others in gray, and the image is fixed at 30 by 30 pixels.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LinearLayout linearLayout = new LinearLayout(context);
        final LayoutInflater inflater = LayoutInflater.from(context);

        nameView = (TextView) inflater.inflate(
                android.R.layout.simple_dropdown_item_1line, parent,
                false);

        numberView = (TextView) inflater.inflate(
                android.R.layout.simple_dropdown_item_1line, parent,
                false);
        typeView = (TextView) inflater.inflate(
                android.R.layout.simple_dropdown_item_1line, parent,
                false);

        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout linearLayout2 = new LinearLayout(context);
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        ImageView image = new ImageView(context);
        int indexNom = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        int indexNumero = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
        int indexLibelle = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);

        String name = cursor.getString(indexNom);
        String number = cursor.getString(indexNumero);
        String label = cursor.getString(indexLibelle);

        nameView.setText(name);
        numberView.setText(number);
        // Shows the raw TYPE code until bindView replaces it with getTypeLabel.
        typeView.setText(label);

        numberView.setTextSize(16);
        numberView.setTextColor(Color.GRAY);

        typeView.setTextSize(16);
        typeView.setTextColor(Color.GRAY);

        nameView.setTextSize(16);
        nameView.setTextColor(Color.BLACK);


        image.setImageDrawable(null);
        image.setPadding(0, -2, 2, 6);

        linearLayout2.addView(typeView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        linearLayout2.addView(numberView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        linearLayout2.addView(image, new LinearLayout.LayoutParams(30, 30));

        linearLayout.addView(nameView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        linearLayout.addView(linearLayout2, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        return linearLayout;

    }

    /**
     * A FilterQueryProvider, when set, replaces the built-in query. Otherwise matches are ordered
     * by TIMES_CONTACTED descending, then display name, then DATA2, which is the phone TYPE
     * column.
     */
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence filter) {
        if (getFilterQueryProvider() != null)
            return getFilterQueryProvider().runQuery(filter);

        String filterStr = (filter != null) ? filter.toString() : null;

        Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, Uri.encode(filterStr));
        // Lance la query à la base
        return contentResolver.query(uri, projection, null, null,
                ContactsContract.Contacts.TIMES_CONTACTED + " DESC," + ContactsContract.Contacts.DISPLAY_NAME
                        + "," + ContactsContract.CommonDataKinds.Phone.DATA2);
    }
}
