/*
 * Drives a multi-page software install wizard whose current state and lock owner live in static
 * fields, so every session and request shares one state and one lock. lock decides whether a
 * requesting session may drive the wizard and returns a code for the caller to act on. nextState
 * picks the next state from the table for the pressed button, runs the current state's exit
 * function, switches state, then runs the new state's enter function. An exit error leaves the
 * state unchanged. An enter error moves to INSTALL_ERROR once an install is under way and
 * otherwise steps back one page; reaching a completed state releases the lock.
 */
package com.cisco.iptplatform.util;

import com.cisco.iptplatform.actions.SoftwareInstallAction;
import com.cisco.iptplatform.forms.SoftwareInstallForm;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;

/**
 * Software Install state machine.  Singleton by design.
 *
 * The design follows:
 *
 * o Transition to the next state is determined by the current state and the action
 *   given (next, previous, finish, cancel, etc..)
 *
 * o It is possible that a state change may go to a different state depending on
 *   simple logic.  For example, clicking 'next' in checksum state will move between
 *   install options.
 *
 * o Each state may have one or more functions associated with entering/exiting the
 *   state.
 *
 * o Entering the state is responsible for calling the various **non-validation, non-JSP, non-Form
 *   related** side effects so that if the back button is hit before an install has been
 *   completed, we're not double-executing a function.
 *
 */
public class SoftwareInstallStateMachine {
    private static Log log = LogFactory.getLog( SoftwareInstallStateMachine.class.getName() );

    /**
     * Created lazily by instance(); the object carries no data of its own because all state is
     * static.
     */
    private static SoftwareInstallStateMachine instance = null;
    /**
     * Starts at SOURCE_ALL and is changed only through setState, so a fresh JVM opens the wizard
     * on its first page.
     */
    private static String state = SoftwareInstallStateMachine.SOURCE_ALL;
    /**
     * Session that holds the wizard lock; the empty string means unlocked, and lock grants it to
     * the first session that asks.
     */
    private static String sessionId = "";

    // States
    public static final String DEFAULT = "default";
    /**
     * State names are the keys of every lookup map below; DEFAULT is not a state the machine
     * enters but the fallback key used when a state has no entry of its own.
     */
    public static final String SOURCE_ALL = "sourceAll";
    public static final String FILE_LIST = "fileList";
    public static final String SELECT = "select";
    public static final String DOWNLOAD = "download";
    public static final String CHECKSUM = "checksum";
    public static final String CONFIRM_UPGRADE_VERSION = "confirmUpgradeVersion";
    public static final String CONFIRM_UPGRADE_REBOOT = "confirmUpgradeReboot";
    public static final String CONFIRM_OPTION_INSTALL = "confirmOptionInstall";
    public static final String OPTION_PROGRESS = "optionProgress";
    public static final String UPGRADE_PROGRESS = "upgradeProgress";
    public static final String OPTION_SUCCESS = "optionSuccess";
    public static final String UPGRADE_SUCCESS = "upgradeSuccess";
    public static final String INSTALL_ERROR = "installError";
    public static final String CANCEL = "warnCancelled";
    /**
     * Marker inside transition tables meaning "stay put": advanceState swaps it for the current
     * state, so the machine's state is never set to this value.
     */
    public static final String NO_CHANGE = "noChange";

    // Button names (transitions)
    public static final String ST_CANCEL = "cancel";
    /**
     * Submit parameter values; each selects one table in transitionMaps, and a name with no table
     * makes advanceState fall back to SOURCE_ALL.
     */
    public static final String ST_PREVIOUS = "previous";
    public static final String ST_NEXT = "next";
    public static final String ST_SHOW_STATUS = "showStatus";
    public static final String ST_NO_CHANGE = "noChange";
    public static final String ST_ASSUME_CONTROL = "assumeControl";
    public static final String ST_FINISH = "finish";
    public static final String ST_NEW = "new";

    // constant
    public static final String SPECIAL_CASE = "specialCase";

