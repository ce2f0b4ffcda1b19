/*
 * Stand-in for the platform's backup and restore library, the CLI's link to the backup master
 * agent (not part of this project; the agent is not rebuilt). It does the agent's work on this
 * machine only, with the agent's state in files of the stand-in appliance:
 * - /usr/local/platform/conf/drf/features.conf: the registered features, one component a line,
 *   "FEATURE COMPONENT path...", all on this server (LocalHostName of platformConfig.xml);
 * - /usr/local/platform/drf/: devices.xml, schedules.xml, features.xml (the configured features),
 *   history.xml and status.xml (the last or the running job), written with XStream, and lock (held
 *   while a process rewrites status.xml);
 * - /var/log/active/platform/drf/log/: a log of each component's part of a job.
 * A backup writes a tar of the chosen features' files, with a manifest (server, system version,
 * security password, features, components and their files), and a .sha1 file beside it, to the
 * device: a directory here (LOCAL), a directory on an SFTP server through sftp and sshpass
 * (NETWORK) or a tape device file (TAPE, one archive); it keeps the device's number of backup sets.
 * A restore reads an archive back and puts the chosen features' files back in place. A job runs to
 * its end inside the call, marked as running in status.xml meanwhile for other CLI sessions (which
 * may ask to cancel a backup before it is sent). Schedules are kept, enabled and disabled, but no
 * daemon fires them.
 */
package com.cisco.cpi.drf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.lang.management.ManagementFactory;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.function.Supplier;

import org.apache.log4j.Logger;

import com.cisco.cpi.common.util.cmExecCommand;
import com.cisco.platform.install.iproduct.Product;
import com.cisco.vos.platform.api.manager.PlatformConfig;
import com.thoughtworks.xstream.XStream;

/**
 * Every public method rereads its state from the XStream files through load, which gives the
 * supplied empty value when a file is missing or unreadable, and writes through save, which writes
 * a temporary file and then moves it into place in one step. A job counts as running only while
 * status.xml says RUNNING and the process id stored in owner still has a /proc entry, so a job
 * left behind by a dead process no longer blocks a new one. fnBackup and fnRestore record each
 * component's outcome with Job.component, and then Job.finish writes the component logs, saves the
 * final status under the lock file and appends a history record. Request-style results report a
 * failure through fail, which sets m_iResponse to 1 and sets the error text.
 */
public class drfConfigLibrary {

    static final String FEATURES = "/usr/local/platform/conf/drf/features.conf";
    static final String STATE = "/usr/local/platform/drf/";
    static final String LOGS = "/var/log/active/platform/drf/log/";
    static final String MANIFEST = "drf-manifest.properties";
    static final String WIZARD = "/usr/local/bin/base_scripts/InstallWizard";
    static final String PASSWORD_DIFFERS = "Security password is different from the one used for backup or the "
            + "Encrypted password has been tampered with. Restore will halt.";
    static final String UPDATED = "Update successful";
    static final String SUCCESS = "Success";
    static final String PID = ManagementFactory.getRuntimeMXBean().getName().split("@")[0];

    private final Logger log;

    /** The log4j configuration is the caller's; a null logger gets this class's. */
    public drfConfigLibrary(Logger log, String log4jConfig) {
        this.log = log != null ? log : Logger.getLogger(drfConfigLibrary.class);
    }

    // ------------------------------------------------------------------ devices

    /** The device names, or null when there is none. */
    public String[] fnGetDeviceListNames(msgSubResponseBase res) {
        Set<String> names = devices().keySet();
        return names.isEmpty() ? null : names.toArray(new String[names.size()]);
    }

    public msgSubShowDestination_RES fnGetDestination(String name) {
        msgSubShowDestination_RES res = new msgSubShowDestination_RES();
        res.m_Destination = name == null ? null : devices().get(name.trim());
        if (res.m_Destination == null) {
            fail(res, "The device " + name + " does not exist");
        }
        return res;
    }

    public msgSubShowDeviceList_RES fnGetDeviceList(msgSubShowDeviceList_REQ req) {
        msgSubShowDeviceList_RES res = new msgSubShowDeviceList_RES();
        res.m_vStorageLocations = devices();
        return res;
    }

