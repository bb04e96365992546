package app.contacts.choice;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.android.theme.actionbar.internal.widget.BottomActionBarContainer;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.data.model.GreetingData;

import org.slf4j.LoggerFactory;

import app.actionbar.ActionModeController;
import app.base.BaseApplication;
import app.base.ViewProvider;
import app.contacts.GreetingContacts;
import app.contacts.GreetingUtils;
import app.greeting.recording.GreetingPresenter.Mode;
import app.line.model.GreetingState;
import app.line.model.UserAccount.Civility;
import app.theme.screen.BaseScreen;
import app.ui.PlanningFormatter;
import app.ui.toolbar.BaseToolbarManager;
import app.util2.PhoneNumbers;

import java.util.Locale;

/**
 * Vue associée à l'écran de sélection POUR QUI et QUAND le message d'accueil s'active.
 */
public class SelectContactOrDateView extends BaseScreen implements ViewProvider, ActionMode.Callback {

    static {
        LoggerFactory.getLogger(SelectContactOrDateView.class);
    }

    /**
     * Modèle de sélection du message d'accueil courant.
     */
    protected GreetingState planningModel;

    /** Date de début du planning. */
    private long dateMillis;

    /** Date de fin du planning. */
    private long timeMillis;

    /** Clé du message d'accueil transmise aux écrans suivants */
    private String timestamp;

    /** contexte */
    private Context context;

    /** Titre de page */
    private TextView titleView;

    /** Message de la page */
    private TextView labelView;

    /** Layout de catégories de sélection */
    private LinearLayout categoryLayout;

    /** Case à cocher de la categories du contact */
    private CheckBox categoryContactCheck;

    /** Layout selection du contact */
    private LinearLayout forLayout;

    /** Case à cocher pour ce contact */
    private CheckBox forContactCheck;

    /** Case à cocher pour les contacts masqués */
    private CheckBox forHiddenContactsCheck;

    /** Case à cocher pour cocher tout le monde */
    private CheckBox forAllCheck;

    /** Layout fixe */
    private LinearLayout fixCategoryLayout;

    /** Case à cocher des contact par défaut */
    private CheckBox fixCategoryDefaultCheck;

    /** Case à cocher des contacts inconnus */
    private CheckBox fixCategoryUnknownCheck;

    /** Layout selection du temps et de la plage horaire */
    private LinearLayout whenLayout;

    /** Case à cocher de la catégorie planning */
    private CheckBox categoryPlanningCheck;

    /** Layout pour la date */
    private View whenDateLayout;

    /** Texte pour la date */
    private TextView whenDateText;

    /** Layout pour la récurrence */
    private View whenRecurrenceLayout;

    /** Texte pour la récurrence */
    private TextView whenRecurrenceText;

    /** Layout pour les heures */
    private View whenTimeLayout;

    /** Texte pour les heures */
    private TextView whenTimeText;

    /** mode contact selectionné */
    private ActionMode contactSelectorMode;

    /** mode banque de son selectionné */
    private ActionMode soundLibraryMode;

    /** Le presenter cible */
    private PlanningActionListener listener = null;

    /** Le conteneur d'action mode en bas de l'écran */
    private BottomActionBarContainer actionModeContainer;

    /** Et son helper pour faire la gestion d'affichage / masquage */
    private ActionModeController actionModeHelper;