    // Transition tables
    private static HashMap transitionMaps = null;
    /**
     * Per-button maps from current state to next state; a table holding only a DEFAULT entry sends
     * every state to that one target.
     */
    private static HashMap cancelTransitions = null;
    private static HashMap previousTransitions = null;
    private static HashMap nextTransitions = null;
    private static HashMap showStatusTransitions = null;
    private static HashMap noChangeTransitions = null;
    private static HashMap assumeControlTransitions = null;
    private static HashMap finishTransitions = null;
    private static HashMap newTransitions = null;

    // Map from states to functions
    private static HashMap stateTransitionFunctions = null;

    // Functions
    private static final String ENTERING_STATE = "enter";
    /**
     * Selects which hook executeStateFunction calls; any other string calls neither hook and
     * yields no errors.
     */
    private static final String EXITING_STATE = "exit";

    // States that are in progress
    private static HashMap inProgressStates = null;

    // States that are complete
    private static HashMap completedStates = null;

    // State machine functions return values
    public static final int CONTINUE = 1;
    /**
     * Results of lock: CONTINUE lets the request proceed, NOT_OWNER means another session holds
     * the lock, JOIN_IN_PROGRESS means a non-owner is shown a running install for the first time.
     */
    public static final int NOT_OWNER = 2;
    public static final int JOIN_IN_PROGRESS = 3;