    /** Saves a new device; a network device's directory must be reachable with its user. */
    public String fnSaveDestination(msgSubUpdateDestination_REQ req) {
        drfDeviceObject_v06_0 d = req.m_Device;
        LinkedHashMap<String, drfDeviceObject_v06_0> devices = devices();
        for (String n : devices.keySet()) {
            if (n.equalsIgnoreCase(d.storagelocationname)) {
                return "The backup device " + n + " already exists";
            }
        }
        if (isType(d, "NETWORK")) {
            try {
                sftp(d);
            } catch (IOException e) {
                return "Cannot reach the directory " + d.devicepath + " on " + d.hostname + ": " + e.getMessage();
            }
        }
        devices.put(d.storagelocationname, d);
        save("devices.xml", devices);
        return UPDATED;
    }

    /** Deletes the named devices (nulls are skipped); results names those that schedules use. */
    public msgSubDeleteDestination_RES fnDeleteSelectedDestination(String[] names, String clientHost, String user) {
        msgSubDeleteDestination_RES res = new msgSubDeleteDestination_RES();
        LinkedHashMap<String, drfDeviceObject_v06_0> devices = devices();
        Collection<drfScheduleObject_v06_0> schedules = schedules().values();
        int deleted = 0;
        for (String name : names) {
            if (name == null) {
                continue;
            }
            List<String> users = new ArrayList<String>();
            for (drfScheduleObject_v06_0 s : schedules) {
                if (s.deviceId.equalsIgnoreCase(name)) {
                    users.add(s.ID);
                }
            }
            if (!users.isEmpty()) {
                res.results.put(name, join(users, ","));
            } else if (devices.remove(name) != null) {
                deleted++;
            }
        }
        save("devices.xml", devices);
        log.info(user + " from " + clientHost + " deleted " + deleted + " backup device(s)");
        if (deleted == 0) {
            fail(res, res.results.isEmpty() ? "No such device" : "The devices are used by schedules");
        }
        return res;
    }

    // ------------------------------------------------------------------ schedules

    public msgSubShowSchedule_RES fnGetSchedule() {
        msgSubShowSchedule_RES res = new msgSubShowSchedule_RES();
        res.m_Schedules = schedules();
        return res;
    }

    public String fnSaveSchedule(msgSubUpdate_Schedule_REQ req) {
        LinkedHashMap<String, drfScheduleObject_v06_0> schedules = schedules();
        schedules.put(req.m_Schedule.ID, req.m_Schedule);
        save("schedules.xml", schedules);
        log.info(req.UserID + " from " + req.ClientIP + " saved the schedule " + req.m_Schedule.ID);
        return UPDATED;
    }

    public String fnEnableSchedule(msgSubEnableScheduler_REQ req) {
        return enable(req.scheduleIds, true);
    }

    public String fnDisableSchedule(msgSubDisableScheduler_REQ req) {
        return enable(req.scheduleIds, false);
    }

    private String enable(Set<String> ids, boolean on) {
        LinkedHashMap<String, drfScheduleObject_v06_0> schedules = schedules();
        for (String id : ids) {
            if (!schedules.containsKey(id)) {
                return "The schedule " + id + " does not exist";
            }
            schedules.get(id).m_bEnabled = on;
        }
        save("schedules.xml", schedules);
        return SUCCESS;
    }

    public msgSubDeleteSchedule_RES fnDeleteSelectedSchedules(msgSubDeleteSchedule_REQ req) {
        msgSubDeleteSchedule_RES res = new msgSubDeleteSchedule_RES();
        LinkedHashMap<String, drfScheduleObject_v06_0> schedules = schedules();
        for (String id : req.scheduleList) {
            if (schedules.remove(id) == null) {
                fail(res, "The schedule " + id + " does not exist");
            }
        }
        save("schedules.xml", schedules);
        return res;
    }

    // ------------------------------------------------------------------ features

