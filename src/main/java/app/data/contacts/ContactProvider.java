/*
 * Lazily creates one shared ContactProvider on the first getInstance call and hands out new, empty
 * Contact and Contacts objects on request. It keeps no state of its own beyond that shared
 * instance.
 */
package app.data.contacts;

import com.welvelia.android.vvm.data.webservice.psw.data.Contact;
import com.welvelia.android.vvm.data.webservice.psw.data.Contacts;

public class ContactProvider implements ContactSource {

    public static ContactProvider instance;
    
    public static ContactProvider getInstance() {
        
        if (instance == null) {
            instance = new ContactProvider();
        }
        
        return instance;
    }

    public Contact createContact() {
        return new Contact();
    }
    
    public Contacts createContacts() {
        return new Contacts();
    }
    
}