    // Transition tables
    static {

        // Cancel
        cancelTransitions = new HashMap();
        // Cancel from any state goes to CANCEL; pressing it again in CANCEL yields the same state,
        // which nextState treats as no change.
        cancelTransitions.put(DEFAULT, SoftwareInstallStateMachine.CANCEL);

        // Previous
        previousTransitions = new HashMap();
        // FILE_LIST and DOWNLOAD have no entry, so previous from them falls back to DEFAULT and
        // returns to SOURCE_ALL; progress, success, cancel and error states map to themselves so
        // going back cannot leave them.
        previousTransitions.put(DEFAULT, SoftwareInstallStateMachine.SOURCE_ALL);
        previousTransitions.put(SoftwareInstallStateMachine.SOURCE_ALL, SoftwareInstallStateMachine.SOURCE_ALL);
        previousTransitions.put(SoftwareInstallStateMachine.SELECT, SoftwareInstallStateMachine.SOURCE_ALL);
        previousTransitions.put(SoftwareInstallStateMachine.CHECKSUM, SoftwareInstallStateMachine.SELECT);
        previousTransitions.put(SoftwareInstallStateMachine.CONFIRM_UPGRADE_VERSION, SoftwareInstallStateMachine.CHECKSUM);
        previousTransitions.put(SoftwareInstallStateMachine.CONFIRM_UPGRADE_REBOOT, SoftwareInstallStateMachine.CONFIRM_UPGRADE_VERSION);
        previousTransitions.put(SoftwareInstallStateMachine.CONFIRM_OPTION_INSTALL, SoftwareInstallStateMachine.CHECKSUM);
        previousTransitions.put(SoftwareInstallStateMachine.OPTION_PROGRESS, SoftwareInstallStateMachine.OPTION_PROGRESS);
        previousTransitions.put(SoftwareInstallStateMachine.UPGRADE_PROGRESS, SoftwareInstallStateMachine.UPGRADE_PROGRESS);
        previousTransitions.put(SoftwareInstallStateMachine.OPTION_SUCCESS, SoftwareInstallStateMachine.OPTION_SUCCESS);
        previousTransitions.put(SoftwareInstallStateMachine.UPGRADE_SUCCESS, SoftwareInstallStateMachine.UPGRADE_SUCCESS);
        previousTransitions.put(SoftwareInstallStateMachine.CANCEL, SoftwareInstallStateMachine.CANCEL);
        previousTransitions.put(SoftwareInstallStateMachine.INSTALL_ERROR, SoftwareInstallStateMachine.INSTALL_ERROR);

        // Next
        nextTransitions = new HashMap();
        // CHECKSUM maps to SPECIAL_CASE, resolved at run time by specialCaseTransition; the
        // success, cancel and error states map to themselves, so next there changes nothing.
        nextTransitions.put(DEFAULT, SoftwareInstallStateMachine.SOURCE_ALL);
        nextTransitions.put(SoftwareInstallStateMachine.SOURCE_ALL, SoftwareInstallStateMachine.FILE_LIST);
        nextTransitions.put(SoftwareInstallStateMachine.FILE_LIST, SoftwareInstallStateMachine.SELECT);
        nextTransitions.put(SoftwareInstallStateMachine.SELECT, SoftwareInstallStateMachine.DOWNLOAD);
        nextTransitions.put(SoftwareInstallStateMachine.DOWNLOAD, SoftwareInstallStateMachine.CHECKSUM);
        nextTransitions.put(SoftwareInstallStateMachine.CHECKSUM, SPECIAL_CASE);
        nextTransitions.put(SoftwareInstallStateMachine.CONFIRM_UPGRADE_VERSION, SoftwareInstallStateMachine.CONFIRM_UPGRADE_REBOOT);
        nextTransitions.put(SoftwareInstallStateMachine.CONFIRM_UPGRADE_REBOOT, SoftwareInstallStateMachine.UPGRADE_PROGRESS);
        nextTransitions.put(SoftwareInstallStateMachine.CONFIRM_OPTION_INSTALL, SoftwareInstallStateMachine.OPTION_PROGRESS);
        nextTransitions.put(SoftwareInstallStateMachine.OPTION_PROGRESS, SoftwareInstallStateMachine.OPTION_SUCCESS);
        nextTransitions.put(SoftwareInstallStateMachine.UPGRADE_PROGRESS, SoftwareInstallStateMachine.UPGRADE_SUCCESS);
        nextTransitions.put(SoftwareInstallStateMachine.OPTION_SUCCESS, SoftwareInstallStateMachine.OPTION_SUCCESS);
        nextTransitions.put(SoftwareInstallStateMachine.UPGRADE_SUCCESS, SoftwareInstallStateMachine.UPGRADE_SUCCESS);
        nextTransitions.put(SoftwareInstallStateMachine.CANCEL, SoftwareInstallStateMachine.CANCEL);
        nextTransitions.put(SoftwareInstallStateMachine.INSTALL_ERROR, SoftwareInstallStateMachine.INSTALL_ERROR);

        // Show status
        showStatusTransitions = new HashMap();
        // Show status, no change and assume control all map to NO_CHANGE, so these buttons never
        // move the machine and run no exit or enter function.
        showStatusTransitions.put(DEFAULT, SoftwareInstallStateMachine.NO_CHANGE);

        // No Change
        noChangeTransitions = new HashMap();
        noChangeTransitions.put(DEFAULT, SoftwareInstallStateMachine.NO_CHANGE);

        // Assume control
        assumeControlTransitions = new HashMap();
        assumeControlTransitions.put(DEFAULT, SoftwareInstallStateMachine.NO_CHANGE);

        // Finish
        finishTransitions = new HashMap();
        // Finish and new send every state back to SOURCE_ALL; pressed while already on SOURCE_ALL
        // the state is unchanged, so no exit or enter function runs.
        finishTransitions.put(DEFAULT, SoftwareInstallStateMachine.SOURCE_ALL);

        // New
        newTransitions = new HashMap();
        newTransitions.put(DEFAULT, SoftwareInstallStateMachine.SOURCE_ALL);

        // Put into internal map
        transitionMaps = new HashMap();
        // Keyed by button name; advanceState looks up the table here first, then the state inside
        // it.
        transitionMaps.put(ST_CANCEL, cancelTransitions);
        transitionMaps.put(ST_PREVIOUS, previousTransitions);
        transitionMaps.put(ST_NEXT, nextTransitions);
        transitionMaps.put(ST_SHOW_STATUS, showStatusTransitions);
        transitionMaps.put(ST_NO_CHANGE, noChangeTransitions);
        transitionMaps.put(ST_ASSUME_CONTROL, assumeControlTransitions);
        transitionMaps.put(ST_FINISH, finishTransitions);
        transitionMaps.put(ST_NEW, newTransitions);
    }

