/*
 * Stores call-routing rules for each line in the Routing table and rebuilds RoutingData objects
 * from them. Rules can be saved from either a RoutingRule or a RoutingData. Both paths update the
 * row keyed on lineId and routingId, and insert only when nothing changed. Every write stamps
 * lastUpdateTic, which deleteOlderRoutings compares against a threshold. Reads go through
 * queryRoutings, which left-joins RoutingContact and folds consecutive rows that share a routingId
 * into one RoutingData, with its contacts.
 */
package app.data.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.net.http.routing.ForwardNumber;
import app.net.http.routing.PlanningRule;
import app.net.http.routing.RoutingConfig;
import app.net.http.routing.RoutingRule;
import app.text.StringUtils;
import com.welvelia.android.vvm.data.model.RoutingData;
import com.welvelia.android.vvm.data.model.VVMContacts;
import com.welvelia.android.vvm.data.model.VVMPlanning;
import com.welvelia.android.vvm.data.webservice.psw.data.Contact;
import com.welvelia.android.vvm.data.webservice.psw.data.Contacts;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public final class RoutingStore
{
    static
    {
        LoggerFactory.getLogger(RoutingStore.class);
    }

    public final DatabaseHelper helper;

    public RoutingStore(DatabaseHelper helper)
    {
        this.helper = helper;
    }

    public void clearRoutings()
    {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Keeps only the routings whose line has customerPath ACTIVE in the Line table, and
        // deletes all the rest.
        db.delete("Routing", "lineId NOT IN (SELECT lineId FROM Line WHERE customerPath=\"ACTIVE\")", null);
    }

    public void deleteOlderRoutings(String lineId, long thresholdDate)
    {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The threshold is in the same milliseconds as lastUpdateTic. For example, if every
        // current rule is saved at time T and this is then called with T, rules not saved in that
        // pass are removed.
        db.delete("Routing", "lineId=? AND lastUpdateTic<?", new String[]{lineId, String.valueOf(thresholdDate)});
    }

    public void deleteRouting(String lineId, String routingId)
    {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("Routing", "lineId=? AND routingId=?", new String[]{lineId, String.valueOf(routingId)});
    }


    public ArrayList<RoutingData> loadAllRoutings(String lineId)
    {
        // The LEFT JOIN keeps routings that have no contact row and yields one row per joined
        // contact. Sorting by routingId keeps those rows next to each other, and the grouping in
        // queryRoutings depends on that.
        String query = "SELECT A.lineId,A.routingId,label,isActive,forwardNumbers,redirectToAnswerPhone,routingOnNoResponse,hasContact,hasPlanning,hiddenNumbers,whiteList,dayMask,startDate,endDate,startTime,endTime,B.lastName,B.msisdn"
                + " FROM Routing A LEFT JOIN RoutingContact B ON A.routingId = B.routingId AND A.lineId = B.lineId"
                + " WHERE A.lineId=?"
                + " ORDER BY A.routingId";

        return queryRoutings(query, new String[]{lineId});
    }

    public ArrayList<RoutingData> loadActiveRoutings(String lineId)
    {
        // The same query as loadAllRoutings, restricted to rows stored with isActive set to 1.
        String query = "SELECT A.lineId,A.routingId,label,isActive,forwardNumbers,redirectToAnswerPhone,routingOnNoResponse,hasContact,hasPlanning,hiddenNumbers,whiteList,dayMask,startDate,endDate,startTime,endTime,B.lastName,B.msisdn"
                + " FROM Routing A LEFT JOIN RoutingContact B ON A.routingId = B.routingId AND A.lineId = B.lineId"
                + " WHERE A.lineId=?"
                + " AND A.isActive=1"
                + " ORDER BY A.routingId";

        return queryRoutings(query, new String[]{lineId});
    }

    /**
     * Walks the cursor once and starts a new RoutingData whenever routingId changes from the
     * previous row's. Columns are looked up by name, so any query passed in must return the
     * columns read here, including the joined lastName and msisdn.
     */
    public final ArrayList<RoutingData> queryRoutings(String query, String[] args)
    {
        ArrayList<RoutingData> routings = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();


        Cursor cursor = db.rawQuery(query, args);

        if(cursor != null)
        {
            // Holds the current group across loop iterations, so that later rows of the same
            // routing add their contacts to it.
            RoutingData routingData = null;

            if(cursor.moveToFirst())
            {
                do
                {
                    String routingId = cursor.getString(cursor.getColumnIndex("routingId"));

                    // rows of the same routing follow each other, one per joined contact
                    if(routingData == null || (routingData.getMailboxNumber() != null && !routingData.getMailboxNumber().equals(routingId)))
                    {
                        // A new routing begins here. Its id, label and active flag come from the
                        // first row of the group.
                        routingData = new RoutingData(cursor.getString(cursor.getColumnIndex("lineId")));
                        routingData.setMailboxNumber(cursor.getString(cursor.getColumnIndex("routingId")));
                        routingData.setCustomerCode(cursor.getString(cursor.getColumnIndex("label")));
                        routingData.setRedirectEnabled(cursor.getInt(cursor.getColumnIndex("isActive")) == 1);

                        boolean redirectToAnswerPhone = cursor.getInt(cursor.getColumnIndex("redirectToAnswerPhone")) == 1;

                        // The routing type is derived as follows. An answer-phone redirect gives
                        // type 1. Otherwise the forward number decides: a number starting with
                        // "B200" gives 3, exactly "999" gives 2, and anything else gives 0. For
                        // example, "B2001" yields type 3.
                        if(redirectToAnswerPhone)
                        {
                            routingData.setRoutingType(1);
                        }
                        else
                        {
                            String number = cursor.getString(cursor.getColumnIndex("forwardNumbers"));
                            routingData.setRoutingNumber(number);
                            int type = 0;

                            if(number != null)
                            {
                                if(number.startsWith("B200"))
                                {
                                    type = 3;
                                }
                                else if(number.equals("999"))
                                {
                                    type = 2;
                                }
                            }

                            routingData.setRoutingType(type);
                        }

                        routingData.setNoReplyEnabled(cursor.getInt(cursor.getColumnIndex("routingOnNoResponse")) == 1);

                        boolean hasPlanning = cursor.getInt(cursor.getColumnIndex("hasPlanning")) == 1;
                        boolean hasContact = cursor.getInt(cursor.getColumnIndex("hasContact")) == 1;

                        // Priority is 1 when the routing has a contact, 2 when it has a planning
                        // but no contact, and 0 when it has neither. A contact takes precedence
                        // when both are present.
                        int priority = 0;

                        if(hasContact)
                        {
                            priority = 1;
                        }
                        else
                        {
                            if(hasPlanning)
                            {
                                priority = 2;
                            }
                        }

                        routingData.setPriority(priority);

                        if(hasPlanning)
                        {
                            VVMPlanning planning = new VVMPlanning();
                            planning.setDaysMask(cursor.getInt(cursor.getColumnIndex("dayMask")));
                            planning.setStartDate(cursor.getLong(cursor.getColumnIndex("startDate")));
                            planning.setEndDate(cursor.getLong(cursor.getColumnIndex("endDate")));

                            String time;

                            // A null stored time leaves that bound of the planning unset. A
                            // non-null time is parsed with the default passed for that end of the
                            // day.
                            time = cursor.getString(cursor.getColumnIndex("startTime"));

                            if(time != null)
                            {
                                planning.setStartTime(PlanningRule.parseTime(time, VVMPlanning.Time.startOfDay));
                            }

                            time = cursor.getString(cursor.getColumnIndex("endTime"));
                            if(time != null)
                            {
                                planning.setEndTime(PlanningRule.parseTime(time, VVMPlanning.Time.endOfDay));
                            }

                            routingData.setPlanning(planning);
                        }

                        if(hasContact)
                        {
                            Contacts contacts = new Contacts();
                            contacts.setComplete(cursor.getInt(cursor.getColumnIndex("hiddenNumbers")) == 1);
                            routingData.setContacts(contacts);
                        }

                        // A routing with no number, a type of 0 and neither fallback nor no-reply
                        // enabled is left out of the result. Its later rows still fold into this
                        // object.
                        if(routingData.getRoutingNumber() != null || routingData.getRoutingType() != 0 || routingData.isFallbackEnabled() || routingData.isNoReplyEnabled())
                        {
                            routings.add(routingData);
                        }
                    }

                    // This check runs for every row, including the first row of a group. Each row
                    // adds the contact from its joined columns, with its numbers split on the
                    // commas that RoutingContactStore wrote.
                    if(cursor.getInt(cursor.getColumnIndex("hasContact")) == 1)
                    {
                        Contact contact = new Contact();
                        contact.setName(cursor.getString(cursor.getColumnIndex("lastName")));

                        List<String> numbers = StringUtils.split2(cursor.getString(cursor.getColumnIndex("msisdn")), ",");
                        contact.setNumbers(numbers);

                        // The contact is added only if it has at least one number and the group
                        // was given a Contacts object, which happens only when hasContact was set.
                        if(!numbers.isEmpty() && routingData.getContacts() != null)
                        {
                            routingData.getContacts().getItems().add(contact);
                        }
                    }
                }
                while(cursor.moveToNext());
            }

            cursor.close();
        }

        return routings;
    }

    public boolean saveRouting(String lineId, RoutingRule rule)
    {
        // ruleId becomes the routingId key, so a rule without one cannot be stored.
        if(rule == null || rule.getRuleId() == null)
        {
            return false;
        }

        long rows = helper.getWritableDatabase().update("Routing", toContentValues(lineId, rule), "lineId=? AND routingId=?", new String[]{lineId, rule.getRuleId()});

        long id = 0;
        if(rows == 0)
        {
            id = helper.getWritableDatabase().insert("Routing", null, toContentValues(lineId, rule));
        }

        if(rows > 0 || id != -1)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public boolean saveRouting(String lineId, RoutingData rule)
    {
        if(rule == null)
        {
            return false;
        }

        // Keyed on the mailbox number, which toContentValues writes into the routingId column.
        long rows = helper.getWritableDatabase().update("Routing", toContentValues(lineId, rule), "lineId=? AND routingId=?", new String[]{lineId, rule.getMailboxNumber()});

        long id = 0;
        if(rows == 0)
        {
            id = helper.getWritableDatabase().insert("Routing", null, toContentValues(lineId, rule));
        }

        if(rows > 0 || id != -1)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public static ContentValues toContentValues(String lineId, RoutingRule rule)
    {
        ContentValues values = new ContentValues();
        values.put("lineId", lineId);
        values.put("lastUpdateTic", System.currentTimeMillis());
        values.put("routingId", rule.getRuleId());

        values.put("label", rule.getLabel() != null ? rule.getLabel().trim() : null);
        values.put("isActive", rule.getActive() ? 1 : 0);

        RoutingConfig routingConfig = rule.getRouting();

        // When the rule has no routing config, the forward-number, answer-phone and no-response
        // columns are left out. An update keeps their old values, and an insert gives them the
        // column defaults.
        if(routingConfig != null)
        {
            List<ForwardNumber> forwardNumbers = routingConfig.getForwardNumbers();

            // Only the first forward number is stored. A null or empty list writes NULL instead.
            if(forwardNumbers != null && forwardNumbers.size() > 0)
            {
                values.put("forwardNumbers", forwardNumbers.get(0).getPhoneNumber());
            }
            else
            {
                values.putNull("forwardNumbers");
            }

            values.put("redirectToAnswerPhone", routingConfig.getRedirectToAnswerPhone() ? 1 : 0);
            values.put("routingOnNoResponse", routingConfig.getRoutingOnNoResponse() ? 1 : 0);
        }

        Contacts contacts = rule.getContacts();

        // Android binds the Boolean as 1 or 0, which is what queryRoutings compares against with
        // getInt.
        values.put("hasContact", contacts != null);

        if(contacts != null)
        {
            values.put("hiddenNumbers", contacts.hasMorePages() ? 1 : 0);
            values.put("whiteList", contacts.isComplete() ? 1 : 0);
        }

        PlanningRule planning = rule.getPlanning();

        values.put("hasPlanning", planning != null);

        if(planning != null)
        {
            values.put("dayMask", planning.getDays());
            values.put("startDate", planning.getStartDateMillis());
            values.put("startTime", planning.getStartTime());
            values.put("endDate", planning.getEndDateMillis());
            values.put("endTime", planning.getEndTime());
        }

        return values;
    }

    public static ContentValues toContentValues(String lineId, RoutingData rule)
    {
        ContentValues values = new ContentValues();
        values.put("lineId", lineId);
        values.put("lastUpdateTic", System.currentTimeMillis());
        values.put("routingId", rule.getMailboxNumber());
        values.put("label", rule.getCustomerCode() != null ? rule.getCustomerCode().trim() : null);
        values.put("isActive", rule.isRedirectEnabled() ? 1 : 0);

        int routingType = rule.getRoutingType();
        String number = null;

        // This reverses the type mapping in queryRoutings. Type 3 is stored as "B200" and type 2
        // as "999", and any other type keeps its own routing number. Type 1 is marked instead
        // through redirectToAnswerPhone.
        switch(routingType)
        {
            case 3:
                number = "B200";
                break;
            case 2:
                number = "999";
                break;
            default:
                number = rule.getRoutingNumber();
        }

        values.put("forwardNumbers", number);
        values.put("redirectToAnswerPhone", rule.getRoutingType() == 1 ? 1 : 0);

        values.put("routingOnNoResponse", rule.isNoReplyEnabled() ? 1 : 0);
        VVMContacts<Contact> contacts = rule.getContacts();

        values.put("hasContact", contacts != null);

        if(contacts != null)
        {
            values.put("hiddenNumbers", contacts.hasMorePages() ? 1 : 0);
            values.put("whiteList", contacts.isComplete() ? 1 : 0);
        }

        VVMPlanning planning = rule.getPlanning();

        values.put("hasPlanning", planning != null);

        if(planning != null)
        {
            values.put("dayMask", planning.getDaysMask());
            values.put("startDate", planning.getStartDate());
            // Times are written as strings with formatTime so that queryRoutings can read them
            // back with parseTime.
            values.put("startTime", PlanningRule.formatTime(planning.getStartTime()));
            values.put("endDate", planning.getEndDate());
            values.put("endTime", PlanningRule.formatTime(planning.getEndTime()));
        }

        return values;
    }
}
