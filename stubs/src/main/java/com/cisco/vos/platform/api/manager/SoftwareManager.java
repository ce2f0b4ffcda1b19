/*
 * Stand-in for the host platform's software manager (not part of this project): the appliance's
 * installer as its programs call it. It works through the installer's scripts in
 * /usr/local/bin/base_scripts, the ones the web application's install wizard runs too:
 * file_list.sh lists the install files of a local directory or of a directory on an SFTP or FTP
 * server, upgrade_get_file.sh downloads the chosen one into /common/download, checksums and
 * checks it, upgrade_install.sh (upgrades) or locale_install.sh (options) installs it, and
 * sd_cancelInstall.sh stops the step that runs. The scripts write the upgrade log
 * (/var/log/install/install_log_<time>.log) and, on failure, the reason on their error output.
 * The stage, the owning session and the files found are kept in UpgradeState, so that every
 * session sees them; the remote server's password only in this process's memory. An upgrade file
 * is refused when its name gives no version, or a version that is not newer than the active
 * side's.
 */
package com.cisco.vos.platform.api.manager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import com.cisco.cpi.common.util.cmExecCommand;
import com.cisco.platform.install.iproduct.Product;
import com.cisco.vos.platform.api.element.UpgradeFile;

public class SoftwareManager {

    private static final String NONE = "upgrade.stage.none", DETERMINING = "upgrade.stage.determining.files",
            CONFIGURING = "upgrade.stage.configuring", DOWNLOADING = "upgrade.stage.downloading",
            CHECKSUMMING = "upgrade.stage.checksumming", VALIDATING = "upgrade.stage.validating",
            VALIDATED = "upgrade.stage.validated", INSTALLING = "upgrade.stage.installing",
            COMPLETED = "upgrade.stage.completed", CANCELLED = "upgrade.stage.cancelled", ERROR = "upgrade.stage.error";
    private static final List<String> RUNNING = Arrays.asList(DETERMINING, DOWNLOADING, CHECKSUMMING, VALIDATING,
            INSTALLING);
    private static final List<String> OVER = Arrays.asList(NONE, COMPLETED, CANCELLED, ERROR);

    private static final String WORK_DIR = "/var/log/install/";
    private static final String SCRIPTS = "/usr/local/bin/base_scripts/";
    private static final String LIST = WORK_DIR + "downloaded_versions";
    private static final String RESULTS = WORK_DIR + "upgrade-results.xml";
    private static final String OPTIONS_DIR = "/var/log/active/installed_options/";
    private static final String REJECT_NAME = "upgrade.reject.name", REJECT_VERSION = "upgrade.reject.version";

    /** The remote server's password given to the last listing, for the download. */
    private static String remotePassword = null;

    private final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
    private volatile boolean errors = false;

    private SoftwareManager() {
    }

    public static SoftwareManager getInstance() {
        return new SoftwareManager();
    }

    public void releaseInstance() {
        messages.clear();
    }

    // ---------------------------------------------------------------- the state every session sees

    /** The stage; while downloading, a running checksum or check of the file shows as its stage. */
    public static String getUpgradeStage() {
        String stage = stage(UpgradeState.read());
        if (DOWNLOADING.equals(stage) && new File(WORK_DIR + "fileAuth.pid").exists()) {
            return VALIDATING;
        }
        if (DOWNLOADING.equals(stage) && new File(WORK_DIR + "checksum.pid").exists()) {
            return CHECKSUMMING;
        }
        return stage;
    }

    /** The persisted state, or null when none is kept. */
    public static UpgradeState getUpgradeState() {
        return UpgradeState.read();
    }

    public static UpgradeFile getUpgradeFile() {
        UpgradeState s = UpgradeState.read();
        return s == null ? null : s.getUpgradeFile();
    }

    public static boolean isUpgradeBeingConfigured() {
        return Arrays.asList(DETERMINING, CONFIGURING, DOWNLOADING, CHECKSUMMING, VALIDATING, VALIDATED)
                .contains(getUpgradeStage());
    }

    public static boolean isUpgradeInProgress() {
        return INSTALLING.equals(getUpgradeStage());
    }

    /** True for the session that owns the upgrade, and for any session while none owns it. */
    public static boolean isUpgradeOwner(String session) {
        UpgradeState s = UpgradeState.read();
        String owner = s == null ? null : s.get(UpgradeState.OWNER);
        return owner == null || owner.equals(session);
    }