    // State functions
    static {

        // Put state enter/exit functions here
        stateTransitionFunctions = new HashMap();
        // States with no entry here, such as the three confirm states, fall back to the DEFAULT
        // NoActionStateFunction. Each object is shared by every session, which is why
        // executeStateFunction resets its settings before each call.
        stateTransitionFunctions.put(DEFAULT, new NoActionStateFunction());
        stateTransitionFunctions.put(SoftwareInstallStateMachine.SOURCE_ALL, new SourceAllStateFunction());
        stateTransitionFunctions.put(SoftwareInstallStateMachine.FILE_LIST, new FileListStateFunction());
        stateTransitionFunctions.put(SoftwareInstallStateMachine.SELECT, new SelectStateFunction());
        stateTransitionFunctions.put(SoftwareInstallStateMachine.DOWNLOAD, new DownloadStateFunction());
        stateTransitionFunctions.put(SoftwareInstallStateMachine.CHECKSUM, new ChecksumStateFunction());
        stateTransitionFunctions.put(SoftwareInstallStateMachine.CANCEL, new CancelStateFunction());
        stateTransitionFunctions.put(SoftwareInstallStateMachine.OPTION_SUCCESS, new SuccessStateFunction());
        stateTransitionFunctions.put(SoftwareInstallStateMachine.UPGRADE_SUCCESS, new SuccessStateFunction());
        stateTransitionFunctions.put(SoftwareInstallStateMachine.UPGRADE_PROGRESS, new InstallStateFunction());
        stateTransitionFunctions.put(SoftwareInstallStateMachine.OPTION_PROGRESS, new InstallStateFunction());
        stateTransitionFunctions.put(SoftwareInstallStateMachine.INSTALL_ERROR, new InstallErrorStateFunction());
    }

    // Transitions that are actually special cases
    private String specialCaseTransition(String state, String transitionButton) {
        // Only next pressed on CHECKSUM is resolved, picking the option-install or upgrade
        // confirmation page; any other combination falls through and returns SOURCE_ALL.
        log.info("Special Case Transition: state = [" + state + "] transition = [" + transitionButton + "]");
        if (transitionButton.equals(ST_NEXT)) {
            if (state.equals(SoftwareInstallStateMachine.CHECKSUM)) {
                // A static call on the form class, since no form instance is in scope here, so the
                // choice does not depend on the form of the current request.
                if (SoftwareInstallForm.isOptionInstall()) {
                    return SoftwareInstallStateMachine.CONFIRM_OPTION_INSTALL;
                }
                else {
                    return SoftwareInstallStateMachine.CONFIRM_UPGRADE_VERSION;
                }
            }
        }

        // A case where SPECIAL_CASE is used, but the state machine is not in the correct state
        return SoftwareInstallStateMachine.SOURCE_ALL;
    }

    /**
     * True when the current state has an entry in inProgressStates; only the key's presence
     * matters, the stored value is never read.
     */
    private boolean inProgress() {
        Object obj = inProgressStates.get(getState());
        if (obj != null) {
            return true;
        }

        return false;
    }

    /**
     * Completed states are a subset of in-progress states; INSTALL_ERROR is in progress but not
     * completed, so reaching it does not release the lock.
     */
    private boolean completed() {
        Object obj = completedStates.get(getState());
        if (obj != null) {
            return true;
        }

        return false;
    }

    /**
     * Is the installation in progress.  This only checks that the install started.  It's possible
     * that we are on verify already.
     */
    static {
        // Covers the install, success, error and cancel states; lock uses it to let other sessions
        // watch, and nextState uses it to send an enter failure to INSTALL_ERROR instead of
        // stepping back.
        inProgressStates = new HashMap();
        inProgressStates.put(SoftwareInstallStateMachine.OPTION_PROGRESS, "true");
        inProgressStates.put(SoftwareInstallStateMachine.UPGRADE_PROGRESS, "true");
        inProgressStates.put(SoftwareInstallStateMachine.OPTION_SUCCESS, "true");
        inProgressStates.put(SoftwareInstallStateMachine.UPGRADE_SUCCESS, "true");
        inProgressStates.put(SoftwareInstallStateMachine.INSTALL_ERROR, "true");
        inProgressStates.put(SoftwareInstallStateMachine.CANCEL, "true");
    }

    /**
     * Is the software installation complete.
     */
    static {
        // Reaching any of these states, or staying in one, makes nextState release the lock.
        completedStates = new HashMap();
        completedStates.put(SoftwareInstallStateMachine.OPTION_SUCCESS, "true");
        completedStates.put(SoftwareInstallStateMachine.UPGRADE_SUCCESS, "true");
        completedStates.put(SoftwareInstallStateMachine.CANCEL, "true");
    }

