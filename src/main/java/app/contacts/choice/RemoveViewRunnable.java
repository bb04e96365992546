/*
 * Deferred step of a confirmed delete: removes the chip view held by ConfirmDeleteListener from
 * the screen's flow layout.
 */
package app.contacts.choice;

public class RemoveViewRunnable implements Runnable {

    public final ConfirmDeleteListener confirmListener;

    public RemoveViewRunnable(ConfirmDeleteListener confirmDeleteListener) {
        confirmListener = confirmDeleteListener;
    }

    @Override
    public void run() {
        confirmListener.deleteListener.contactChoiceView.removeChip(confirmListener.view);
    }
}