    /** The upgrade log from its start, or null when there is none yet. */
    public static BufferedReader getUpgradeLog() {
        try {
            return new BufferedReader(new FileReader(logName(UpgradeState.read())));
        } catch (IOException e) {
            return null;
        }
    }

    public String getUpgradeLogFileName() {
        return logName(UpgradeState.read());
    }

    // ---------------------------------------------------------------- the messages of the calls

    public boolean hasMessages() {
        return !messages.isEmpty();
    }

    /** The messages of the calls so far, which are then cleared. */
    public List<String> getMessageText(Locale locale) {
        synchronized (messages) {
            List<String> m = new ArrayList<String>(messages);
            messages.clear();
            return m;
        }
    }

    /** The text of a reject code. */
    public String getMessageText(Locale locale, String rejectCode) {
        if (REJECT_NAME.equals(rejectCode)) {
            return "The file name does not give the version of the upgrade.";
        }
        if (REJECT_VERSION.equals(rejectCode)) {
            return "The version is not newer than the active version " + activeVersion() + ".";
        }
        return rejectCode;
    }

    /** The last call succeeded. */
    public boolean isSuccess() {
        return !errors;
    }

    public boolean hasNoErrors() {
        return !errors;
    }

    // ---------------------------------------------------------------- the steps

    /** Makes the session the owner of a new upgrade, unless a step runs or, without override, another session owns it. */
    public synchronized void setInitialUpgradeStage(String session, boolean override) {
        begin();
        UpgradeState s = claim(session, override);
        if (s != null && RUNNING.contains(stage(s))) {
            error("The upgrade cannot be configured again while it is at " + stage(s) + ".");
        } else if (s != null) {
            s = new UpgradeState(new Properties());
            s.set(UpgradeState.OWNER, session);
            s.set(UpgradeState.STAGE, NONE);
            s.write();
        }
    }

    public void getValidUpgrades(String userName, String password, String directory, String server, String protocol,
            String session, boolean override) {
        remotePassword = password;
        list(session, override, directory, server, userName, protocol.replaceFirst("^protocol\\.", ""));
    }

    public void getValidUpgrades(String directory, String session, boolean override) {
        list(session, override, directory, null, null, "local");
    }

    /** Lists and sorts out the install files of the source: the configuring stage, or the error one when none is valid. */
    private synchronized void list(String session, boolean override, String dir, String server, String user,
            String method) {
        begin();
        if (claim(session, override) == null) {
            return;
        }
        boolean remote = !"local".equals(method);
        UpgradeState s = new UpgradeState(new Properties());
        s.set(UpgradeState.OWNER, session);
        s.set(UpgradeState.LOCATION, remote ? "remote" : "local");
        s.set(UpgradeState.PROTOCOL, remote ? "protocol." + method : null);
        s.set(UpgradeState.DIRECTORY, dir);
        s.set(UpgradeState.SERVER, server);
        s.set(UpgradeState.USER, user);
        s.set(UpgradeState.LOG, WORK_DIR + "install_log_"
                + new SimpleDateFormat("yyyy-MM-dd.HH.mm.ss").format(new Date()) + ".log");
        step(s, DETERMINING);
        List<String> argv = words("file_list.sh", "method=" + method, "source_dir=" + dir, "dest_file=" + LIST);
        if (remote) {
            argv.addAll(words("remote_host=" + server, "user_name=" + user));
        }
        if (!run(s, argv, remote)) {
            finish(s, ERROR);
            return;
        }
        String active = activeVersion();
        boolean valid = false;
        for (String name : lines(LIST)) {
            String code = rejectCode(new UpgradeFile(name), active);
            s.set(UpgradeState.FOUND + name, code);
            valid |= code.isEmpty();
        }
        if (!valid) {
            error("No valid upgrade or option files were found in " + (remote ? server + ":" : "") + dir + ".");
        }
        finish(s, valid ? CONFIGURING : ERROR);
    }

    public boolean validateRemoteUpgrade(String file, String session, boolean override) {
        return validate(file, session, override, true);
    }

    public boolean validateLocalUpgrade(String file, String session, boolean override) {
        return validate(file, session, override, false);
    }

