package com.welvelia.android.vvm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.net.http.routing.RoutingSettings;

import com.welvelia.android.vvm.data.webservice.psw.data.Contacts;

import org.slf4j.LoggerFactory;

/**
 * Informations de routage concernant une ligne.
 */
public class RoutingData implements Parcelable {

    public String subscriberId;

    public String customerCode;

    public String mailboxNumber;

    public boolean redirectEnabled = false;

    public int priority = 0;

    public VVMContacts<com.welvelia.android.vvm.data.webservice.psw.data.Contact> contacts;

    public VVMPlanning planning;

    public int routingType = 0;

    public String routingNumber = null;

    public boolean fallbackEnabled = false;

    public boolean noReplyEnabled = false;

    static {
        LoggerFactory.getLogger(RoutingData.class);
    }

    public static final Parcelable.Creator<RoutingData> CREATOR = new Parcelable.Creator<RoutingData>() {

        @Override
        public RoutingData createFromParcel(final Parcel tpSource) {
            return new RoutingData(tpSource);
        }

        @Override
        public RoutingData[] newArray(final int tpSize) {
            return new RoutingData[tpSize];
        }
    };

    // --- Constructeurs

    /**
     * @param pSubscriberId l'identifiant de l'abonné
     */
    public RoutingData(final String pSubscriberId) {
        subscriberId = pSubscriberId;
    }

    /**
     * Construction d'un statut de routage à partir des paramètres de renvoi.
     *
     * @param pSubscriberId l'identifiant de l'abonné
     * @param pRoutingSettings les paramètres de renvoi
     */
    public RoutingData(final String pSubscriberId, final RoutingSettings pRoutingSettings) {
        super();

        subscriberId = pSubscriberId;
        mailboxNumber = pSubscriberId;

        // Porteuse du transfert ?
        boolean lbRedirect = pRoutingSettings.getPhoneNumberDestination() != null
                && (pRoutingSettings.isOnBusy() || pRoutingSettings.isOnNoReply());
        setRedirectEnabled(lbRedirect);

        if (lbRedirect) {
            setRoutingNumber(pRoutingSettings.getPhoneNumberDestination());
        }

        setContacts(null);
        setPlanning(null);

        // Compléments
        setCustomerCode("");
        // Routing type from the destination: a "B200" prefix gives 3, exactly "999" gives 2, and
        // anything else or no destination gives 0.
        String digits = getRoutingNumber();
        int lrData;

        if (digits != null) {
            if (digits.startsWith("B200")) {
                lrData = 3;
            } else if ("999".equals(digits)) {
                lrData = 2;
            } else {
                lrData = 0;
            }
        } else {
            lrData = 0;
        }
        // A non-zero type clears routingNumber, so only type 0 keeps the destination.
        setRoutingType(lrData);

        setNoReplyEnabled(pRoutingSettings.isOnNoReply());

        setPriority(0);
    }

    public RoutingData(final RoutingData pSource) {
        super();

        subscriberId = pSource.subscriberId;
        mailboxNumber = pSource.mailboxNumber;

        setRedirectEnabled(pSource.isRedirectEnabled());
        setCustomerCode(pSource.getCustomerCode());
        setPriority(pSource.getPriority());

        if (pSource.getContacts() != null) {
            setContacts(new Contacts(pSource.getContacts()));
        }
        if (pSource.getPlanning() != null) {
            setPlanning(new VVMPlanning(pSource.getPlanning()));
        }

        // Type is set before the number so the copied number is not cleared by setRoutingType; for
        // a non-zero type the source number is already null.
        setRoutingType(pSource.getRoutingType());
        setRoutingNumber(pSource.getRoutingNumber());
        setFallbackEnabled(pSource.isFallbackEnabled());
        setNoReplyEnabled(pSource.isNoReplyEnabled());
    }

