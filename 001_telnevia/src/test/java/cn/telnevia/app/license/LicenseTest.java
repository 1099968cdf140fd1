/*
 * Exercises the license checks of a trial install against a local server that refuses every
 * registration. setUp saves a license record installed 15 days earlier into a temporary workspace,
 * points the update checker at the server, and loads the license info once. That info object is
 * shared by all tests, and resetClock sets its install time to now before each one. The state and
 * day count read at load time are therefore kept in static fields. The tests move installTime to
 * switch between trial and expired states, count the queries the server received, and answer the
 * startup dialogs from a display timer.
 */
package cn.telnevia.app.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.telnevia.app.license.LicenseConstants.LicenseState;
import cn.telnevia.app.license.LicenseConstants.ServerResponse;
import cn.telnevia.cache.WorkspaceManager;
import cn.telnevia.mindmap.MapConstants;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.List;

import licenseserver.RefusingLicenseServer;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.BundleContext;

public class LicenseTest {

    /**
     * One day in milliseconds, held as a long so that products such as 22 * DAY are computed in
     * long arithmetic.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static RefusingLicenseServer server;
    private static Display display;
    private static LicenseInfo info;
    private static LicenseState loadedState;
    private static long loadedDays;
    /**
     * Reflected handle on the platform's context field, kept so tearDown can remove the proxy
     * installed in setUp.
     */
    private static Field platformContext;