    /**
     * Constructeur de la vue de sélection du contact ou de la date.
     * 
     * @param activity Activité à l'origine des inflaters.
     * @param viewInflater LayoutInflater à utiliser.
     * @param rootViewContainer Conteneur parent de la vue.
     * @param toolbarManager BaseToolbarManager à utiliser.
     * @param actionListener Listener des actions sélectionnées.
     */
    public SelectContactOrDateView(Activity activity, LayoutInflater viewInflater, ViewGroup rootViewContainer,
            BaseToolbarManager toolbarManager, PlanningActionListener actionListener) {
        super(activity, viewInflater, rootViewContainer, R.layout.vvm_select_contact_or_date, toolbarManager);

        context = activity;
        actionModeHelper = new ActionModeController(activity);

        listener = actionListener;

        planningModel = new GreetingState();

        final View mainView = view;
        titleView = (TextView) mainView.findViewById(R.id.vvm_select_contact_or_date_title);
        labelView = (TextView) mainView.findViewById(R.id.vvm_select_contact_or_date_label);

        // les couches internes
        categoryLayout = (LinearLayout) mainView.findViewById(R.id.vvm_select_contact_or_date_category_layout);
        forLayout = (LinearLayout) mainView.findViewById(R.id.vvm_select_contact_or_date_for_layout);
        categoryContactCheck = (CheckBox) mainView
                .findViewById(R.id.vvm_select_contact_or_date_category_contact);
        LinearLayout forContactLayout = (LinearLayout) mainView
                .findViewById(R.id.vvm_select_contact_or_date_for_contact_layout);

        forContactCheck = (CheckBox) mainView.findViewById(R.id.vvm_select_contact_or_date_for_contact_check);
        LinearLayout forHiddenContactsLayout = (LinearLayout) mainView
                .findViewById(R.id.vvm_select_contact_or_date_for_hidden_contacts_layout);
        forHiddenContactsCheck = (CheckBox) mainView
                .findViewById(R.id.vvm_select_contact_or_date_for_hidden_contacts_check);
        LinearLayout forAllLayout = (LinearLayout) mainView
                .findViewById(R.id.vvm_select_contact_or_date_for_all_layout);
        forAllCheck = (CheckBox) mainView.findViewById(R.id.vvm_select_contact_or_date_for_all_check);

        whenLayout = (LinearLayout) mainView.findViewById(R.id.vvm_select_contact_or_date_when_layout);

        categoryPlanningCheck = (CheckBox) mainView
                .findViewById(R.id.vvm_select_contact_or_date_category_planning);
        whenDateLayout = mainView.findViewById(R.id.vvm_select_contact_or_date_when_date_layout);
        whenDateText = (TextView) mainView.findViewById(R.id.vvm_select_contact_or_date_when_date);
        whenRecurrenceLayout = mainView.findViewById(R.id.vvm_select_contact_or_date_when_recurrence_layout);
        whenRecurrenceText = (TextView) mainView.findViewById(R.id.vvm_select_contact_or_date_when_recurrence);
        whenTimeLayout = mainView.findViewById(R.id.vvm_select_contact_or_date_when_time_layout);
        whenTimeText = (TextView) mainView.findViewById(R.id.vvm_select_contact_or_date_when_time);

        fixCategoryLayout = (LinearLayout) mainView.findViewById(R.id.vvm_select_contact_or_date_fix_category_layout);
        fixCategoryDefaultCheck = (CheckBox) mainView
                .findViewById(R.id.vvm_select_contact_or_date_fix_category_default);
        fixCategoryDefaultCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onFixDefaultChanged(isChecked);
            }
        });

        fixCategoryUnknownCheck = (CheckBox) mainView
                .findViewById(R.id.vvm_select_contact_or_date_fix_category_unknown);
        fixCategoryUnknownCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onFixUnknownChanged(isChecked);
            }
        });

        // Barre d'action en bas
        actionModeContainer = (BottomActionBarContainer) mainView
                .findViewById(R.id.vvm_select_contact_or_date_action_mode);

        // délégation pour ce contact
        if (null != forContactLayout) {
            forContactLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != forContactCheck) {
                        // A tap anywhere on the row toggles the box, which then runs the recipient
                        // listener bound in bindListeners.
                        forContactCheck.setChecked(!forContactCheck.isChecked());
                    }
                }
            });
        }

        if (null != forHiddenContactsLayout) {
            forHiddenContactsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != forHiddenContactsCheck) {
                        forHiddenContactsCheck.setChecked(!forHiddenContactsCheck.isChecked());
                    }
                }
            });
        }

        // délégation pour tous les contacts
        if (null != forAllLayout) {
            forAllLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != forAllCheck) {
                        forAllCheck.setChecked(!forAllCheck.isChecked());
                    }
                }
            });
        }
    }

    public boolean isValid() {
        // The view counts as valid only while a model exists and its selected flag is set.
        if (null != planningModel) {
            return planningModel.isSelected();
        }
        return false;
    }

    private String formatDate(long dateMillis) {
        return (String) DateFormat.format(PhoneNumbers.DATE_FORMAT, dateMillis);
    }

    /**
     * Affiche ou masque la case des contacts inconnus.
     * 
     * @param contactsNumber
     */
    private void updateUnknownVisibility(int contactsNumber) {
        // With exactly 2 contacts the unknown-contacts box is offered but left unchecked, so the
        // user may choose it.
        if (contactsNumber == 2) {
            fixCategoryUnknownCheck.setVisibility(View.VISIBLE);
            fixCategoryUnknownCheck.setChecked(false);
        } else if (contactsNumber == 3) {
            fixCategoryUnknownCheck.setVisibility(View.VISIBLE);
            fixCategoryUnknownCheck.setChecked(true);
            // La case ne peut plus être décochée
            fixCategoryUnknownCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!isChecked) {
                        buttonView.setChecked(true);
                    }
                }
            });
        } else {
            fixCategoryUnknownCheck.setVisibility(View.GONE);
            fixCategoryUnknownCheck.setOnCheckedChangeListener(null);
        }
    }

    public void selectCategory(String category) {
        switch (category) {
        case "who":
            // Affiche les case greetings
            forLayout.setVisibility(View.VISIBLE);
            whenLayout.setVisibility(View.GONE);
            // Unchecking the planning box here fires the category listener's unchecked path, which
            // closes the action modes. The same applies to the contact box in the "when" branch.
            categoryPlanningCheck.setChecked(false);
            break;

        case "when":
            // Affiche les données relatives au planning
            whenLayout.setVisibility(View.VISIBLE);
            forLayout.setVisibility(View.GONE);
            categoryContactCheck.setChecked(false);
            break;

        case "none":
            whenLayout.setVisibility(View.GONE);
            forLayout.setVisibility(View.GONE);
            break;

        default:
            break;
        }
    }

    /**
     * Navigue vers l'écran associé au mode d'action.
     */
    public void openSubScreen(ActionMode mode, Bundle args) {
        // The application is cast to VVMApplication, so another Application class throws
        // ClassCastException.
        BaseApplication app = (VVMApplication) activity.getApplication();
        if (null != app) {
            // Modes are compared by reference with the stored fields. A mode that is neither field
            // navigates nowhere.
            if (mode == contactSelectorMode) {
                // Mémorise la clé du message dans les args
                args.putString("vvm_ccb_bks_ts", timestamp);

                app.getComponentRegistry().navigateWithArgs("/greeting/contactselector", args);

            } else if (mode == soundLibraryMode) {
                // Mémorise la clé du message dans les args
                args.putString("vvm_ccb_bks_ts", timestamp);

                app.getComponentRegistry().navigateWithArgs("/greeting/greetingSelectSoundLibrary", args);
            }
        }
    }

    /**
     * Positionne les éléments de la page en fonction du type de ligne et du mode.
     */
    private void applyCategoryState(Civility currentCivility, String mode, int contactsNumber) {

        if (null != planningModel) {
            int greetingIndex = planningModel.getIndex();
            if (currentCivility == Civility.M) {
                categoryLayout.setVisibility(View.VISIBLE);
                fixCategoryLayout.setVisibility(View.GONE);

                // Enum.valueOf throws IllegalArgumentException when the upper-cased mode matches
                // no Mode constant, and a null mode throws NullPointerException. Locale.US
                // keeps the upper-casing independent of the device language.
                Mode trace = Enum.valueOf(Mode.class, mode.toUpperCase(Locale.US));
                if (Mode.CREATE == trace) {
                    // par défaut
                    titleView.setText(R.string.vvm_greeting_title_mobile);
                    labelView.setText(R.string.create_greeting_label);
                    // Contacter ou planification
                    if (0 == greetingIndex || 1 == greetingIndex) {
                        // selectionne sur contacts
                        categoryContactCheck.setChecked(true);
                        selectCategory("who");
                        updateSelectionState();
                    } else if (2 == greetingIndex) {
                        categoryPlanningCheck.setChecked(true);
                        selectCategory("when");
                        refreshWhenViews();
                    }

                } else if (Mode.UPDATE == Enum.valueOf(Mode.class,
                        mode.toUpperCase(Locale.US))) {
                    // Update
                    titleView.setText(R.string.vvm_greeting_title_mobile);
                    labelView.setText(R.string.create_greeting_label);
                    // On sélectionne l'action en fonction de l'index
                    if (0 == greetingIndex || 1 == greetingIndex) {
                        // selectionne sur contacts
                        categoryContactCheck.setChecked(true);
                        selectCategory("who");
                        updateSelectionState();
                    } else if (2 == greetingIndex) {
                        categoryPlanningCheck.setChecked(true);
                        selectCategory("when");
                        refreshWhenViews();
                    }
                }

            } else if (currentCivility == Civility.F) {
                categoryLayout.setVisibility(View.GONE);
                fixCategoryLayout.setVisibility(View.VISIBLE);
                Mode trace = Enum.valueOf(Mode.class, mode.toUpperCase(Locale.US));
                if (Mode.CREATE == trace) {
                    // par défaut
                    titleView.setText(R.string.vvm_greeting_title_fix);
                    labelView.setText(R.string.create_greeting_label_short);
                    // For index 1 in creation, the default box is disabled and can no longer be
                    // toggled by the user.
                    if (1 == greetingIndex) {
                        fixCategoryDefaultCheck.setEnabled(false);
                    }
                } else if (Mode.UPDATE == Enum.valueOf(Mode.class,
                        mode.toUpperCase(Locale.US))) {
                    // Par défaut
                    titleView.setText(R.string.vvm_greeting_title_fix);
                    labelView.setText(R.string.create_greeting_label_short);

                } else {
                    // Modes other than CREATE and UPDATE return early, so the visibility of the
                    // unknown-contacts box is not updated.
                    return;
                }
                // Only fixed lines (Civility.F) reach this call; mobile lines never show the
                // unknown-contacts box.
                updateUnknownVisibility(contactsNumber);
            }
        }
    }

    /**
     * Change de modèle.
     * 
     * @param model
     */
    public void setPlanningModel(GreetingState model) {
        planningModel = model;
    }

    /**
     * Change les données de planning du modèle.
     * 
     * @param planning data
     */
    public void setPlanningData(GreetingData.PlanningData planning) {

        if (null != planningModel && null != planning) {

            planningModel.setPlanningData(planning);
        }
    }

    /**
     * Charge le modèle depuis les données du message d'accueil
     * 
     * @param data
     */
    public void loadGreetingData(GreetingData data) {

        if (null != planningModel) {

            // data must not be null; its planning, type and contact flags overwrite the whole
            // model.
            planningModel.setPlanningData(data.getPlanning());
            planningModel.setIndex(GreetingUtils.greetingTypeOf(data));
            planningModel.setPaused(GreetingContacts.hasAnyNumber(data.getContacts()));
            planningModel.setSelected(GreetingContacts.containsEmptyContact(data.getContacts()));
            planningModel.setSynced(data.isDefault());
        }
    }

    /**
     * @param data
     * @param theCivility
     * @param mode
     * @param contactsNumber
     */
    public void bind(GreetingData data, Civility theCivility, String mode, int contactsNumber) {

        // The key is stored first so every navigation started by the listeners below can pass it
        // on.
        timestamp = data.getGreetingKey();
        // Planning data must exist before applyCategoryState, because refreshWhenViews reads it
        // through the model.
        ensurePlanningData(data);
        // Listeners are bound before the state is applied, so the setChecked calls in
        // applyCategoryState run the category and recipient listeners and update the model index.
        bindListeners();
        // Applique les états en fonction du choix de la page
        applyCategoryState(theCivility, mode, contactsNumber);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Crée le menu contextuel
        MenuInflater inflater = new MenuInflater(activity);
        inflater.inflate(R.menu.contact_or_date_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the action mode that the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Nothing is reported once release has cleared the model.
        if (null != listener && null != mode && null != planningModel) {
            // Appel le presenteur
            listener.onActionSelected(mode, planningModel);
        }
        // Returning false leaves the item click unconsumed after the presenter is notified.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }

    /**
     * Libère les ressources occupées par la vue.
     */
    @Override
    public void release() {
        super.release();
        if (null != soundLibraryMode) {
            soundLibraryMode.finish();
        }
        if (null != contactSelectorMode) {
            contactSelectorMode.finish();
        }
        fixCategoryDefaultCheck.setOnCheckedChangeListener(null);
        fixCategoryUnknownCheck.setOnCheckedChangeListener(null);
        // After this, the model is null; the listeners below are detached so they cannot
        // dereference it.
        planningModel = null;

        categoryContactCheck.setOnCheckedChangeListener(null);
        categoryPlanningCheck.setOnCheckedChangeListener(null);
        whenDateLayout.setOnClickListener(null);
        whenTimeLayout.setOnClickListener(null);
        whenRecurrenceLayout.setOnClickListener(null);

        forContactCheck.setOnCheckedChangeListener(null);
        forHiddenContactsCheck.setOnCheckedChangeListener(null);
        forAllCheck.setOnCheckedChangeListener(null);
    }

    /**
     * Change le type de planning du modèle.
     * 
     * @param planningType
     */
    public void setPlanningType(int planningType) {

        if (null != planningModel) {

            planningModel.setIndex(planningType);
        }
    }

    /**
     * Sauvegarde le modèle dans l'état.
     */
    @Override
    public void onSaveState(Bundle outState) {

        if (null != planningModel) {

            // Saved before super so the model is in the bundle whatever the base class adds.
            outState.putSerializable("GREETING_SELECT_CONTACT_OR_DATE_DATA", planningModel);
        }
        super.onSaveState(outState);
    }

    /**
     * Garantit l'index et les données de planning du modèle
     * 
     * @param data
     */
    private void ensurePlanningData(GreetingData data) {
        if (null != planningModel) {

            // An index of 3 is replaced by the type derived from the greeting data. Other indexes
            // kept from the model win over the data.
            if (planningModel.getIndex() == 3) {
                planningModel.setIndex(GreetingUtils.greetingTypeOf(data));
            }
            // The model's own planning data is kept when present. Otherwise the greeting's data is
            // used, and a default is built only if both are null.
            if (null == planningModel.getPlanningData()) {
                planningModel.setPlanningData(data.getPlanning());

                if (null == planningModel.getPlanningData()) {
                    // Cas ou le planning n'est pas disponible, valeur par défaut
                    planningModel.setPlanningData(createDefaultPlanningData());
                }
            }
        }
    }

    /**
     * @param isChecked
     */
    protected void onFixDefaultChanged(boolean isChecked) {

        if (isChecked) {
            planningModel.setIndex(0);
            planningModel.setSynced(true);
            startActionMode();

        } else {
            planningModel.setSynced(false);
            finishActionModes();
        }
    }

    /**
     * Appelé sur action unknow user
     * 
     * @param isChecked
     */
    protected void onFixUnknownChanged(boolean isChecked) {

        if (isChecked) {
            planningModel.setIndex(1);
            planningModel.setSelected(true);
            planningModel.setSynced(false);
            startActionMode();

        } else {
            planningModel.setSelected(false);
            finishActionModes();
        }
    }

    /**
     * Crée le listener des catégories
     * 
     * @return listener
     */
    private CompoundButton.OnCheckedChangeListener createCategoryListener() {
        return new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (buttonView.getId() == categoryContactCheck.getId()) {
                        // Choix du contact
                        int theIndex = planningModel.isSynced() ? 0 : 1;
                        planningModel.setIndex(theIndex);
                        selectCategory("who");
                        updateSelectionState();
                        // The action mode opens only if some recipient flag is set. Otherwise the
                        // code falls through to finishActionModes.
                        if (planningModel.isPaused() || planningModel.isSelected()
                                || planningModel.isSynced()) {
                            startActionMode();
                            return;
                        }

                    } else if (buttonView.getId() == categoryPlanningCheck.getId()) {
                        // Index 2 marks a planning-based greeting, and the action mode is always
                        // opened for it.
                        planningModel.setIndex(2);
                        // Choix dans le calendrier
                        selectCategory("when");
                        refreshWhenViews();
                        startActionMode();
                        return;
                    } else {
                        // A checked box that is neither category leaves the action modes
                        // untouched.
                        return;
                    }
                } else {
                    // Si aucune catégorie n'est selectionnée, désactive le panneau
                    if (!(categoryContactCheck.isChecked() || categoryPlanningCheck.isChecked())) {
                        selectCategory("none");
                    }
                }
                // sans sélection active, masque le panneau
                finishActionModes();
            }
        };
    }

    /**
     * Crée le listener des destinataires
     * 
     * @return listener
     */
    private CompoundButton.OnCheckedChangeListener createForListener() {
        return new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (buttonView.getId() == forContactCheck.getId()) {
                        // Choosing a specific recipient clears "everyone". That fires this
                        // listener again with isChecked false and resets the synced flag.
                        forAllCheck.setChecked(false);
                        planningModel.setIndex(1);
                        planningModel.setPaused(true);
                        planningModel.setSynced(false);
                    }
                    else if (buttonView.getId() == forHiddenContactsCheck.getId()) {
                        forAllCheck.setChecked(false);
                        planningModel.setIndex(1);
                        planningModel.setSelected(true);
                        planningModel.setSynced(false);
                    }
                    else if (buttonView.getId() == forAllCheck.getId()) {
                        // Si on a coché tout le monde, on supprime les autres possibilités

                        forContactCheck.setChecked(false);
                        forHiddenContactsCheck.setChecked(false);

                        planningModel.setIndex(0);
                        planningModel.setPaused(false);
                        planningModel.setSelected(false);
                        planningModel.setSynced(true);
                    }
                    startActionMode();
                } else {
                    if (buttonView.getId() == forContactCheck.getId()) {
                        planningModel.setPaused(false);
                    }
                    else if (buttonView.getId() == forHiddenContactsCheck.getId()) {
                        planningModel.setSelected(false);
                    }
                    else if (buttonView.getId() == forAllCheck.getId()) {
                        planningModel.setSynced(false);
                    }
                    // S'il n'y a plus rien coché on ferme le panneau avec les contacts
                    if (!planningModel.isPaused() && !planningModel.isSelected()) {
                        finishActionModes();
                    } else {
                        startActionMode();
                    }
                }
            }

        };
    }

    /**
     * Click listener des dates
     * 
     * @return le listener
     */
    private View.OnClickListener createWhenClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                BaseApplication app = (VVMApplication) activity.getApplication();
                if (null != app) {
                    // Crée les paramètres de route
                    Bundle args = null;
                    switch (v.getId()) {
                    case R.id.vvm_select_contact_or_date_when_date_layout:
                        // Crée les args de transmission de la date
                        args = new Bundle();
                        // Each sub-screen receives the current planning data and the greeting key
                        // under the same argument names.
                        args.putParcelable("GREETING_PLANNING_DATA", planningModel.getPlanningData());
                        args.putString("vvm_ccb_bks_ts", timestamp);
                        // Navigue vers la vue des dates
                        app.getComponentRegistry().navigateWithArgs("/greeting/datesplot",
                                args);
                        break;

                    case R.id.vvm_select_contact_or_date_when_recurrence_layout:
                        // Crée les args de transmission de la date
                        args = new Bundle();
                        args.putParcelable("GREETING_PLANNING_DATA", planningModel.getPlanningData());
                        args.putString("vvm_ccb_bks_ts", timestamp);
                        // Navigue vers la vue de la récurrence
                        app.getComponentRegistry().navigateWithArgs("/greeting/recurrence",
                                args);
                        break;

                    case R.id.vvm_select_contact_or_date_when_time_layout:
                        // Crée les args de transmission de la date
                        args = new Bundle();
                        args.putParcelable("GREETING_PLANNING_DATA", planningModel.getPlanningData());
                        args.putString("vvm_ccb_bks_ts", timestamp);
                        // Navigue vers la vue des heures
                        app.getComponentRegistry().navigateWithArgs("/greeting/timesplot", args);
                        break;

                    default:
                        break;
                    }
                }
            }
        };
    }

    /**
     * Crée le planning data par défaut
     * 
     * @return le planning data
     */
    private GreetingData.PlanningData createDefaultPlanningData() {
        GreetingData.PlanningData planningData = new GreetingData.PlanningData();

        // Init les données
        initTimes();

        // Init date de debut du message
        planningData.setStartDate(dateMillis);
        // Init date de fin du message
        planningData.setEndDate(timeMillis);
        // Runs after the start and end dates are set, so only the time fields are reset here.
        planningData.resetTimes();

        return planningData;
    }

    /**
     * Ferme tous les actions modes ouverts
     */
    protected void finishActionModes() {
        // Both modes are finished when present; the fields keep their references afterwards.
        if (null != contactSelectorMode) {
            contactSelectorMode.finish();
        }
        if (null != soundLibraryMode) {
            soundLibraryMode.finish();
        }
    }

    @SuppressWarnings("deprecation")
    private void initTimes() {

        Time now = new Time();
        now.setToNow();
        // Clears hours, minutes and seconds so both values fall at local midnight of today; start
        // and end are therefore equal.
        now.set(0, 0, 0, now.monthDay, now.month, now.year);
        dateMillis = now.toMillis(false);
        timeMillis = now.toMillis(false);
    }

    /**
     * Crée les listener spécifiques
     */
    private void bindListeners() {

        // Les listeners des catégories
        CompoundButton.OnCheckedChangeListener theListener = createCategoryListener();
        // Les listeners forWho
        CompoundButton.OnCheckedChangeListener forWhoListener = createForListener();
        // Le listener des clics sur les dates
        View.OnClickListener theWhenListener = createWhenClickListener();
        // Lie au clicks
        categoryContactCheck.setOnCheckedChangeListener(theListener);
        categoryPlanningCheck.setOnCheckedChangeListener(theListener);
        whenDateLayout.setOnClickListener(theWhenListener);
        whenTimeLayout.setOnClickListener(theWhenListener);
        whenRecurrenceLayout.setOnClickListener(theWhenListener);
        // Lie pour avec le listener pour qui
        forContactCheck.setOnCheckedChangeListener(forWhoListener);
        forHiddenContactsCheck.setOnCheckedChangeListener(forWhoListener);
        forAllCheck.setOnCheckedChangeListener(forWhoListener);
    }

    /** Coche les destinataires selon le modèle */
    private void updateSelectionState() {
        if (null != planningModel) {
            if (planningModel.isSynced()) {
                forAllCheck.setChecked(true);

            } else {
                if (planningModel.isPaused()) {
                    forContactCheck.setChecked(true);
                }
                if (planningModel.isSelected()) {
                    forHiddenContactsCheck.setChecked(true);
                }
            }
        }
    }

    /**
     * mise à jour de la vue
     */
    private void refreshWhenViews() {

        if (null != planningModel) {

            // Si nous n'avons pas de données, on en crée une par défaut
            if (null == planningModel.getPlanningData()) {
                // When no planning data exists, the default is built. Building it also sets
                // dateMillis and timeMillis, so both branches leave the fields filled.
                planningModel.setPlanningData(createDefaultPlanningData());

            } else {
                // Défini les valeurs des data
                dateMillis = planningModel.getPlanningData().getStartDate();
                timeMillis = planningModel.getPlanningData().getEndDate();
            }

            // Formate le texte de la récurrence
            String recurrenceText;
            // Seul un masque de jours partiel donne une récurrence
            if (planningModel.getPlanningData().getDayMask() > 0
                    && planningModel.getPlanningData().getDayMask() < 127) {
                recurrenceText = PlanningFormatter.formatLowerWeekDays(context,
                        planningModel.getPlanningData());
            } else {
                recurrenceText = context.getString(R.string.no_recurrence);
            }
            whenRecurrenceText.setText(recurrenceText);

            // Formate le texte des dates
            String dateText = formatDate(dateMillis) + "\n" + formatTime(timeMillis);
            whenDateText.setText(dateText);

            // Mise à jour de la vue des heures
            String timeText = PlanningFormatter.formatPlanningRange(context, planningModel.getPlanningData());
            whenTimeText.setText(timeText);
        }
    }

    /**
     * @param datetime date en millisecondes
     * @return la date formatée
     */
    private String formatTime(long datetime) {

        Time dateTime = new Time();
        dateTime.set(datetime);

        return (String) DateFormat.format(PhoneNumbers.DATE_FORMAT, dateTime.toMillis(false));
    }

    /**
     * Ouvre le mode d'action correspondant à la sélection.
     */
    public void startActionMode() {

        if (null != planningModel && null != actionModeContainer) {
            // The contact selector opens only for index 1 with the paused flag set. Every other
            // state, including index 0, 2 or a selection of hidden contacts only, opens the sound
            // library mode.
            if (planningModel.getIndex() == 1 &&
                    planningModel.isPaused()) {
                // Ouvre sur le sélectionnaire contacts
                contactSelectorMode = actionModeHelper.startActionMode(this, actionModeContainer);

            } else {
                // Ouvre sur la selection des sons
                soundLibraryMode = actionModeHelper.startActionMode(this, actionModeContainer);
            }
        }
    }

    /**
     * Interface d'appel de retour de la selection du planning
     */
    public interface PlanningActionListener {
        /**
         * @param actionMode
         * @param greetingModel
         */
        public void onActionSelected(ActionMode actionMode, GreetingState greetingModel);

    }
}
