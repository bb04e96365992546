package contacts.selection;

import app.line.model.VoiceMailItem;

import com.welvelia.android.vvm.data.model.ContactDetails;
import com.welvelia.android.vvm.data.model.Group;
import com.welvelia.android.vvm.data.model.Person;

/**
 * Interface de notifications sur la s√©lection
 * 
 *
 */
public interface ContactSelectionListener {

	/** Notification de s√©lection d'un item ‡ diffuser √† l'ext√©rieur*/
	public void onGroupChecked(Group group, boolean checked);
	/**
	 * Fired when a single contact detail of a person is checked or unchecked, as opposed to the
	 * whole person.
	 */
	public void onPersonDetailsChecked(Person person, ContactDetails details, boolean checked);
	public void onPersonChecked(Person person, boolean checked);
	/** Selection d'un group/personne/d√©tails/adresse dont l'autorisation doit √™tre v√©rifi√©e par l'ext√©rieur*/
	public boolean isPersonSelectable(Person person);
	/**
	 * Asked before a group may be selected; the answer decides whether the selection goes through.
	 */
	public boolean isGroupSelectable(Group group);
	public boolean isPersonDetailSelectable(Person person, ContactDetails details);
	public boolean isAddressSelectable(VoiceMailItem address);
	
	/** V√©rifier que l'adresse est supprimable */
	public boolean canRemoveAddress(VoiceMailItem address);
	
}