    /**
     * Private so the only instance comes from instance().
     */
    private SoftwareInstallStateMachine() {
    }

    /**
     * Synchronized so two first calls at once cannot each create an object.
     */
    public static synchronized SoftwareInstallStateMachine instance() {
        if (instance == null) {
            instance = new SoftwareInstallStateMachine();
        }

        return instance;
    }

    /**
     * Returns a code rather than throwing; the form is only used to record whether a non-owner has
     * already seen the join notice.
     */
    public int lock(ActionForm form, String submitParam, String sessionIdentifier) {

        SoftwareInstallForm SoftwareInstallForm = (SoftwareInstallForm) form;
        log.info("Checking lock: current owner = [" + SoftwareInstallAction.trimSessionId(sessionId) + "] requesting ID = [" + SoftwareInstallAction.trimSessionId(sessionIdentifier) + "]");

        // If no one owns the lock, automatically grant it.
        if (sessionId.equals("")) {
            // The new owner then fails the not-owner test below and takes the final branch,
            // returning CONTINUE.
            sessionId = sessionIdentifier;
            log.info("New lock granted to [" + SoftwareInstallAction.trimSessionId(sessionId) + "]");
        }

        // Check if this session owns.
        if (sessionId.equals(sessionIdentifier) == false) {
            // A non-owner may watch a running install without taking the lock: its first request
            // marks the form and returns JOIN_IN_PROGRESS, and later requests with the same form
            // return CONTINUE.
            if (inProgress()) {
                if (SoftwareInstallForm.getJoinInProgressDisplayed()) {
                    return CONTINUE;
                }
                else {
                    log.info("Joining in progress.  Current lock = [" + SoftwareInstallAction.trimSessionId(sessionIdentifier) + "]");
                    SoftwareInstallForm.setJoinInProgressDisplayed(true);
                    return JOIN_IN_PROGRESS;
                }
            }

            // Assume control
            if (submitParam.equals(ST_ASSUME_CONTROL)) {
                // Taking control replaces the owner outright, but only when no install is in
                // progress, because that check returns first.
                sessionId = sessionIdentifier;
                log.info("Control granted to [" + SoftwareInstallAction.trimSessionId(sessionId) + "]");
                return CONTINUE;
            }

            // Otherwise, return nothing set
            log.info("Not the owner.  Current lock = [" + SoftwareInstallAction.trimSessionId(sessionIdentifier) + "]");
            // The request is refused and the lock stays with its current owner.
            return NOT_OWNER;
        }
        else {
            // The owner, including a session granted the lock just above, always proceeds.
            return CONTINUE;
        }
    }

    /**
     * Clears ownership so the next lock call from any session is granted; nextState calls it
     * whenever a completed state is reached.
     */
    public void unlock() {
        log.info("Session lock removed.");
        sessionId = "";
    }

    /**
     * Static value shared by all sessions, not per request.
     */
    public String getState() {
        return state;
    }

    /**
     * Called only from nextState, with a result of advanceState or INSTALL_ERROR.
     */
    private void setState(String s) {
        log.info("New state = [" + s + "]");
        state = s;
    }

    /**
     * Looks up the function for whatever the current state is, so nextState must call it before
     * setState for exit and after setState for enter.
     */
    private ActionErrors executeStateFunction(HashMap stateMap, ActionForm form, String function, boolean doValidate, String buttonName) {
        ActionErrors errorObj = null;

        // Get function
        StateFunction stateFuncObj = (StateFunction)stateMap.get(getState());
        // A state with no function of its own uses the DEFAULT entry.
        if (stateFuncObj == null) {
            stateFuncObj = (StateFunction)stateMap.get(DEFAULT);
        }

        // Safety
        if (stateFuncObj == null) {
            // Used only if the map has no DEFAULT entry either, so a function object is always
            // available.
            stateFuncObj = new NoActionStateFunction();
        }

        // The function objects are shared between calls, so all three settings are written every
        // time rather than left from the previous request.
        stateFuncObj.setValidate(doValidate);
        stateFuncObj.setSubmitParam(buttonName);

        // If cancel, then let the form know
        if (ST_CANCEL.equals(buttonName)) {
            // forceExit is true only for the cancel button, telling the function it is leaving
            // without a normal next or previous.
            stateFuncObj.setForceExit(true);
        }
        else {
            stateFuncObj.setForceExit(false);
        }

        log.info("Calling state function: class = [" + stateFuncObj.getClass().getName() + "] type = [" + function + "]");

        // The function string selects the hook; anything else leaves errorObj null.
        if (ENTERING_STATE.equals(function)) {
            errorObj = stateFuncObj.enter(form);
        }
        else if (EXITING_STATE.equals(function)) {
            errorObj = stateFuncObj.exit(form);
        }

        return errorObj;
    }