    public msgSubGetRegObj_RES fnGetRegistration() {
        msgSubGetRegObj_RES res = new msgSubGetRegObj_RES();
        res.m_reg = new drfRegObject();
        for (Map.Entry<String, LinkedHashMap<String, List<String>>> f : registered().entrySet()) {
            res.m_reg.m_FeatureList.add(feature(f.getKey(), server(), f.getValue().keySet()));
        }
        return res;
    }

    /** The registered feature names, in sArrRegFeatures. */
    public msgSubListFeatures_RES fnGetRegFeatures() {
        msgSubListFeatures_RES res = new msgSubListFeatures_RES();
        res.sArrRegFeatures = registered().keySet().toArray(new String[0]);
        return res;
    }

    public String fnSaveFeatures(msgSubConfig_Features_REQ req) {
        for (String f : req.m_sFeatureList) {
            if (name(registered().keySet(), f) == null) {
                return "The feature " + f + " is not registered";
            }
        }
        save("features.xml", new Vector<String>(req.m_sFeatureList));
        return UPDATED;
    }

    private static drfFeatureObject_v06_0 feature(String name, String server, Collection<String> components) {
        drfFeatureObject_v06_0 f = new drfFeatureObject_v06_0();
        f.FeatureName = name;
        drfServerObject s = new drfServerObject();
        s.ServerName = server;
        for (String c : components) {
            drfComponentObject_v06_0 o = new drfComponentObject_v06_0();
            o.ComponentName = c;
            s.vComponentObject.add(o);
        }
        f.vServerObject.add(s);
        return f;
    }

    /** The registered features: feature, then component, then its files, in file order. */
    private LinkedHashMap<String, LinkedHashMap<String, List<String>>> registered() {
        LinkedHashMap<String, LinkedHashMap<String, List<String>>> reg =
                new LinkedHashMap<String, LinkedHashMap<String, List<String>>>();
        try {
            for (String line : Files.readAllLines(new File(FEATURES).toPath(), StandardCharsets.UTF_8)) {
                List<String> w = split(line.startsWith("#") ? "" : line);
                if (w.size() >= 2) {
                    if (!reg.containsKey(w.get(0))) {
                        reg.put(w.get(0), new LinkedHashMap<String, List<String>>());
                    }
                    reg.get(w.get(0)).put(w.get(1), w.subList(2, w.size()));
                }
            }
        } catch (IOException e) {
            log.error("cannot read " + FEATURES, e);
        }
        return reg;
    }

    // ------------------------------------------------------------------ jobs: state

    /** "" when idle, else the running job's operation (Backup or Restore). */
    public String fnSystemBusy() {
        drfStatusObject s = status();
        return s != null && running(s) ? s.m_sMode : "";
    }

    /** The last job's status (0), or the running one's (2). */
    public msgSubShow_Status_RES fnGetStatus(msgSubShow_Status_REQ req) {
        msgSubShow_Status_RES res = new msgSubShow_Status_RES();
        res.m_Status = status();
        if (res.m_Status != null && running(res.m_Status)) {
            res.m_iResponse = 2;
        }
        return res;
    }

    public msgSubShowHistory_RES fnGetHistory(msgSubShowHistory_REQ req) {
        msgSubShowHistory_RES res = new msgSubShowHistory_RES();
        res.m_vHistoryJobs = new Vector<drfHistoryObject>();
        for (drfHistoryObject h : load("history.xml", new Vector<drfHistoryObject>())) {
            if (h.type.equals(req.m_iType == 0 ? "Backup" : "Restore")) {
                res.m_vHistoryJobs.add(h);
            }
        }
        return res;
    }

    /** Asks the running backup to stop before it sends its archive. */
    public String fnCancelBackup(String clientHost, String user) {
        return locked(() -> {
            drfStatusObject s = status();
            if (s == null || !running(s) || !"Backup".equals(s.m_sMode)) {
                return "No backup operation is in progress";
            }
            s.m_CancelProgress = true;
            save("status.xml", s);
            log.info(user + " from " + clientHost + " cancelled the backup " + s.m_sTARFile);
            return SUCCESS;
        });
    }

    private drfStatusObject status() {
        return load("status.xml", (drfStatusObject) null);
    }

