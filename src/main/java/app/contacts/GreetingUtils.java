/*
 * Converts between greeting type codes and their names, and builds greeting sound data from JSON.
 * parseGreetingType and greetingTypeName map the same five codes, 0 to 4, in both directions.
 * greetingTypeOf gives a separate 0 to 3 code from a GreetingData. parseGreetingSound uses
 * parseGreetingType to choose how the sound's key text is picked.
 */
package app.contacts;

import android.content.Context;
import android.text.TextUtils;

import app.line.model.ContactRecord;
import app.line.model.UserAccount;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.data.model.GreetingData;
import com.welvelia.android.vvm.data.model.SoundData;

import org.slf4j.LoggerFactory;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GreetingUtils
{
    static
    {
        LoggerFactory.getLogger(GreetingUtils.class);
    }

    /**
     * Détermine le type de message d'accueil à partir de l'annonce
     *
     * @param greetingData Annonce à analyser
     * @return type de message utilisé
     */
    public static int greetingTypeOf(GreetingData greetingData)
    {
        // The result is 3 for no greeting, 1 when contacts are set, 2 when only a planning is set,
        // and 0 when neither is set; contacts win when both are set.
        int type = 0;
        if (greetingData != null)
        {
            if (greetingData.getContacts() != null)
            {
                type = 1;
            }
            else if (greetingData.getPlanning() != null)
            {
                type = 2;
            }
        }
        else
        {
            type = 3;
        }
        return type;
    }

    /**
     * Uppercasing with Locale.US gives the same result on any device locale, so "secondary" gives
     * 1; null or unknown names give defaultValue.
     */
    public static int parseGreetingType(String s, int defaultValue)
    {
        if (null != s)
        {
            switch (s.toUpperCase(Locale.US))
            {
                case "PRIMARY":
                    return 0;

                case "SECONDARY":
                    return 1;

                case "NAME":
                    return 2;

                case "DEFAULT":
                    return 3;

                case "PERSONALIZED":
                    return 4;

                default:
                    return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * This is the inverse of parseGreetingType for codes 0 to 4, so
     * parseGreetingType(greetingTypeName(n), d) returns n; any other code gives null.
     */
    public static String greetingTypeName(int aType)
    {
        switch (aType)
        {
            case 0:
                return "PRIMARY";

            case 1:
                return "SECONDARY";

            case 2:
                return "NAME";

            case 3:
                return "DEFAULT";

            case 4:
                return "PERSONALIZED";

            default:
                return null;
        }
    }

    /**
     * Builds a GreetingSoundData from soundId and lineId, with a key text chosen by greeting type
     * and an alias taken from the optional MD5 field. It returns null for null JSON, or when a
     * required field is missing or of the wrong type. The required fields are soundId, lineId,
     * typeGreeting, and label wherever it is read.
     */
    public static SoundData.GreetingSoundData parseGreetingSound(Context context, JSONObject json, List<ContactRecord> localMobileRecords)
    {
        SoundData.GreetingSoundData sound = null;
        if (json != null)
        {

            try
            {
                long soundId = json.getLong("soundId");
                String lineId = json.getString("lineId");
                sound = new SoundData.GreetingSoundData(lineId, soundId);
                // An unknown type defaults to 4, which takes the plain label branch below.
                int greetingType = GreetingUtils.parseGreetingType(json.getString("typeGreeting"), 4);
                String descr;
                if (greetingType == 0 || greetingType == 1)
                {
                    // For types 0 and 1, the line id is looked up among the local records. A
                    // record with civility F gets the fixed greeting label, and the others use the
                    // JSON label, or a short default when it is empty.
                    ContactRecord contactRecord = PlanningLookup.findByKey(localMobileRecords, lineId);
                    if (contactRecord != null && contactRecord.getCivility() == UserAccount.Civility.F)
                    {
                        descr = context.getString(R.string.default_fix_greeting_label);
                    }
                    else
                    {
                        descr = json.getString("label");
                        if (TextUtils.isEmpty(descr))
                        {
                            descr = context.getString(R.string.short_default_mobile_annonce_label);
                        }
                    }
                }
                else
                {
                    descr = json.getString("label");
                }
                sound.setKey(descr);
                // The alias is null when the MD5 field is absent.
                sound.setAlias(json.optString("MD5", null));
            }
            catch (JSONException e)
            {
                // A partly filled sound is dropped, so callers get either a complete result or
                // null.
                sound = null;
            }
        }
        return sound;
    }
}
