/*
 * Reads the device contacts provider to build caller details, person and group lists, labels and
 * photos, and starts this app's contact picker. getContacts is the main path. It loads groups
 * through getGroups and streams phone, email and group-membership data rows. It folds the
 * consecutive rows of one contact into a Person and keeps those that pass matchesFilter. It then
 * adds non-shared groups, whose members come from getGroupPersons and getPerson. getPhoneLabel and
 * getEmailLabel turn type codes into display labels, and caller lookup by number runs through
 * findContactByNumber and readContact. Every method is static and no state is kept between calls.
 */
package app.contacts;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import c.e.a.k.dialogs.ThemedToast;
import app.greeting.sound.ContactsFilter;
import app.greeting.sound.ContactsRepository;
import app.line.model.CallerInfo;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.data.model.Contact;
import com.welvelia.android.vvm.data.model.Email;
import com.welvelia.android.vvm.data.model.Group;
import com.welvelia.android.vvm.data.model.Person;
import com.welvelia.android.vvm.data.model.Phone;
import com.welvelia.android.vvm.util.ContactsSettings;

import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class ContactsHelper
{
    static
    {
        LoggerFactory.getLogger(ContactsHelper.class);
        String[] contactsProjection = {"_id", "display_name", "display_name", "photo_id", "times_contacted", "photo_id"};
    }

    /**
     * Columns of phone lookup results, used by findContactByNumber and searchContacts; readContact
     * reads them by name.
     */
    public static final String[] PHONE_PROJECTION = new String[]
            {
                    ContactsContract.PhoneLookup._ID,
                    ContactsContract.PhoneLookup.DISPLAY_NAME,
                    ContactsContract.PhoneLookup.TYPE,
                    ContactsContract.PhoneLookup.LABEL,
                    ContactsContract.PhoneLookup.NUMBER
            };
    /**
     * Column order matters: readContact reads the address at index 1.
     */
    public static final String[] DATA_PROJECTION = new String[]
            {
                    ContactsContract.CommonDataKinds.Email._ID,
                    ContactsContract.CommonDataKinds.Email.ADDRESS
            };

    /**
     * Returns the contact's photo, or the placeholder resource decoded with options when there is
     * no contact id, no stored photo, or decoding fails. The options are used only for the
     * placeholder, and a placeholder of 0 makes every fallback return null.
     */
    public static Bitmap loadContactPhoto(Context context, long aContactId, int placeHolder, BitmapFactory.Options options)
    {
        // Id 0 is treated as no contact, for example a CallerInfo built without a lookup row, so
        // no provider query is made.
        if (aContactId == 0L)
        {
            // Return the fallback image
            return decodeResourceBitmap(placeHolder, context, options);
        }

        Uri contactPhotoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, aContactId);
        // The provider returns null when the contact has no photo, which falls back just below.
        InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactPhotoUri);
        if (is == null)
        {
            // A failure occurred, let's display the fallback
            return decodeResourceBitmap(placeHolder, context, options);
        }
        Bitmap photo = null;
        try
        {
            // decodeStream yields null for data it cannot decode, and an OutOfMemoryError from a
            // large image is caught, so both cases end in the fallback below.
            photo = BitmapFactory.decodeStream(is);
        }
        catch (OutOfMemoryError e)
        {
            // Cannot create a Bitmap with this stream
        }
        finally
        {
            try
            {
                // Closing in finally releases the stream whichever way decoding ended.
                is.close();
            }
            catch (IOException e)
            {
                // Nothing
            }
        }
        if (null == photo)
        {
            // A failure occurred, let's display the fallback
            return decodeResourceBitmap(placeHolder, context, options);
        }

        return photo;
    }

    /**
     * Id 0 means no placeholder and gives null without any resource lookup; any other id is
     * decoded with the caller's options.
     */
    public static Bitmap decodeResourceBitmap(int placeHolder, Context context, BitmapFactory.Options options)
    {
        if (placeHolder == 0)
        {
            return null;
        }
        // Retrieve the Bitmap
        return BitmapFactory.decodeResource(context.getResources(), placeHolder, options);
    }


    /**
     * For example, id 42 gives the Contacts content URI with /42 appended; a null id throws when
     * it is unboxed.
     */
    public static Uri getContactUri(Long aContactId) {
        return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, aContactId);
    }

    /**
     * Fills a CallerInfo from the first row of a phone lookup cursor shaped like PHONE_PROJECTION,
     * then queries that contact's email. Columns missing from the cursor are skipped. A null or
     * empty cursor gives a CallerInfo holding only the defaults set here and the given photoUri.
     * The cursor is moved but not closed, so the caller owns it.
     */
    public static CallerInfo readContact(Context context, Uri photoUri, Cursor windowContacts) {
        CallerInfo contact = new CallerInfo();
        contact.label = null;
        contact.type = 0;
        contact.email = null;
        if ((null != windowContacts) && windowContacts.moveToFirst()) {
            int index = windowContacts.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            if (index != -1) {
                contact.displayName = windowContacts.getString(index);
            }
            index = windowContacts.getColumnIndex(ContactsContract.PhoneLookup.NUMBER);
            if (index != -1) {
                contact.phoneNumber = windowContacts.getString(index);
            }
            index = windowContacts.getColumnIndex(ContactsContract.PhoneLookup.TYPE);
            if (index != -1) {
                contact.type = windowContacts.getInt(index);
                // A type above 0 is a standard phone type and takes the platform's label text;
                // type 0 is the custom type, whose text is in the LABEL column.
                contact.label = (contact.type > 0) ? Resources.getSystem().getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(contact.type)) : windowContacts.getString(windowContacts.getColumnIndex(ContactsContract.PhoneLookup.LABEL));
            }
            index = windowContacts.getColumnIndex(ContactsContract.PhoneLookup._ID);
            if (index != -1) {
                contact.contactId = windowContacts.getLong(index);
            }

            // On recherche si le contact a un e-mail
            final ContentResolver contentResolver = context.getContentResolver();
            // Sorting IS_PRIMARY descending puts the primary email, if any, first, so moveToFirst
            // picks it; when none is primary, the first row returned is used.
            Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, DATA_PROJECTION,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=" + contact.contactId + " AND " +
                    "mimeType='" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "'",
                    null, ContactsContract.Data.IS_PRIMARY + " DESC");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    contact.email = cursor.getString(1);
                }
                cursor.close();
            }
        }
        contact.starred = false;

        // an empty name is stored as null
        contact.displayName = nullIfEmpty(contact.displayName);

        contact.photoUri = photoUri;

        return contact;
    }

    /**
     * Resolves a phone number to caller details through the phone lookup filter URI. With several
     * matches, the ascending name sort makes readContact take the alphabetically first one. The
     * number is URI-encoded so characters such as + or # stay inside one path segment.
     */
    public static CallerInfo findContactByNumber(Context context, String aNumber) {
        Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(aNumber));
        Cursor windowContacts = (context.getContentResolver().query(lookupUri, PHONE_PROJECTION, null, null, ContactsContract.PhoneLookup.DISPLAY_NAME + " ASC"));

        CallerInfo fromUri = readContact(context, null, windowContacts);
        // readContact does not close the cursor, so it is closed here once reading is done.
        if (null != windowContacts) windowContacts.close();

        return fromUri;
    }

    /**
     * Maps an email type, given as its decimal string, to a display label. Custom type 0 uses
     * aCustomLabel, and home, work and other use app strings. Any other type, or an empty result,
     * falls back to the other label, so "0" with an empty custom label gives the other text. A
     * null or non-numeric type string throws NumberFormatException.
     */
    public static String getEmailLabel(Context context, String aTypeAsString, String aCustomLabel)
    {
        String resourceName = "";
        int type = Integer.valueOf(aTypeAsString);
        switch (type)
        {
            case ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM:
                resourceName = aCustomLabel;
                break;
            case ContactsContract.CommonDataKinds.Email.TYPE_HOME:
                resourceName = context.getString(R.string.contacts_home_email);
                break;
            case ContactsContract.CommonDataKinds.Email.TYPE_OTHER:
                resourceName = context.getString(R.string.contacts_other_email);
                break;
            case ContactsContract.CommonDataKinds.Email.TYPE_WORK:
                resourceName = context.getString(R.string.contacts_work_email);
                break;
        }

        return TextUtils.isEmpty(resourceName) ? (context.getString(R.string.contacts_other_email)) : resourceName;
    }

    /**
     * Only the empty string becomes null; null and blank strings such as " " come back unchanged.
     */
    public static String nullIfEmpty(String s) {
        return (s != null && s.length() <= 0) ? null : s;
    }

    /**
     * For example, ("  Bob ", "x") gives "Bob" and ("  ", " x ") gives "x"; aDefault must be
     * non-null whenever aString is null or only whitespace.
     */
    public static String trimOrDefault(String aString, String aDefault) {
        if ((aString != null) && (!aString.trim().equals(""))) {
            return aString.trim();
        }
        else {
            return aDefault.trim();
        }
    }

    /**
     * Lists the members of one group that pass the filter. It queries the group-membership rows
     * for the group id, then loads each member with getPerson, so one extra query runs per member.
     * Members for which getPerson returns null, or that lack the details the filter asks for, are
     * left out.
     */
    public static List<Person> getGroupPersons(Context context, long groupId, ContactsFilter filter)
    {
        List<Person> persons = new ArrayList<>();

        ContentResolver contentResolver = context.getContentResolver();

        String [] projection = {
                ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID
        };
        // Both values are bound as selection arguments, the group id as its decimal text.
        String s = ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID
                + "=?" + " AND "
                + ContactsContract.CommonDataKinds.GroupMembership.MIMETYPE
                + "=?";
        String [] selectionArgs = new String [] {
                Long.toString(groupId),
                ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE
        };

        Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, projection, s, selectionArgs, null);
        if (null != cursor)
        {
            while (cursor.moveToNext())
            {
                long contactId = (Long.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID))));
                final Person person = getPerson(context, contactId, filter);
                if (matchesFilter(person, filter)) {
                    persons.add(person);
                }
            }
            cursor.close();
        }

        return persons;
    }

    /**
     * Builds the picker list from persons taken from contact data rows and, when the filter
     * includes groups, groups with their matching members. All of them go into one TreeSet ordered
     * by ContactsRepository.ContactComparator, so entries that comparator reports as equal are
     * kept once. An exception while reading rows is swallowed, which keeps what was added before
     * it and drops the contact being read.
     */
    public static List<Contact> getContacts(Context context, ContactsFilter filter)
    {

        long l = System.currentTimeMillis();

        TreeSet<Contact> suggestionsBuilder = new TreeSet<>(new ContactsRepository.ContactComparator());
        ContentResolver contentResolver = context.getContentResolver();
        Person currentPerson = null;
        StringBuilder s = null;
        List<String> selectArgs = null;

        // Groups are loaded first because membership rows carry only a group id, and the group
        // section below reuses the same map.
        Map<Long, Group> mapGroups = getGroups(context);


        if (ContactsFilter.includesPersons(filter)) {
            String [] projection = {
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.Data.DISPLAY_NAME_PRIMARY,
                    ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.TYPE,
                    ContactsContract.CommonDataKinds.Phone.LABEL };

            s = new StringBuilder();
            selectArgs = new LinkedList<>();

            // Group-membership rows are always selected so that each person gets its group titles
            // appended. Phone and email rows are added only for the criteria the filter asks for,
            // so a filter with none of them yields no persons.
            s.append(ContactsContract.Data.MIMETYPE+"=?");
            selectArgs.add(ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);

            if (ContactsFilter.isWithPhoneOrEmail(filter)) {
                s.append(" OR "+ContactsContract.Data.MIMETYPE+"=? OR "+ContactsContract.Data.MIMETYPE+"=?");
                selectArgs.add(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                selectArgs.add(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            }
            else if (ContactsFilter.isWithPhone(filter)) {
                s.append(" OR "+ContactsContract.Data.MIMETYPE+"=?");
                selectArgs.add(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            }
            else if (ContactsFilter.isWithEmail(filter)) {
                s.append(" OR "+ContactsContract.Data.MIMETYPE+"=?");
                selectArgs.add(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            }

            String[] selectionArgs = selectArgs.toArray(new String[selectArgs.size()]);


            Cursor cursor = null;
            try {
                // Sorting by display name and then by contact id keeps all rows of one contact
                // adjacent, which the folding loop needs; two contacts with the same name are
                // still kept apart by id.
                cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, projection, s.toString(), selectionArgs,
                        ContactsContract.Data.DISPLAY_NAME_PRIMARY+" COLLATE LOCALIZED ASC,"+ContactsContract.Data.CONTACT_ID);
                if (null != cursor) {
                    while (cursor.moveToNext()) {
                        // Rows are folded into Persons by watching for a change of contact id. For
                        // rows with ids 7, 7, 9, the Person for 7 is built from two rows, and it
                        // is checked and added only when the first row of 9 arrives.
                        Long contactId = cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                        String displayName = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.DISPLAY_NAME_PRIMARY));

                        // Nouveau contact
                        if (currentPerson == null || !contactId.equals(currentPerson.getId())) {
                            // Vérifie si ajoute au set
                            if (currentPerson != null && matchesFilter(currentPerson, filter)) {
                                suggestionsBuilder.add(currentPerson);
                            }

                            // Nouvelle personne
                            currentPerson = new Person(contactId, displayName);
                        }

                        String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.MIMETYPE));
                        // The data1 column is read under the Phone.NUMBER name. For email rows it
                        // holds the address, and for group-membership rows it holds the group row
                        // id. TYPE and LABEL are shared across these kinds in the same way.
                        String number = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));

                        String type = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE));
                        String label = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.LABEL));

                        if (TextUtils.equals(mimeType, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                            if (!TextUtils.isEmpty(number)) {
                                currentPerson.addPhone(new Phone(getPhoneLabel(context, type, label), number));
                            }
                        }
                        else if (TextUtils.equals(mimeType, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                            if (!TextUtils.isEmpty(number)) {
                                currentPerson.addEmail(new Email(getEmailLabel(context, type, label), number));
                            }
                        }
                        else if (TextUtils.equals(mimeType, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE )) {
                            // Only an all-digit value is parsed, so Long.valueOf cannot fail here;
                            // ids of groups not in the map are ignored.
                            if (!TextUtils.isEmpty(number) && TextUtils.isDigitsOnly(number)) {
                                long groupId = Long.valueOf(number);
                                if (mapGroups.containsKey(groupId)) {
                                    currentPerson.appendName(mapGroups.get(groupId).getTitle());
                                }
                            }
                        }
                    }
                    // Vérifie si ajoute au set
                    if (currentPerson != null && matchesFilter(currentPerson, filter)) {
                        // The last contact has no following row to trigger its check, so it is
                        // checked here after the loop.
                        suggestionsBuilder.add(currentPerson);
                    }
                }
            }
            catch (Exception exception) {
                // Nothing
            }
            finally {
                if (null != cursor) cursor.close();
            }
        }

        // On ajoute les groups uniquement s'ils ne sont pas "system" ainsi que la liste des person associés SI demandé dans le filtre
        if (ContactsFilter.includesGroups(filter)) {
            for (Long gid : mapGroups.keySet())
            {
                Group group = mapGroups.get(gid);

                // Groups flagged by isShared() are skipped; getGroups builds each Group with the system
                // flag as its third argument.
                if (group.isShared()) { continue; }

                // A group is listed only if at least one of its members passes the filter.
                List<Person> persons = getGroupPersons(context, gid, filter);
                if (persons.size() > 0)
                {
                    group.setMembers(persons);
                    suggestionsBuilder.add(group);
                }
            }
        }

        List<Contact> suggestions = new ArrayList<>();
        suggestions.addAll(suggestionsBuilder);

        return suggestions;
    }

    /**
     * Reads every group not flagged as deleted into a map keyed by group row id. Titles are passed
     * through localizeGroupTitle, and the system flag is set when SYSTEM_ID is non-empty. On a
     * query failure, the groups read so far are returned, possibly none.
     */
    public static Map<Long, Group> getGroups(Context context)
    {
        Map<Long, Group> groups = new HashMap<>();

        ContentResolver contentResolver = context.getContentResolver();

        String [] projection = {
                ContactsContract.Groups._ID,
                ContactsContract.Groups.TITLE,
                ContactsContract.Groups.SYSTEM_ID
        };
        // The flag is compared with the bound text "1", so rows with any other DELETED value are
        // kept.
        String s = ContactsContract.Groups.DELETED + "<>?";
        String [] selectionArgs = new String [] {
                "1"
        };

        Cursor cursor = null;
        try {
            cursor = contentResolver.query(ContactsContract.Groups.CONTENT_URI, projection, s, selectionArgs, ContactsContract.Groups._ID);
            if (null != cursor)
            {
                while (cursor.moveToNext())
                {
                    Long groupId = cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.Groups._ID));
                    String title = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Groups.TITLE));
                    String systemId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Groups.SYSTEM_ID));
                    boolean isSystem = !TextUtils.isEmpty(systemId);
                    String localizedTitle = localizeGroupTitle(context, title);
                    groups.put(groupId, new Group(groupId, localizedTitle, isSystem));
                }
            }
        }
        catch (Exception exception) {
            // Nothing
        }
        finally {
            if (null != cursor) cursor.close();
        }

        return groups;
    }

    /**
     * Starts this app's contact picker for a result with multi-selection, all recipient kinds, a
     * phone criterion, and output of persons plus the persons of chosen groups. The settings
     * travel as a parcelable under "contacts.settings". The intent is limited to this app's
     * package, so the action must be handled inside the app.
     */
    public static void pickContactWithGroups(Activity activity, String command, int requestCode)
    {
        Bundle bundle = new Bundle();
        ContactsSettings settings = new ContactsSettings();
        settings.multiSelectionEnabled = true;
        final ContactsFilter filter = new ContactsFilter(ContactsFilter.FilterRecipients.ALL, ContactsFilter.FilterCriteria.WITH_PHONE);
        settings.filter = filter;
        settings.output = ContactsSettings.OutputType.PERSONS_AND_PERSONS_FROM_GROUPS;
        bundle.putParcelable("contacts.settings", settings);
        try
        {
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setAction(command);
            intent.setPackage(activity.getPackageName());
            // If no activity matches or the start fails, the throwable is caught and a toast
            // quoting the device SDK level is shown instead.
            activity.startActivityForResult(intent, requestCode);
        }
        catch (Throwable t)
        {
            ThemedToast.makeText(activity, activity.getString(R.string.contacts_incompatible_android_version, Build.VERSION.SDK_INT), 0).show();
        }
    }

    /**
     * Works like pickContactWithGroups, but with single selection of persons only, a phone
     * criterion, and persons as output.
     */
    public static void pickPersons(Activity activity, String command, int requestCode)
    {
        Bundle bundle = new Bundle();
        ContactsSettings settings = new ContactsSettings();
        settings.multiSelectionEnabled = false;
        final ContactsFilter filter = new ContactsFilter(ContactsFilter.FilterRecipients.PERSONS, ContactsFilter.FilterCriteria.WITH_PHONE);
        settings.filter = filter;
        settings.output = ContactsSettings.OutputType.PERSONS;
        bundle.putParcelable("contacts.settings", settings);
        try
        {
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setAction(command);
            intent.setPackage(activity.getPackageName());
            activity.startActivityForResult(intent, requestCode);
        }
        catch (Throwable t)
        {
            ThemedToast.makeText(activity, activity.getString(R.string.contacts_incompatible_android_version, Build.VERSION.SDK_INT), 0).show();
        }
    }

    /**
     * Replaces the built-in titles of the standard system groups with app strings, so "System
     * Group: Family" gives the family string resource. Any other title is returned as is, and a
     * null or empty title gives "".
     */
    public static String localizeGroupTitle(Context aContext, String aRawTitle)
    {
        if (TextUtils.isEmpty(aRawTitle))
        {
            return "";
        }
        // Android default title for system group
        int id = 0;
        if (TextUtils.equals(aRawTitle, "System Group: Friends"))
        {
            id = R.string.contacts_group_system_friends;
        }
        else if (TextUtils.equals(aRawTitle, "System Group: Coworkers"))
        {
            id = R.string.contacts_group_system_coworkers;
        }
        else if (TextUtils.equals(aRawTitle, "System Group: Family"))
        {
            id =R.string.contacts_group_system_family;
        }
        else if (TextUtils.equals(aRawTitle, "Starred in Android"))
        {
            id = R.string.contacts_group_system_starred;
        }
        else if (TextUtils.equals(aRawTitle, "System Group: My Contacts"))
        {
            id =R.string.contacts_group_system_mycontacts;
        }
        else
        {
            return aRawTitle;
        }
        return aContext.getString(id);
    }

    /**
     * The criteria are checked in the order phone-or-email, phone, email, and the first that
     * applies decides. A filter with none of them, or a null person, matches nothing.
     */
    public static boolean matchesFilter(Person person, ContactsFilter filter)
    {
        if (person == null)
        {
            return false;
        }

        if (ContactsFilter.isWithPhoneOrEmail(filter))
        {
            return person.hasDetails();
        }
        else if (ContactsFilter.isWithPhone(filter))
        {
            return person.hasPhones();
        }
        else if (ContactsFilter.isWithEmail(filter))
        {
            return person.hasEmails();
        }
        return false;
    }

    /**
     * Maps a phone type, given as its decimal string, to an app label in the same way as
     * getEmailLabel. Custom type 0 uses aCustomLabel and each listed type uses its string
     * resource. Unlisted types, or an empty result, fall back to the other phone label. A null or
     * non-numeric type throws NumberFormatException, which getContacts and getPerson catch as a
     * read failure.
     */
    public static String getPhoneLabel(Context context, String aTypeAsString, String aCustomLabel) {
        String resourceName = "";
        switch (Integer.valueOf(aTypeAsString)) {
            case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM: resourceName = aCustomLabel; break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT: resourceName = context.getString(R.string.contacts_assistant_phone); break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK: resourceName = context.getString(R.string.contacts_callback_phone); break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_CAR: resourceName = context.getString(R.string.contacts_car_phone); break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN: resourceName = context.getString(R.string.contacts_company_main_phone); break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME: resourceName = context.getString(R.string.contacts_fax_home_phone); break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK: resourceName = context.getString(R.string.contacts_fax_work_phone); break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME: resourceName = context.getString(R.string.contacts_home_phone); break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_ISDN: resourceName = context.getString(R.string.contacts_isdn_phone); break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN: resourceName = context.getString(R.string.contacts_main_phone); break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MMS: resourceName = context.getString(R.string.contacts_mms_phone); break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE: resourceName = context.getString(R.string.contacts_mobile_phone); break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER: resourceName = context.getString(R.string.contacts_other_phone); break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX: resourceName = context.getString(R.string.contacts_other_fax_phone); break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER: resourceName = context.getString(R.string.contacts_pager_phone); break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_RADIO: resourceName = context.getString(R.string.contacts_radio_phone); break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_TELEX: resourceName = context.getString(R.string.contacts_telex_phone); break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD: resourceName = context.getString(R.string.contacts_tty_tdd_phone); break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK: resourceName = context.getString(R.string.contacts_work_phone); break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE: resourceName = context.getString(R.string.contacts_work_mobile_phone); break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER: resourceName = context.getString(R.string.contacts_work_pager_phone); break;
        }
        return TextUtils.isEmpty(resourceName) ? (context.getString(R.string.contacts_other_phone)) : resourceName;
    }

    /**
     * Finds contacts matching a phone pattern through the phone lookup filter URI and returns them
     * ordered by aComparator, filling only id and name. The pattern is appended to the URI as
     * given. Rows that the comparator reports as equal are kept once.
     */
    public static CallerInfo[] searchContacts(ContentResolver aContentResolver, String aPattern, Comparator<CallerInfo> aComparator) {
        TreeSet<CallerInfo> validContacts = new TreeSet<>(aComparator);

        Cursor cursorContacts = null;
        Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, aPattern);
        cursorContacts = aContentResolver.query(lookupUri, PHONE_PROJECTION, null, null, null);
        if (null != cursorContacts) {
            while (cursorContacts.moveToNext()) {
                Long contactId = cursorContacts.getLong(cursorContacts.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
                String contactName = cursorContacts.getString(cursorContacts.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));

                CallerInfo newContact = new CallerInfo();
                newContact.contactId = contactId;
                newContact.displayName = contactName;
                validContacts.add(newContact);
            }
            cursorContacts.close();
        }

        return (CallerInfo[])validContacts.toArray(new CallerInfo[validContacts.size()]);
    }

    /**
     * Loads one contact's phones and emails into a Person, limited to the filter's criteria. It
     * returns null when no row matches, the query gives no cursor, or reading fails before the
     * first row. A failure on a later row returns the partly filled Person.
     */
    public static Person getPerson(Context context, long personId, ContactsFilter filter)
    {

        ContentResolver contentResolver = context.getContentResolver();
        String [] projection = {
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.Data.DISPLAY_NAME_PRIMARY,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.LABEL };

        StringBuilder s = new StringBuilder();
        List<String> selectArgs = new LinkedList<>();

        selectArgs.add(Long.toString(personId));
        s.append(ContactsContract.Data.CONTACT_ID+"=?");
        if (ContactsFilter.isWithPhoneOrEmail(filter)) {
            // The parentheses keep the OR under the contact id condition; without them AND binds
            // first, and the email rows of every contact would match.
            s.append(" AND ("+ContactsContract.Data.MIMETYPE+"=? OR "+ContactsContract.Data.MIMETYPE+"=?)");
            selectArgs.add(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            selectArgs.add(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        }
        else if (ContactsFilter.isWithPhone(filter)) {
            s.append(" AND "+ContactsContract.Data.MIMETYPE+"=?");
            selectArgs.add(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        }
        else if (ContactsFilter.isWithEmail(filter)) {
            s.append(" AND "+ContactsContract.Data.MIMETYPE+"=?");
            selectArgs.add(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        }

        String[] selectionArgs = selectArgs.toArray(new String[selectArgs.size()]);

        Person currentPerson = null;

        Cursor cursor = null;
        try {
            cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, projection, s.toString(), selectionArgs, null);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    Long contactId = cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    String displayName = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.DISPLAY_NAME_PRIMARY));

                    // Nouvelle personne
                    if (currentPerson == null) {
                        // Every row belongs to the requested contact, so the first row names the
                        // Person and later rows only add details.
                        currentPerson = new Person(contactId, displayName);
                    }

                    String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.MIMETYPE));
                    String number = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));

                    String type = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE));
                    String label = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.LABEL));

                    // Rows of other kinds come back when the filter sets no criterion, and they
                    // are skipped here.
                    if (TextUtils.equals(mimeType, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                        if (!TextUtils.isEmpty(number)) {
                            currentPerson.addPhone(new Phone(getPhoneLabel(context, type, label), number));
                        }
                    } else if (TextUtils.equals(mimeType, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                        if (!TextUtils.isEmpty(number)) {
                            currentPerson.addEmail(new Email(getEmailLabel(context, type, label), number));
                        }
                    }
                }
            }
        }
        catch (Exception exception) {
            // Nothing
        }
        finally {
            if (null != cursor) cursor.close();
        }

        return currentPerson;
    }
}