    /** The file may be downloaded: a valid file of the listing, from that source. Otherwise the upgrade ends in error. */
    private synchronized boolean validate(String file, String session, boolean override, boolean remote) {
        begin();
        UpgradeState s = claim(session, override);
        if (s == null) {
            return false;
        }
        if (!CONFIGURING.equals(stage(s))) {
            error("No install files have been listed.");
        } else if (!"".equals(s.get(UpgradeState.FOUND + file))) {
            error(file + " is not one of the valid install files found.");
        } else if (remote != "remote".equals(s.getLocation())) {
            error(file + " was not listed from a " + (remote ? "remote" : "local") + " source.");
        } else if (remote && remotePassword == null) {
            error("The remote server's password is not known to this session: list the files again.");
        } else {
            s.set(UpgradeState.FILENAME, file);
            s.write();
            return true;
        }
        finish(s, ERROR);
        return false;
    }

    public UpgradeFile prepareRemoteUpgrade(String file, String session, boolean override) {
        return prepare(file, session, override);
    }

    public UpgradeFile prepareLocalUpgrade(String file, String session, boolean override) {
        return prepare(file, session, override);
    }

    /** Downloads, checksums and checks the file: the validated stage, or the error one. */
    private synchronized UpgradeFile prepare(String file, String session, boolean override) {
        begin();
        UpgradeState s = claim(session, override);
        if (s == null) {
            return null;
        }
        boolean remote = "remote".equals(s.getLocation());
        s.set(UpgradeState.FILENAME, file);
        step(s, DOWNLOADING);
        List<String> argv = words("upgrade_get_file.sh",
                "method=" + (remote ? s.getRemoteTransferProtocol().replaceFirst("^protocol\\.", "") : "local"),
                "source_dir=" + s.getDirectory(), "file_name=" + file, "dest_dir=" + UpgradeFile.DOWNLOAD_DIR);
        if (file.endsWith(".sgn")) {
            argv.add("signed_file");
        }
        if (remote) {
            argv.addAll(words("remote_host=" + s.getRemoteServer(), "user_name=" + s.getRemoteUserName()));
        }
        if (run(s, argv, remote)) {
            List<String> md5 = lines(UpgradeFile.DOWNLOAD_DIR + file + ".md5");
            String[] sum = md5.isEmpty() ? new String[0] : md5.get(0).split("= ", 2);
            s.set(UpgradeState.CHECKSUM, sum.length == 2 ? sum[1] : "");
            finish(s, VALIDATED);
        } else {
            finish(s, ERROR);
        }
        return s.getUpgradeFile();
    }

    /** Installs the checked file: an upgrade on the inactive side (then switches to it when reboot), or an option. */
    public synchronized void startUpgrade(String session, boolean override, boolean reboot) {
        begin();
        UpgradeState s = claim(session, override);
        if (s == null) {
            return;
        }
        if (!VALIDATED.equals(stage(s))) {
            error("No checked install file is ready to install.");
            return;
        }
        UpgradeFile f = s.getUpgradeFile();
        step(s, INSTALLING);
        run(s, words("sd_cancelInstall.sh", "INSTALL", logName(s)), false);
        List<String> argv;
        if (f.isUpgradeFile()) {
            argv = words("upgrade_install.sh", "version=" + f.getVersion(), "dest_dir=" + UpgradeFile.DOWNLOAD_DIR,
                    "work_dir=" + WORK_DIR);
            if (reboot) {
                argv.add("boot");
            }
            argv.add("prefix=" + f.getName().substring(0, f.getName().indexOf(f.getVersion())));
        } else {
            argv = words("locale_install.sh", "--taos-locale-op", "install", "--taos-rpm-file",
                    UpgradeFile.DOWNLOAD_DIR + f.getPostValidatedFilename(), "--taos-basepath", "/usr/local/bin",
                    "--taos-logfile", logName(s), "--taos-resultfile", RESULTS, "--taos-optionsdir", OPTIONS_DIR);
        }
        finish(s, run(s, argv, false) ? COMPLETED : ERROR);
    }

    /** Stops the step that runs, and ends the upgrade. */
    public synchronized void cancelUpgrade() {
        begin();
        UpgradeState s = UpgradeState.read();
        if (OVER.contains(stage(s))) {
            messages.add("There is no upgrade to cancel.");
            return;
        }
        run(s, words("sd_cancelInstall.sh", "CANCEL", logName(s)), false);
        s = UpgradeState.read();
        s.set(UpgradeState.STAGE, CANCELLED);
        s.set(UpgradeState.OWNER, null);
        s.set(UpgradeState.PID, null);
        s.write();
    }

