/*
 * Keeps registered simulator instances in memory, each under a random UUID, and each instance's
 * jobs under a counter-based ID, with a directory per job under the system temp folder. The
 * setters record a job's description under the job's lock and answer with its state.
 * getFileToSubmit turns that description into a /bin/sh script, and start_job writes it as job.sh
 * and runs it as a child process. That process, together with the cancelled flag, decides every
 * state the job reports. A caller needs an instance from createNewGMInION_instance and then a job
 * from createJob; until then every job method answers null.
 */
package nl.jalbelix.gMInION;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * The engine behind gMinionMain: the registered gMInION instances, their jobs,
 * the job files and the running of those as /bin/sh scripts on this host
 */
public class gMInION_Factory {

    /**
     * Created lazily by init under the class lock, so all callers of init get this same object.
     */
    private static gMInION_Factory factory = null;

    /** The folder that holds the directories of all jobs */
    public static final Path BASE_DIR = Path.of(System.getProperty("java.io.tmpdir"), "gMInION").toAbsolutePath();

    /**
     * Keyed by the UUID that createNewGMInION_instance hands out; the synchronized wrapper makes
     * each single get or put atomic.
     */
    private final Map<String, Instance> instances = Collections.synchronizedMap(new HashMap<>());

    /** A simulator that registered itself, with its jobs */
    private static class Instance {
        String hostName;
        int port;
        String instanceID;
        /**
         * Set to null by cleanUpSecurity once the file is deleted; the job file then exports an
         * empty GMINION_TRUSTSTORE.
         */
        String trustStore;
        /**
         * The number of the last job handed out; createJob increments it before use, so the first
         * job is "1", the next "2".
         */
        int lastJob = 0;
        /**
         * Keyed by job number as a string, as returned from createJob.
         */
        final Map<String, Job> jobs = Collections.synchronizedMap(new HashMap<>());
    }

    /** The description of a job and the process that runs it */
    private static class Job {
        Instance instance;
        /**
         * BASE_DIR/simulatorID/jobID; it is absolute because BASE_DIR is, and it exists before the
         * job is put in the jobs map.
         */
        Path dir;
        String executable;
        String[] args = new String[0];
        StoreValues[] envs = new StoreValues[0];
        String queue;
        String cputime;
        String stdout;
        String stderr;
        String workingDir;
        /**
         * Each entry is {from, to}, turned into a cp -r line in the order added; inputs run before
         * the executable, outputs after it.
         */
        final List<String[]> inputs = new ArrayList<>();
        final List<String[]> outputs = new ArrayList<>();
        /**
         * Null until start_job; volatile so that state readers on other threads see the latest
         * process without taking the job's lock.
         */
        volatile Process process;
        /**
         * Set by cancel_job and cleared by start_job; while set it overrides whatever the process
         * says.
         */
        volatile boolean cancelled = false;

        /** The working directory: by default the job directory */
        Path workDir() {
            // Path.resolve lets an absolute workingDir such as "/work dir" replace dir, while a
            // relative "sub" gives dir/sub.
            return workingDir == null ? dir : dir.resolve(workingDir);
        }

        /**
         * The process is read once into p so all checks see one value. The order decides the
         * answer: cancelled first, then no process as CREATED, a live one as RUNNING, then exit
         * code 0 as DONE and any other, such as 3, as FAILED.
         */
        String state() {
            Process p = process;
            if (cancelled) return "CANCELLED";
            if (p == null) return "CREATED";
            if (p.isAlive()) return "RUNNING";
            return p.exitValue() == 0 ? "DONE" : "FAILED";
        }
    }

    /**
     * Returns the one engine that all requests share
     */
    public static synchronized gMInION_Factory init() {
        if (factory == null) {
            factory = new gMInION_Factory();
        }
        return factory;
    }

    /**
     * Each call makes a fresh UUID, so the same host, port and instance ID registered twice get
     * two different simulator IDs.
     */
    public String createNewGMInION_instance(String hostName, int port,
            String instanceID, String trustStore) {
        Instance instance = new Instance();
        instance.hostName = hostName;
        instance.port = port;
        instance.instanceID = instanceID;
        instance.trustStore = trustStore;
        String simulatorID = UUID.randomUUID().toString();
        instances.put(simulatorID, instance);
        return simulatorID;
    }