    /**
     * Reads in the same order writeToParcel writes.
     */
    public RoutingData(final Parcel tpParcel) {
        super();

        subscriberId = tpParcel.readString();
        mailboxNumber = tpParcel.readString();
        customerCode = tpParcel.readString();

        // The array size must equal the three flags written, in the order redirect, fallback,
        // busy.
        boolean[] booleanArray = new boolean[3];
        tpParcel.readBooleanArray(booleanArray);
        redirectEnabled = booleanArray[0];
        fallbackEnabled = booleanArray[1];
        noReplyEnabled = booleanArray[2];

        priority = tpParcel.readInt();
        routingType = tpParcel.readInt();
        routingNumber = tpParcel.readString();

        // Contacts is loaded with the Contacts class loader, so a parcelled contacts object of
        // another class may fail to load.
        contacts = tpParcel.readParcelable(Contacts.class.getClassLoader());
        planning = tpParcel.readParcelable(VVMPlanning.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subscriberId);
        dest.writeString(mailboxNumber);
        dest.writeString(customerCode);

        // Flag order is part of the wire format: redirect, fallback, no reply.
        dest.writeBooleanArray(new boolean[] { redirectEnabled, fallbackEnabled, noReplyEnabled });

        dest.writeInt(priority);
        dest.writeInt(routingType);
        dest.writeString(routingNumber);

        dest.writeParcelable(contacts, flags);
        dest.writeParcelable(planning, flags);
    }

    @Override
    public String toString() {
        return "";
    }

    /**
     * @param pbEnable
     *            the redirectEnabled to set
     */
    public void setRedirectEnabled(final boolean pbEnable) {
        redirectEnabled = pbEnable;
    }

    /** @param pPlanning the planning to set */
    public void setPlanning(final VVMPlanning pPlanning) {
        planning = pPlanning;
    }

    /** @param pNumber the routingNumber to set */
    public void setRoutingNumber(final String pNumber) {
        routingNumber = pNumber;
    }

    /** @param pType the routingType to set */
    public void setRoutingType(final int pType) {
        routingType = pType;
        // le numéro de renvoi n'est conservé que pour le type 0
        if (routingType != 0) {
            setRoutingNumber(null);
        }
    }

    /** @param pCustomerCode the customerCode to set */
    public void setCustomerCode(final String pCustomerCode) {
        customerCode = pCustomerCode;
    }

    /** @param pbEnable the priority to set */
    public void setPriority(final int pbEnable) {
        priority = pbEnable;
    }

    /** @param contacts the contacts to set */
    public void setContacts(final VVMContacts<com.welvelia.android.vvm.data.webservice.psw.data.Contact> contacts) {
        this.contacts = contacts;
    }

    /** @param pbEnable the fallbackEnabled to set */
    public void setFallbackEnabled(final boolean pbEnable) {
        fallbackEnabled = pbEnable;
    }

    /**
     * @param pbEnable
     *            the noReplyEnabled to set
     */
    public void setNoReplyEnabled(final boolean pbEnable) {
        noReplyEnabled = pbEnable;
    }

    // --- Methodes publiques
    /** @return the customerCode */
    public String getCustomerCode() {
        return customerCode;
    }

    /** @return the contacts */
    public VVMContacts<com.welvelia.android.vvm.data.webservice.psw.data.Contact> getContacts() {
        return contacts;
    }

    /** @return the subscriberId */
    public String getSubscriberId() {
        return subscriberId;
    }

    /** @return the mailboxNumber */
    public String getMailboxNumber() {
        return mailboxNumber;
    }

    /** @return the planning */
    public VVMPlanning getPlanning() {
        return planning;
    }

    /** @return the priority */
    public int getPriority() {
        return priority;
    }

    /** @return the routingNumber */
    public String getRoutingNumber() {
        return routingNumber;
    }

    /** @return the routingType */
    public int getRoutingType() {
        return routingType;
    }

    /** @return the redirectEnabled */
    public boolean isRedirectEnabled() {
        return redirectEnabled;
    }

    /** @return the fallbackEnabled */
    public boolean isFallbackEnabled() {
        return fallbackEnabled;
    }

    /** @return the noReplyEnabled */
    public boolean isNoReplyEnabled() {
        return noReplyEnabled;
    }

    /** @param pString the mailboxNumber to set */
    public void setMailboxNumber(final String pString) {
        mailboxNumber = pString;
    }
}