    /** A step that is said to run but whose process has ended ends the upgrade in error. */
    public synchronized void validateUpgradeProcess() {
        begin();
        UpgradeState s = UpgradeState.read();
        String pid = s == null ? null : s.get(UpgradeState.PID);
        if (RUNNING.contains(stage(s)) && pid != null && !new File("/proc/" + pid).exists()) {
            error("The upgrade step that was running (process " + pid + ") stopped before it ended.");
            s.set(UpgradeState.STAGE, ERROR);
            s.set(UpgradeState.OWNER, null);
            s.set(UpgradeState.PID, null);
            s.write();
        }
    }

    // ---------------------------------------------------------------- helpers

    private void begin() {
        messages.clear();
        errors = false;
    }

    private void error(String message) {
        messages.add(message);
        errors = true;
    }

    /** The state, taken over by the session when it may act (it owns the upgrade, none does, or override); else null. */
    private UpgradeState claim(String session, boolean override) {
        UpgradeState s = UpgradeState.read();
        if (s == null) {
            s = new UpgradeState(new Properties());
        }
        if (!override && !isUpgradeOwner(session)) {
            error("Another session owns the upgrade.");
            return null;
        }
        s.set(UpgradeState.OWNER, session);
        return s;
    }

    private static String stage(UpgradeState s) {
        return s == null || s.get(UpgradeState.STAGE) == null ? NONE : s.get(UpgradeState.STAGE);
    }

    private static String logName(UpgradeState s) {
        return s == null || s.get(UpgradeState.LOG) == null ? "" : s.get(UpgradeState.LOG);
    }

    /** Starts a step in this process. */
    private static void step(UpgradeState s, String stage) {
        s.set(UpgradeState.STAGE, stage);
        s.set(UpgradeState.PID, ManagementFactory.getRuntimeMXBean().getName().split("@")[0]);
        s.write();
    }

    /** Ends a step in the stage, unless the upgrade was canceled meanwhile; an upgrade that is over has no owner. */
    private static void finish(UpgradeState s, String stage) {
        if (CANCELLED.equals(stage(UpgradeState.read()))) {
            return;
        }
        s.set(UpgradeState.STAGE, stage);
        s.set(UpgradeState.PID, null);
        if (OVER.contains(stage)) {
            s.set(UpgradeState.OWNER, null);
        }
        s.write();
    }

    /** Runs an installer script through sudo with the upgrade log; false, with its reason, when it fails. */
    private boolean run(UpgradeState s, List<String> argv, boolean remote) {
        List<String> cmd = new ArrayList<String>(argv);
        cmd.set(0, SCRIPTS + argv.get(0));
        cmd.add(0, "sudo");
        List<String> env = words("ILOG_CONTEXT=Upgrade", "ILOG_FILE=" + logName(s), "ILOG_RESULTS_FILE=" + RESULTS);
        if (remote) {
            env.add("TAOS_PASSWORD=" + (remotePassword == null ? "" : remotePassword));
        }
        cmExecCommand exec = new cmExecCommand();
        exec.exec(cmd.toArray(new String[0]), env.toArray(new String[0]));
        if (exec.getReturnValue() != 0) {
            error(exec.getError().trim().length() > 0 ? exec.getError().trim() : argv.get(0) + " failed.");
        }
        return exec.getReturnValue() == 0;
    }

    private static List<String> words(String... w) {
        return new ArrayList<String>(Arrays.asList(w));
    }

    private static List<String> lines(String file) {
        List<String> lines = new ArrayList<String>();
        try {
            for (String line : Files.readAllLines(new File(file).toPath())) {
                if (line.trim().length() > 0) {
                    lines.add(line.trim());
                }
            }
        } catch (IOException e) {
            // no file, no lines
        }
        return lines;
    }

    private static String activeVersion() {
        Product p = new Product();
        Vector<String> products = p.getProducts();
        String v = products.isEmpty() ? null : p.getActiveProductVersion(products.get(0));
        return v == null ? "" : v;
    }

    private static String rejectCode(UpgradeFile f, String active) {
        if (!f.isUpgradeFile()) {
            return "";
        }
        if (f.getVersion().isEmpty()) {
            return REJECT_NAME;
        }
        return compareVersions(f.getVersion(), active) > 0 ? "" : REJECT_VERSION;
    }

    /** Compares versions such as 10.5.2.10000-5 part by part, as numbers. */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("[.-]"), y = b.split("[.-]");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long d = part(x, i) - part(y, i);
            if (d != 0) {
                return d < 0 ? -1 : 1;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        return i < parts.length && parts[i].matches("\\d{1,18}") ? Long.parseLong(parts[i]) : 0;
    }
}
