package contacts.selection;

import app.line.model.VoiceMailItem;

/**
 * Interface de notifications d'une address
 * 
 *
 */
public interface AddressSelectionListener {

	/**
	 * Notification de selecction d'une d'addresse
	 * @param address
	 */
	public void onItemSelected(VoiceMailItem address);	
	
}