    private static boolean running(drfStatusObject s) {
        return "RUNNING".equals(s.m_sResult) && s.owner != null && new File("/proc/" + s.owner).exists();
    }

    /** A job: its status in status.xml, its components' logs and, at its end, its history record. */
    private class Job {
        final drfStatusObject s = new drfStatusObject();
        final String stamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
        final Map<drfComponentObject_v06_0, String> logs = new LinkedHashMap<drfComponentObject_v06_0, String>();

        Job(String mode, String tar, drfDeviceObject_v06_0 d) {
            s.m_sMode = mode;
            s.m_sResult = "RUNNING";
            s.m_sTARFile = tar;
            s.m_sStorageLocation = new drfDeviceObject_v06_0();
            s.m_sStorageLocation.storagelocationname = d.storagelocationname;
            s.m_sStorageLocation.devicetype = d.devicetype;
            s.m_sStorageLocation.devicepath = d.devicepath;
            s.owner = PID;
            save("status.xml", s);
        }

        /** A component's part done: its error, or null and what it did. */
        void component(String feature, String component, String error, String done) {
            drfFeatureObject_v06_0 f = null;
            for (drfFeatureObject_v06_0 x : s.m_FeatureArray) {
                f = x.FeatureName.equals(feature) ? x : f;
            }
            if (f == null) {
                f = feature(feature, server(), Collections.<String>emptyList());
                s.m_FeatureArray.add(f);
            }
            drfComponentObject_v06_0 c = new drfComponentObject_v06_0();
            c.ComponentName = component;
            c.m_dStartTime = new Date();
            c.Status = error == null ? "SUCCESS" : "ERROR";
            c.LogLocation = LOGS + stamp + "_" + s.m_sMode.toLowerCase() + "_" + feature + "_" + component + ".log";
            f.vServerObject.get(0).vComponentObject.add(c);
            logs.put(c, error == null ? done : error);
            if (error != null) {
                s.m_sError = error;
            }
        }

        boolean cancelled() {
            drfStatusObject now = status();
            return now != null && now.m_CancelProgress;
        }

        /** Ends the job, failed with the error when there is one. */
        void finish(String error) {
            boolean cancelled = cancelled();
            s.m_sError = error != null ? error : s.m_sError;
            s.m_sResult = cancelled ? "CANCELLED" : s.m_sError.length() > 0 ? "ERROR" : "SUCCESS";
            s.Percentage = 100;
            new File(LOGS).mkdirs();
            for (Map.Entry<drfComponentObject_v06_0, String> l : logs.entrySet()) {
                if (error != null || cancelled) {
                    l.getKey().Status = s.m_sResult;
                }
                try {
                    Files.write(new File(l.getKey().LogLocation).toPath(),
                            (l.getValue() + "\n").getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    log.error("cannot write " + l.getKey().LogLocation, e);
                }
            }
            locked(() -> {
                save("status.xml", s);
                return null;
            });
            drfHistoryObject h = new drfHistoryObject();
            h.type = s.m_sMode;
            h.tarname = s.m_sTARFile;
            h.destination = s.m_sStorageLocation;
            h.timestamp = new Date().toString();
            h.status = s.m_sResult;
            h.backupType = "Backup".equals(s.m_sMode) ? "MANUAL" : null;
            for (drfFeatureObject_v06_0 f : s.m_FeatureArray) {
                drfFeatureObject_v06_0 named = new drfFeatureObject_v06_0();
                named.FeatureName = f.FeatureName;
                h.vFeatures.add(named);
            }
            Vector<drfHistoryObject> history = load("history.xml", new Vector<drfHistoryObject>());
            history.add(h);
            save("history.xml", history);
        }
    }

    // ------------------------------------------------------------------ jobs: backup