    public boolean checkInstance(String simulatorID) {
        return instances.get(simulatorID) != null;
    }

    /**
     * Deletes the trust store of the instance; 0 when done, -1 for an unknown
     * simulator or a trust store that could not be deleted
     */
    public int cleanUpSecurity(String simulator) {
        Instance instance = instances.get(simulator);
        if (instance == null) return -1;
        if (instance.trustStore != null) {
            try {
                // deleteIfExists treats a file that is already gone as done rather than as a
                // failure.
                Files.deleteIfExists(Path.of(instance.trustStore));
            } catch (IOException ex) {
                ex.printStackTrace();
                return -1;
            }
            // Cleared only after a successful delete, so a repeated call returns 0 without
            // touching the disk.
            instance.trustStore = null;
        }
        return 0;
    }

    /**
     * Returns null for an unknown simulator or when the directory cannot be made.
     */
    public String createJob(String simulatorID) {
        Instance instance = instances.get(simulatorID);
        if (instance == null) return null;
        Job job = new Job();
        job.instance = instance;
        String jobID;
        // The instance's lock makes the increment and read one step, so two concurrent createJob
        // calls get different numbers.
        synchronized (instance) {
            jobID = String.valueOf(++instance.lastJob);
        }
        job.dir = BASE_DIR.resolve(simulatorID).resolve(jobID);
        try {
            // Also creates BASE_DIR and the simulator's folder on the instance's first job.
            Files.createDirectories(job.dir);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        // Registered only after its directory exists, so every job that job() can find has one.
        instance.jobs.put(jobID, job);
        return jobID;
    }

    /**
     * Null when either the simulator or the job is unknown.
     */
    private Job job(String simulatorID, String jobID) {
        Instance instance = instances.get(simulatorID);
        return instance == null ? null : instance.jobs.get(jobID);
    }

    /** Applies a change to the job's description and returns its state */
    private String describe(String simulatorID, String jobID, Consumer<Job> change) {
        Job job = job(simulatorID, jobID);
        if (job == null) return null;
        // Holding the job's lock keeps getFileToSubmit, which takes the same lock, from seeing a
        // change half made; the state is read after the lock is released.
        synchronized (job) {
            change.accept(job);
        }
        return job.state();
    }

    public String getJobDir(String simulatorID, String jobID) {
        Job job = job(simulatorID, jobID);
        return job == null ? null : job.dir.toString();
    }

    public String setExecutable(String simulatorID, String jobID, String executable) {
        return describe(simulatorID, jobID, job -> job.executable = executable);
    }

    public String setArguments(String simulatorID, String jobID, String[] args) {
        // A null array becomes empty so that getFileToSubmit can loop over args without a null
        // check.
        return describe(simulatorID, jobID, job -> job.args = args == null ? new String[0] : args);
    }

    public String setEnvironment(String simulatorID, String jobID, StoreValues envs[]) {
        return describe(simulatorID, jobID, job -> job.envs = envs == null ? new StoreValues[0] : envs);
    }

    public String setQueue(String simulatorID, String jobID, String queue) {
        return describe(simulatorID, jobID, job -> job.queue = queue);
    }

    public String setCPUTime(String simulatorID, String jobID, String cputime) {
        return describe(simulatorID, jobID, job -> job.cputime = cputime);
    }

    public String setStdOut(String simulatorID, String jobID, String stdoutfile) {
        return describe(simulatorID, jobID, job -> job.stdout = stdoutfile);
    }

    public String setStdErr(String simulatorID, String jobID, String stderrfile) {
        return describe(simulatorID, jobID, job -> job.stderr = stderrfile);
    }

    public String setWorkingDir(String simulatorID, String jobID, String wdir) {
        return describe(simulatorID, jobID, job -> job.workingDir = wdir);
    }

    public String inputFileTransfer(String simulatorID, String jobID, String fromPath, String toPath) {
        // Transfers accumulate: each call appends another copy and nothing removes one.
        return describe(simulatorID, jobID, job -> job.inputs.add(new String[] { fromPath, toPath }));
    }

    public String outputFileTransfer(String simulatorID, String jobID, String fromPath, String toPath) {
        return describe(simulatorID, jobID, job -> job.outputs.add(new String[] { fromPath, toPath }));
    }

    /** Quotes a value for /bin/sh */
    private static String quote(Object value) {
        // Each embedded quote becomes '\'' (close, escaped quote, reopen), so it's becomes
        // 'it'\''s'. Null becomes '', and a number such as port 9000 becomes '9000' through
        // toString.
        return "'" + (value == null ? "" : value.toString()).replace("'", "'\\''") + "'";
    }

    private static void appendCopies(StringBuilder script, List<String[]> copies) {
        for (String[] copy : copies) {
            script.append("cp -r ").append(quote(copy[0])).append(' ').append(quote(copy[1])).append('\n');
        }
    }

    /**
     * The job file: a /bin/sh script that runs the job in its directory;
     * without stdout or stderr files the job writes to those of the script
     */
    public String getFileToSubmit(String simulatorID, String jobID) {
        Job job = job(simulatorID, jobID);
        if (job == null) return null;
        StringBuilder script = new StringBuilder("#!/bin/sh\n");
        synchronized (job) {
            if (job.queue != null) script.append("#PBS -q ").append(job.queue).append('\n');
            // Limits the job's CPU time in seconds for the shell and its children.
            if (job.cputime != null) script.append("ulimit -t ").append(quote(job.cputime)).append('\n');
            for (StoreValues env : job.envs) {
                // Only the value is quoted; the name is written as given.
                script.append("export ").append(env.getName()).append('=').append(quote(env.getValue())).append('\n');
            }
            Instance instance = job.instance;
            // Exports the instance's connection details so that the running job can read them from
            // its environment.
            script.append("export GMINION_HOST=").append(quote(instance.hostName)).append('\n')
                .append("export GMINION_PORT=").append(quote(instance.port)).append('\n')
                .append("export GMINION_INSTANCE_ID=").append(quote(instance.instanceID)).append('\n')
                .append("export GMINION_TRUSTSTORE=").append(quote(instance.trustStore)).append('\n');
            appendCopies(script, job.inputs);
            // The cd and the run sit in a subshell, so the cd does not change where the later
            // output copies resolve. Those copies run in the script's own directory, which is the
            // job directory when start_job runs it.
            script.append("(cd ").append(quote(job.workDir()))
                .append(" && ").append(quote(job.executable));
            for (String arg : job.args) {
                script.append(' ').append(quote(arg));
            }
            // These redirections follow the cd, so relative stdout and stderr names land in the
            // working directory.
            if (job.stdout != null) script.append(" > ").append(quote(job.stdout));
            if (job.stderr != null) script.append(" 2> ").append(quote(job.stderr));
            // status=$? keeps the subshell's exit code before the output copies run, and the final
            // exit $status makes that, not cp's result, the script's exit code; a job ending with
            // exit 3 therefore shows as FAILED.
            script.append(")\nstatus=$?\n");
            appendCopies(script, job.outputs);
        }
        return script.append("exit $status\n").toString();
    }

    /**
     * Writes the job file into the job directory and starts it there
     */
    public String start_job(String simulatorID, String jobID) {
        Job job = job(simulatorID, jobID);
        if (job == null) return null;
        try {
            Path jobFile = job.dir.resolve("job.sh");
            // The script is rebuilt from the current description at each start, so changes made
            // after a start show up only in job.sh of a later start.
            Files.writeString(jobFile, getFileToSubmit(simulatorID, jobID));
            // Cleared before the new process is stored, so a restarted job reports its process
            // state instead of CANCELLED.
            job.cancelled = false;
            // Runs in the job directory, so relative paths in the copies resolve there. Any output
            // the job does not redirect goes to the files stdout and stderr there, which are
            // replaced at each start. The state returned right after start() is normally RUNNING.
            job.process = new ProcessBuilder("/bin/sh", jobFile.toString())
                .directory(job.dir.toFile())
                .redirectOutput(job.dir.resolve("stdout").toFile())
                .redirectError(job.dir.resolve("stderr").toFile())
                .start();
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return job.state();
    }

    public String getSubmittedFile(String simulatorID, String jobID) {
        // job.sh exists only after start_job, so before that this gives null.
        return getIntermediateFile(simulatorID, jobID, "job.sh");
    }

    public String getState(String simulatorID, String jobID) {
        Job job = job(simulatorID, jobID);
        return job == null ? null : job.state();
    }

    public String waitForJob(String simulatorID, String jobID) {
        Job job = job(simulatorID, jobID);
        if (job == null) return null;
        // A job never started has no process and gets its state, CREATED, at once; an interrupted
        // wait gives null.
        Process p = job.process;
        if (p != null) {
            try {
                p.waitFor();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
                return null;
            }
        }
        return job.state();
    }

    /**
     * Ends the job's process and all the processes that it started
     */
    public String cancel_job(String simulatorID, String jobID) {
        Job job = job(simulatorID, jobID);
        if (job == null) return null;
        // Set before killing, so every state read from now on says CANCELLED even while the
        // process is still dying.
        job.cancelled = true;
        Process p = job.process;
        if (p != null) {
            // Descendants are found through the live process tree, so they are collected and
            // killed while the shell still runs; once the parent is gone its children are no
            // longer listed as its descendants.
            p.descendants().forEach(ProcessHandle::destroyForcibly);
            p.destroyForcibly();
        }
        return job.state();
    }

    /**
     * The exit status of the job and what it wrote to its stderr
     */
    public String tryToGetErrorMsg(String simulatorID, String jobID) {
        Job job = job(simulatorID, jobID);
        if (job == null) return null;
        Process p = job.process;
        // A live or never-started job gives its state word; an ended one gives "exit status N",
        // even after a cancel.
        String status = p == null || p.isAlive() ? job.state() : "exit status " + p.exitValue();
        // A stderr name set on the job is resolved against the working directory, where the
        // redirect in the script wrote it; without one the job directory's stderr file from
        // start_job is used. A job that printed broken and exited 3 gives "exit status
        // 3\nbroken\n".
        Path errors = job.stderr == null ? job.dir.resolve("stderr") : job.workDir().resolve(job.stderr);
        String text = read(errors);
        return text == null ? status : status + "\n" + text;
    }

    /** The file of that name in the folder, or null if the name leads out of it */
    public static Path inside(Path folder, String name) {
        // normalize folds away "..", so "../x" ends outside and yields null. An absolute name
        // replaces the folder and passes only if it lies below it. startsWith compares whole path
        // elements, so /t/ab is not inside /t/a.
        Path file = folder.resolve(name).normalize();
        return file.startsWith(folder.normalize()) ? file : null;
    }

    private static String read(Path file) {
        // Null for a null path, a missing file or a directory, so callers can pass inside()'s null
        // result straight through.
        if (file == null || !Files.isRegularFile(file)) return null;
        try {
            return new String(Files.readAllBytes(file));
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public String getIntermediateFile(String simulatorID, String jobID, String filename) {
        Job job = job(simulatorID, jobID);
        // Null also when the name leads out of the job directory.
        return job == null ? null : read(inside(job.dir, filename));
    }

    /**
     * Writes the data as a file in the job directory and returns its path
     */
    public String sendFile(String simulatorID, String jobID, String filename, String data) {
        Job job = job(simulatorID, jobID);
        Path file = job == null ? null : inside(job.dir, filename);
        if (file == null) return null;
        try {
            // Creates the file or replaces its content; the returned path is absolute because the
            // job directory is.
            Files.write(file, data.getBytes());
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return file.toString();
    }

    /**
     * Runs the script of that name in the job directory and returns what it printed
     */
    public String runScript(String simulatorID, String jobID, String scriptAlias) {
        Job job = job(simulatorID, jobID);
        if (job == null) return null;
        try {
            // The script name is given to sh as is and resolves against the job directory; $0
            // inside the script is that name.
            Process p = new ProcessBuilder("/bin/sh", scriptAlias)
                .directory(job.dir.toFile())
                .redirectErrorStream(true)
                .start();
            // Reads to end of stream before waiting, so the script cannot stall on a full output
            // pipe; its exit code is not looked at.
            String output = new String(p.getInputStream().readAllBytes());
            p.waitFor();
            return output;
        } catch (IOException | InterruptedException ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