    @BeforeClass
    public static void setUp() throws Exception {
        display = Display.getDefault();
        File workspace = Files.createTempDirectory("telnevia-license").toFile();
        ((WorkspaceManager) MapConstants.getTemplateStore()).setBaseDir(workspace.getAbsolutePath());

        LicenseInfo installed = new LicenseInfo();
        // Saved before getLicenseInfo runs, so the loaded record describes a trial that started 15
        // days earlier.
        installed.installTime = System.currentTimeMillis() - 15 * DAY;
        installed.save();

        server = new RefusingLicenseServer();
        // Set before the info is loaded and before any checker is built, so requests reach the
        // local refusing server.
        System.setProperty(UpdateChecker.UPDATE_URL_PROPERTY, server.getUrl());
        info = LicenseManager.getLicenseInfo();
        // Snapshot taken at load time, because resetClock changes info.installTime before every
        // test.
        loadedState = info.callType;
        loadedDays = LicenseManager.daysSince(info.installTime);

        // outside OSGi, Platform.getWS() (read by the dialog's fonts) needs a bundle context
        platformContext = InternalPlatform.class.getDeclaredField("context");
        platformContext.setAccessible(true);
        platformContext.set(InternalPlatform.getDefault(), Proxy.newProxyInstance(
                LicenseTest.class.getClassLoader(), new Class<?>[] { BundleContext.class },
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Only the "osgi.ws" property gets an answer, SWT's platform name; every
                        // other call on the proxy returns null.
                        if ("getProperty".equals(method.getName()) && "osgi.ws".equals(args[0])) {
                            return SWT.getPlatform();
                        }
                        return null;
                    }
                }));
    }

    @AfterClass
    public static void tearDown() throws Exception {
        // Removes the proxy from the platform before the server stops.
        platformContext.set(InternalPlatform.getDefault(), null);
        server.stop();
    }

    @Before
    public void resetClock() {
        info.installTime = System.currentTimeMillis();
    }

    @Test
    public void trialStatesFollowTheInstallDate() throws Exception {
        assertEquals(LicenseState.Try, loadedState);
        // The stored day count must equal a fresh daysSince computed for a time 15 days in the
        // past.
        assertEquals(LicenseManager.daysSince(System.currentTimeMillis() - 15 * DAY), loadedDays);

        UpdateChecker checker = new UpdateChecker();
        assertEquals(LicenseState.Try, LicenseManager.getLicenseState());
        // With the install time reset to now, all trial days remain.
        assertEquals(LicenseConstants.TRIAL_DAYS, checker.getDaysRemaining());

        info.installTime = System.currentTimeMillis() - 15 * DAY;
        assertEquals(LicenseState.Try, LicenseManager.getLicenseState());
        // Fifteen days in, 6 days remain; at 22 days the trial is expired.
        assertEquals(6, checker.getDaysRemaining());
        assertFalse(checker.isExpired());

        info.installTime = System.currentTimeMillis() - 22 * DAY;
        assertEquals(LicenseState.Expired, LicenseManager.getLicenseState());
        assertTrue(checker.isExpired());

        // An install time three days in the future is also treated as expired.
        info.installTime = System.currentTimeMillis() + 3 * DAY;
        assertEquals(LicenseState.Expired, LicenseManager.getLicenseState());

        assertFalse(LicenseManager.isLicensed());
    }

    @Test
    public void registrationIsRefusedByTheServer() {
        int before = server.getQueries().size();
        UpdateChecker checker = new UpdateChecker();
        // The second field is empty and the serial contains only letters.
        checker.submitRegistration("Jane Doe", "", "jane@example.com", "ZZZZZ-ZZZZZ-ZZZZZ-ZZZZZ-ZZZZZ");

        // The round trip succeeds; the refusal is read from getResponse and leaves hasPermission
        // false.
        assertTrue(checker.sendRequest());
        assertEquals(ServerResponse.Denied, checker.getResponse());
        assertFalse(LicenseManager.hasPermission());

        List<String> queries = server.getQueries();
        assertEquals(before + 1, queries.size());
        // The name is sent first in the query, base64-encoded by the info object.
        assertTrue(queries.get(before).startsWith("name=" + info.base64Encode("Jane Doe")));
    }

    @Test
    public void malformedSerialIsRefused() throws Exception {
        // Neither a 25-letter serial nor a mixed 25-character serial passes verification, and
        // isValidKey rejects a dashed key containing punctuation.
        assertFalse(LicenseManager.verifySerial("ZZZZZZZZZZZZZZZZZZZZZZZZZ"));
        assertFalse(LicenseManager.verifySerial("1234567890ABCDEFGHIJKLMNO"));
        assertFalse(new UpdateChecker().isValidKey("12345-67890-!!!!!-ABCDE-FGHIJ"));
    }

    @Test
    public void dialogSendsNothingForMalformedInput() {
        int before = server.getQueries().size();
        RegistrationDialog dialog = new RegistrationDialog(new UpdateChecker());
        // A non-blocking open returns at once, so the test can type into the fields and then pump
        // events with spin.
        dialog.setBlockOnOpen(false);
        dialog.open();
        try {
            dialog.getNameText().setText("Jane Doe");
            dialog.getEmailText().setText("jane@example");
            // Events are dispatched so the dialog's listeners validate the new text before the OK
            // button's state is read.
            spin();
            assertFalse(dialog.getButton(IDialogConstants.OK_ID).isEnabled());

            dialog.getEmailText().setText("jane@example.com");
            dialog.getSerialText().setText("ZZZZZZZZZZZZZZZZZZZZZZZZZ");
            spin();
            // The dialog inserts a dash after every five characters of the serial.
            assertEquals("ZZZZZ-ZZZZZ-ZZZZZ-ZZZZZ-ZZZZZ", dialog.getSerialText().getText());
            assertEquals(Messages.SnDialog_WrongSN, dialog.getErrorMessage());
            assertFalse(dialog.getButton(IDialogConstants.OK_ID).isEnabled());

            dialog.getSerialText().setText("");
            dialog.getNameText().setText("");
            spin();
            assertFalse(dialog.getButton(IDialogConstants.OK_ID).isEnabled());
        }
        finally {
            dialog.close();
        }
        // None of the invalid inputs reached the server.
        assertEquals(before, server.getQueries().size());
    }

    @Test
    public void startupAsksTheServerAndGoesOn() {
        int before = server.getQueries().size();
        info.name = "Jane Doe";
        DialogAnswers answers = new DialogAnswers();
        UpdateChecker checker = new UpdateChecker();
        // execute runs the startup check, and the DialogAnswers created just before it closes the
        // dialogs it opens from timer callbacks.
        checker.execute();
        answers.stop();

        assertFalse(checker.isUpdated());
        List<String> queries = server.getQueries();
        assertEquals(before + 1, queries.size());
        // Startup sends the current state as calltype, base64-encoded like the name.
        assertTrue(queries.get(before).contains("&calltype=" + info.base64Encode("Try")));
        assertFalse(LicenseManager.hasPermission());
        // the registration dialog shows the stored details and keeps them
        assertEquals("Jane Doe", answers.shownName);
        assertEquals("Jane Doe", info.name);
    }

    @Test
    public void agreementIsAskedOnceOnAFirstStart() {
        info.installTime = 0; // as loaded where no licence file is
        info.version = 0;
        DialogAnswers answers = new DialogAnswers();
        new UpdateChecker().execute();
        answers.stop();

        // Exactly one agreement dialog was answered, and after accepting it the state is the
        // trial.
        assertEquals(1, answers.agreements);
        assertEquals(LicenseState.Try, LicenseManager.getLicenseState());
    }

    @Test
    public void expiredTrialEndsTheProgramWhenItsDialogCloses() {
        info.installTime = System.currentTimeMillis() - 22 * DAY;
        DialogAnswers answers = new DialogAnswers();
        UpdateChecker checker = new UpdateChecker();
        checker.execute();
        answers.stop();

        // The registration dialog must have appeared for the expired trial before isUpdated turns
        // true.
        assertNotNull("no registration dialog", answers.shownName);
        assertTrue(checker.isUpdated());
    }

    /** Answers the dialogs of a start as a user does: "I Agree" to the agreement, closes the registration dialog. */
    private static class DialogAnswers implements Runnable {
        /**
         * Count of agreement dialogs accepted, and the name text read from the last registration
         * dialog seen, or null if none appeared.
         */
        int agreements;
        String shownName;

        DialogAnswers() {
            // Polls every 300 ms on the UI thread; the timer fires only while a display loop runs,
            // such as a dialog's own loop.
            display.timerExec(300, this);
        }

        public void run() {
            for (Shell shell : display.getShells()) {
                // Dialogs are found through the data each shell carries: an agreement is accepted
                // by pressing OK, and a registration dialog is read and then closed.
                if (shell.getData() instanceof LicenseDialog) {
                    agreements++;
                    ((LicenseDialog) shell.getData()).buttonPressed(IDialogConstants.OK_ID);
                }
                else if (shell.getData() instanceof RegistrationDialog) {
                    shownName = ((RegistrationDialog) shell.getData()).getNameText().getText();
                    shell.close();
                }
            }
            // Re-arms itself so that dialogs opening later are answered too.
            display.timerExec(300, this);
        }

        void stop() {
            // A delay of -1 cancels the pending timer run for this runnable.
            display.timerExec(-1, this);
        }
    }

    private static void spin() {
        // Twenty passes let events queued by the handlers of earlier events run as well; each pass
        // ends once no event is waiting.
        for (int i = 0; i < 20; i++) {
            while (display.readAndDispatch()) {
                // dispatch pending events
            }
        }
    }
}