    /** Backs the features up to the device; "Success" once the job has run (see the status). */
    public String fnBackup(String[] features, String deviceName, String clientHost, String user) {
        String busy = fnSystemBusy();
        if (busy.length() > 0) {
            return busy + " operation currently in progress";
        }
        drfDeviceObject_v06_0 d = devices().get(deviceName.trim());
        if (d == null) {
            return "The device " + deviceName + " does not exist";
        }
        LinkedHashMap<String, LinkedHashMap<String, List<String>>> reg = registered();
        List<String> chosen = new ArrayList<String>();
        for (String f : features) {
            String name = name(reg.keySet(), f.trim());
            if (name == null) {
                return "The feature " + f.trim() + " is not registered";
            }
            if (!chosen.contains(name)) {
                chosen.add(name);
            }
        }
        log.info(user + " from " + clientHost + " backs up " + chosen + " to " + d.storagelocationname);
        String tarName = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date()) + ".tar";
        Job job = new Job("Backup", tarName, d);
        Properties m = new Properties();
        m.setProperty("tarname", tarName);
        m.setProperty("server", server());
        m.setProperty("version", version());
        m.setProperty("security", securityPassword());
        m.setProperty("features", join(chosen, " "));
        List<String> members = new ArrayList<String>();
        for (String f : chosen) {
            m.setProperty(f, join(reg.get(f).keySet(), " "));
            for (Map.Entry<String, List<String>> c : reg.get(f).entrySet()) {
                List<String> files = new ArrayList<String>();
                for (String p : c.getValue()) {
                    if (new File(p).exists()) {
                        files.add(p.replaceFirst("^/+", ""));
                    }
                }
                m.setProperty(f + "." + c.getKey(), join(files, " "));
                members.addAll(files);
                job.component(f, c.getKey(), files.isEmpty() ? "None of the files of " + c.getKey() + " exist: "
                        + join(c.getValue(), " ") : null, "Backed up: /" + join(files, " /"));
            }
        }
        File work = null;
        String error = null;
        try {
            work = Files.createTempDirectory("drf").toFile();
            OutputStream out = new FileOutputStream(new File(work, MANIFEST));
            try {
                m.store(out, "backup archive manifest");
            } finally {
                out.close();
            }
            File tar = new File(work, tarName);
            List<String> argv = new ArrayList<String>(Arrays.asList("tar", "-cf", tar.getPath(), "-C",
                    work.getPath(), MANIFEST, "-C", "/"));
            argv.addAll(members);
            exec(argv.toArray(new String[0]));
            File sha1 = new File(work, tarName + ".sha1");
            Files.write(sha1.toPath(), (sha1(tar) + "\n").getBytes(StandardCharsets.UTF_8));
            if (!job.cancelled()) {
                put(d, tar, sha1);
                prune(d);
            }
        } catch (IOException e) {
            error = "The backup to " + d.storagelocationname + " failed: " + e.getMessage();
        } finally {
            delete(work);
        }
        job.finish(error);
        return SUCCESS;
    }

    /** Drops the oldest archives past the device's number of backup sets. */
    private void prune(drfDeviceObject_v06_0 d) throws IOException {
        List<String> names = isType(d, "TAPE") ? new ArrayList<String>() : list(d);
        for (int i = 0; i < names.size() - Math.max(d.m_iBackupSetCount, 1); i++) {
            if (isType(d, "NETWORK")) {
                sftp(d, "rm " + quote(names.get(i)), "-rm " + quote(names.get(i) + ".sha1"));
            } else {
                new File(d.devicepath, names.get(i)).delete();
                new File(d.devicepath, names.get(i) + ".sha1").delete();
            }
        }
    }

    // ------------------------------------------------------------------ jobs: restore

    /** "Success" when the device holds the archive. */
    public String fnVerifyTarExists(drfDeviceObject_v06_0 d, String tarName) {
        try {
            return list(d).contains(tarName) ? SUCCESS : "The archive " + tarName + " is not on the device";
        } catch (IOException e) {
            return e.getMessage();
        }
    }

    /** The archives on the device, oldest first; null with the error in res when it cannot tell. */
    public String[] fnGetBackupFileList(msgSubListBackups_REQ req, msgSubResponseBase res) {
        try {
            List<String> names = list(device(req.devicetype, req.devicepath, req.hostname, req.username,
                    req.password));
            return names.toArray(new String[names.size()]);
        } catch (IOException e) {
            fail(res, e.getMessage());
            return null;
        }
    }

    /** This system's version, which an archive's must match. */
    public String fnGetMasterRPMVersion() {
        return version();
    }

