/*
 * Four outcomes of the survey prompt, from toast timeout to store redirect.
 */
package app.api;

/**
 * User actions on the NPS survey.
 */
public enum NpsAction {
    TIMEOUT_PARTICIPATE_TOAST,
    DISMISS_PARTICIPATE_TOAST,
    DISMISS_NPS_SCREEN,
    REDIRECT_TO_STORE
}