    private String advanceState(String buttonName) {
        // Result used when the button has no table, or when neither the state nor DEFAULT has an
        // entry in it.
        String newState = SoftwareInstallStateMachine.SOURCE_ALL;

        HashMap transitionMap = (HashMap)transitionMaps.get(buttonName);
        if (transitionMap != null) {
            // The state's own entry wins over DEFAULT; for example next on FILE_LIST gives SELECT,
            // while cancel on FILE_LIST has no own entry and uses DEFAULT, giving CANCEL.
            String maybeRet = (String) transitionMap.get(getState());
            if (maybeRet == null) {
                maybeRet = (String) transitionMap.get(DEFAULT);
            }

            if (maybeRet != null) {
                if (maybeRet.equals(SPECIAL_CASE)) {
                    // For example next on CHECKSUM gives CONFIRM_OPTION_INSTALL for an option
                    // install and CONFIRM_UPGRADE_VERSION otherwise.
                    newState = specialCaseTransition(getState(), buttonName);
                }
                else if (maybeRet.equals(SoftwareInstallStateMachine.NO_CHANGE)) {
                    // Resolving the marker to the current state lets nextState see "no change" by
                    // simple equality.
                    newState = getState();
                }
                else {
                    newState = maybeRet;
                }
            }
        }

        log.info("Advancing the state machine: submitParam = [" + buttonName + "] old state = [" + getState() + "] advance state = [" + newState + "]");
        return newState;
    }

    /**
     * Internal state change is based on button passed in
     */
    public ActionErrors nextState(boolean doValidate, String buttonName, ActionForm form) {
        ActionErrors errorObj = null;

        // Only computes the target; the state itself is not changed until the exit function
        // succeeds.
        String nextState = advanceState(buttonName);

        // No state change required
        if (getState().equals(nextState)) {
            // No exit or enter runs; for example cancel pressed on CANCEL maps back to CANCEL.
            log.info("No state changes required");

            // Cover the case where a cancel operation is run from the confirm warning screen
            if (completed()) {
                // Covers a repeated request in a completed state, such as cancel confirmed from
                // the warning page, so the lock is still released.
                unlock();
            }

            return errorObj;
        }

        // Exit function
        errorObj = executeStateFunction(stateTransitionFunctions, form, EXITING_STATE, doValidate, buttonName);
        // An exit error keeps the old state and skips the enter function, so the user stays on the
        // same page with the errors.
        if (errorObj != null) {
            log.info("errors encountered exiting state function");
            return errorObj;
        }

        // The state changes before the enter call so executeStateFunction finds the new state's
        // function.
        setState(nextState);

        // Enter function
        errorObj = executeStateFunction(stateTransitionFunctions, form, ENTERING_STATE, doValidate, buttonName);
        if (errorObj != null) {
            log.info("errors encountered entering state function");

            // inProgress now checks the new state; for example a failed enter into
            // UPGRADE_PROGRESS lands on INSTALL_ERROR.
            if (inProgress()) {
                setState(SoftwareInstallStateMachine.INSTALL_ERROR);
            }
            else {
                // Steps back from the new state, not to the old one; for example a failed enter
                // into CHECKSUM after next on DOWNLOAD goes to SELECT, the previous of CHECKSUM,
                // and SELECT's enter is not run.
                nextState = advanceState(ST_PREVIOUS);
                setState(nextState);
            }

            return errorObj;
        }

        // If finished, then release the lock
        if (completed()) {
            // Releases the lock as soon as a success or cancel state is entered.
            unlock();
        }

        // Null here means both exit and enter succeeded.
        return errorObj;

    }
}