    /**
     * The features in the archive; refused with PASSWORD_DIFFERS when the security password has
     * changed since the backup, unless m_sSecPass is the one of the backup.
     */
    public msgSubListFeatures_RES fnGetTarFeatures(msgSubListFeatures_REQ req) {
        msgSubListFeatures_RES res = new msgSubListFeatures_RES();
        File work = null;
        try {
            work = Files.createTempDirectory("drf").toFile();
            Properties m = manifest(fetch(device(req.devicetype, req.devicepath, req.hostname, req.username,
                    req.password), req.m_sFileName, work));
            String recorded = m.getProperty("security", "");
            if (!recorded.equals(securityPassword()) && !recorded.equals(encode(req.m_sSecPass))) {
                fail(res, PASSWORD_DIFFERS);
                return res;
            }
            List<String> names = split(m.getProperty("features", ""));
            res.m_FeatureList = new drfFeatureObject_v06_0[names.size()];
            for (int i = 0; i < names.size(); i++) {
                res.m_FeatureList[i] = feature(names.get(i), m.getProperty("server"),
                        split(m.getProperty(names.get(i), "")));
                res.m_FeatureList[i].Version = m.getProperty("version", "");
            }
        } catch (IOException e) {
            fail(res, e.getMessage());
        } finally {
            delete(work);
        }
        return res;
    }

    /** Restores the chosen features from the archive; "Success" once the job has run. */
    public String fnRestore(msgSubRestore_REQ req, String clientHost, String user) {
        String busy = fnSystemBusy();
        if (busy.length() > 0) {
            return busy + " operation currently in progress";
        }
        drfDeviceObject_v06_0 d = devices().get(req.destinationId.trim());
        if (d == null) {
            return "The device " + req.destinationId + " does not exist";
        }
        log.info(user + " from " + clientHost + " restores from " + req.m_BackupFile);
        Job job = new Job("Restore", req.m_BackupFile, d);
        File work = null;
        String error = null;
        try {
            work = Files.createTempDirectory("drf").toFile();
            File tar = fetch(d, req.m_BackupFile, work);
            if (req.performFileIntegrityCheck) {
                String recorded = new String(Files.readAllBytes(fetch(d, req.m_BackupFile + ".sha1", work).toPath()),
                        StandardCharsets.UTF_8).trim();
                if (!recorded.equals(sha1(tar))) {
                    throw new IOException("the SHA-1 check of " + req.m_BackupFile + " failed");
                }
            }
            Properties m = manifest(tar);
            for (drfServerFeatureObject sf : req.m_ServerList) {
                for (String chosen : sf.vFeatures) {
                    String f = name(split(m.getProperty("features", "")), chosen);
                    for (String c : split(f == null ? "" : m.getProperty(f, ""))) {
                        List<String> files = split(m.getProperty(f + "." + c, ""));
                        String failed = null;
                        if (!files.isEmpty()) {
                            List<String> argv = new ArrayList<String>(Arrays.asList("tar", "-xf", tar.getPath(),
                                    "-C", "/"));
                            argv.addAll(files);
                            try {
                                exec(argv.toArray(new String[0]));
                            } catch (IOException e) {
                                failed = e.getMessage();
                            }
                        }
                        job.component(f, c, failed, "Restored: /" + join(files, " /"));
                    }
                }
            }
        } catch (IOException e) {
            error = "The restore from " + d.storagelocationname + " failed: " + e.getMessage();
        } finally {
            delete(work);
        }
        job.finish(error);
        return SUCCESS;
    }

    private Properties manifest(File tar) throws IOException {
        Properties m = new Properties();
        m.load(new StringReader(exec("tar", "-xOf", tar.getPath(), MANIFEST)));
        return m;
    }

    /** The security password encoded as the platform stores it, or null. */
    private static String encode(String password) {
        try {
            return password == null || password.length() == 0 ? null : exec(WIZARD, "-p", password).trim();
        } catch (IOException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ devices: transfers

    /** The stored device, or the one a request describes. */
    private static drfDeviceObject_v06_0 device(String type, String path, String host, String user, String password) {
        drfDeviceObject_v06_0 d = new drfDeviceObject_v06_0();
        d.devicetype = type;
        d.devicepath = path;
        d.hostname = host;
        d.username = user;
        d.password = password;
        return d;
    }

    /** The tape drives of this machine (/dev/st*, /dev/nst*). */
    public String[] fnGetTapeDevice() {
        List<String> tapes = new ArrayList<String>();
        String[] devices = new File("/dev").list();
        for (int i = 0; devices != null && i < devices.length; i++) {
            if (devices[i].matches("n?st[0-9]+")) {
                tapes.add("/dev/" + devices[i]);
            }
        }
        Collections.sort(tapes);
        return tapes.toArray(new String[tapes.size()]);
    }

    private static boolean isType(drfDeviceObject_v06_0 d, String type) {
        return type.equalsIgnoreCase(d.devicetype);
    }

    /** The archives (*.tar) on the device, oldest first. */
    private List<String> list(drfDeviceObject_v06_0 d) throws IOException {
        List<String> names = new ArrayList<String>();
        if (isType(d, "NETWORK")) {
            for (String line : sftp(d, "ls -1").split("\n")) {
                if (line.trim().endsWith(".tar") && !line.startsWith("sftp>")) {
                    names.add(new File(line.trim()).getName());
                }
            }
        } else if (isType(d, "TAPE")) {
            try {
                names.add(manifest(new File(d.devicepath)).getProperty("tarname"));
            } catch (IOException e) {
                log.info("no archive on the tape " + d.devicepath + ": " + e.getMessage());
            }
        } else {
            String[] files = new File(d.devicepath).list();
            for (int i = 0; files != null && i < files.length; i++) {
                if (files[i].endsWith(".tar")) {
                    names.add(files[i]);
                }
            }
        }
        Collections.sort(names);
        return names;
    }

    private void put(drfDeviceObject_v06_0 d, File tar, File sha1) throws IOException {
        if (isType(d, "NETWORK")) {
            sftp(d, "put " + quote(tar.getPath()), "put " + quote(sha1.getPath()));
        } else if (isType(d, "TAPE")) {
            copy(tar, new File(d.devicepath));
        } else {
            new File(d.devicepath).mkdirs();
            copy(tar, new File(d.devicepath, tar.getName()));
            copy(sha1, new File(d.devicepath, sha1.getName()));
        }
    }

    /** Fetches the file from the device into the folder. */
    private File fetch(drfDeviceObject_v06_0 d, String name, File folder) throws IOException {
        File to = new File(folder, new File(name).getName());
        if (isType(d, "NETWORK")) {
            sftp(d, "get " + quote(name) + " " + quote(to.getPath()));
        } else {
            copy(isType(d, "TAPE") ? new File(d.devicepath) : new File(d.devicepath, name), to);
        }
        return to;
    }

    /** Copies by writing into the target, so that a device file stays a device. */
    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buf = new byte[65536];
                for (int n; (n = in.read(buf)) > 0;) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /** Runs the sftp commands in the device's directory; their output. */
    private static String sftp(drfDeviceObject_v06_0 d, String... commands) throws IOException {
        File batch = File.createTempFile("drf", ".sftp");
        try {
            StringBuilder b = new StringBuilder("cd " + quote(d.devicepath) + "\n");
            for (String c : commands) {
                b.append(c).append('\n');
            }
            Files.write(batch.toPath(), b.toString().getBytes(StandardCharsets.UTF_8));
            return exec(new String[] { "sshpass", "-e", "sftp", "-o", "BatchMode=no", "-o",
                "StrictHostKeyChecking=no", "-o", "UserKnownHostsFile=/dev/null", "-o", "LogLevel=ERROR", "-o",
                "ConnectTimeout=15", "-b", batch.getPath(), d.username + "@" + d.hostname }, "SSHPASS=" + d.password);
        } finally {
            batch.delete();
        }
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** Runs the program; its output, or an IOException with its last words when it fails. */
    private static String exec(String[] argv, String... env) throws IOException {
        cmExecCommand c = new cmExecCommand();
        c.exec(argv, env);
        if (c.getReturnValue() != 0) {
            String err = (c.getOutput() + "\n" + c.getError()).trim();
            if (argv[0].equals("sshpass") && c.getReturnValue() == 5) {
                err = "the server refused the user name or password";
            }
            throw new IOException(err.length() > 0 ? err.substring(err.lastIndexOf('\n') + 1)
                    : argv[0] + " ended with " + c.getReturnValue());
        }
        return c.getOutput();
    }

    private static String exec(String... argv) throws IOException {
        return exec(argv, new String[0]);
    }

    // ------------------------------------------------------------------ helpers

    private LinkedHashMap<String, drfDeviceObject_v06_0> devices() {
        return load("devices.xml", new LinkedHashMap<String, drfDeviceObject_v06_0>());
    }

    private LinkedHashMap<String, drfScheduleObject_v06_0> schedules() {
        return load("schedules.xml", new LinkedHashMap<String, drfScheduleObject_v06_0>());
    }

    private static String server() {
        String host = PlatformConfig.get("LocalHostName");
        return host == null ? "localhost" : host;
    }

    private String version() {
        try {
            Product p = new Product();
            return p.getActiveProductVersion(p.getProducts().get(0));
        } catch (Exception e) {
            log.error("cannot read the system version", e);
            return "";
        }
    }

    private static String securityPassword() {
        String p = PlatformConfig.get("IPSecSecurityPwCrypt");
        return p == null ? "" : p;
    }

    private static XStream xstream() {
        XStream x = new XStream();
        XStream.setupDefaultSecurity(x);
        x.allowTypesByWildcard(new String[] { "com.cisco.cpi.drf.*" });
        return x;
    }

    @SuppressWarnings("unchecked")
    private <T> T load(String name, T empty) {
        File f = new File(STATE + name);
        try {
            return f.exists() ? (T) xstream().fromXML(f) : empty;
        } catch (RuntimeException e) {
            log.error("cannot read " + f, e);
            return empty;
        }
    }

    /** Runs the work holding the lock file, so that no other process rewrites status.xml meanwhile. */
    private static synchronized <T> T locked(Supplier<T> work) {
        new File(STATE).mkdirs();
        try (FileChannel c = FileChannel.open(new File(STATE, "lock").toPath(), StandardOpenOption.CREATE,
                StandardOpenOption.WRITE); FileLock l = c.lock()) {
            return work.get();
        } catch (IOException e) {
            throw new IllegalStateException("cannot lock " + STATE + "lock", e);
        }
    }

    /** Writes the file through a temporary file of this process and thread, then moves it in place. */
    private static void save(String name, Object o) {
        File dir = new File(STATE);
        File tmp = new File(dir, name + "." + PID + "." + Thread.currentThread().getId() + ".new");
        try {
            dir.mkdirs();
            Writer w = new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8);
            try {
                xstream().toXML(o, w);
            } finally {
                w.close();
            }
            Files.move(tmp.toPath(), new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + tmp, e);
        }
    }

    private static void fail(msgSubResponseBase res, String error) {
        res.m_iResponse = 1;
        res.m_sErrDesc = error;
    }

    /** The name as the list spells it, matched ignoring case; null when it is not there. */
    private static String name(Collection<String> names, String typed) {
        for (String n : names) {
            if (n.equalsIgnoreCase(typed)) {
                return n;
            }
        }
        return null;
    }

    private static List<String> split(String s) {
        List<String> words = new ArrayList<String>();
        for (String w : s.trim().split("\\s+")) {
            if (w.length() > 0) {
                words.add(w);
            }
        }
        return words;
    }

    private static String join(Collection<String> words, String separator) {
        StringBuilder b = new StringBuilder();
        for (String w : words) {
            b.append(b.length() > 0 ? separator : "").append(w);
        }
        return b.toString();
    }

    private static String sha1(File f) throws IOException {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest(Files.readAllBytes(f.toPath()))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /** Removes the work folder and all in it. */
    private void delete(File work) {
        try {
            if (work != null) {
                exec("rm", "-rf", work.getPath());
            }
        } catch (IOException e) {
            log.error("cannot remove " + work, e);
        }
    }
}
