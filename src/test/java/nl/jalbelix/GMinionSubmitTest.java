/*
 * Starts an Axis SimpleAxisServer on a free loopback port with the deployed server-config.wsdd,
 * then drives each operation through the generated client over HTTP. One server and one client
 * serve all tests; they are set up before the class and torn down after it. Each test registers
 * its own instance, so job numbers and directories from different tests never meet. Jobs run real
 * /bin/sh processes, so the tests need a POSIX shell.
 */
package nl.jalbelix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.apache.axis.configuration.FileProvider;
import org.apache.axis.transport.http.SimpleAxisServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nl.jalbelix.gMInION.StoreValues;
import nl.jalbelix.ws.GMinion;
import nl.jalbelix.ws.GMinionServiceLocator;

/**
 * Starts the service as it is deployed and calls it through the client
 */
public class GMinionSubmitTest {

    private static SimpleAxisServer server;
    private static GMinion gMinion;

    /**
     * Gives each test files outside the job tree, which are removed after that test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startService() throws Exception {
        server = new SimpleAxisServer();
        // The path is relative to the working directory, so the tests must run from the project
        // root.
        server.setMyConfig(new FileProvider("src/main/webapp/WEB-INF", "server-config.wsdd"));
        // Port 0 lets the system choose a free port, bound to loopback only, with a backlog of 50.
        ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        server.setServerSocket(socket);
        server.start(true);
        // The URL uses the port actually bound, read back from the socket.
        gMinion = new GMinionServiceLocator().getgMinionSubmit(
                new URL("http://127.0.0.1:" + socket.getLocalPort() + "/axis/services/gMinionSubmit"));
    }

    @AfterClass
    public static void stopService() {
        server.stop();
    }

    private static String register() throws Exception {
        // Registers without a trust store; each call gets a new simulator ID.
        return gMinion.createNewGMInION_instance("simhost", 9000, "sim-1", null);
    }

    /** A new job that runs /bin/sh with the arguments */
    private static String shellJob(String simulatorID, String... args) throws Exception {
        String jobID = gMinion.createJob(simulatorID);
        // With sh as the executable, the first argument "-c" makes the next one the script to run.
        gMinion.setExecutable(simulatorID, jobID, "/bin/sh");
        gMinion.setArguments(simulatorID, jobID, args);
        return jobID;
    }

    @Test
    public void savedFileComesBackByteForByte() throws Exception {
        String simulatorID = register();
        File file = new File(gMinion.getJobDir(simulatorID, gMinion.createJob(simulatorID)), "data.bin");
        byte[] content = { 1, 0, 2, (byte) 255 };
        // The service echoes back the path it saved to.
        assertEquals(file.getPath(), gMinion.saveFileToServer(file.getPath(), content));
        assertArrayEquals(content, gMinion.getFile(file.getPath()));
        // A missing file inside a job directory gives a one-byte {0} array rather than null.
        assertArrayEquals(new byte[] { 0 }, gMinion.getFile(file.getParent() + "/missing.bin"));
        File outside = tmp.newFile();
        // A path outside the job tree gives null for a save, and for a read even when the file
        // exists, as written on the next line.
        assertNull(gMinion.saveFileToServer(outside.getPath(), content));
        Files.write(outside.toPath(), content);
        assertNull(gMinion.getFile(outside.getPath()));
    }

    @Test
    public void registeredInstanceIsKnown() throws Exception {
        String simulatorID = register();
        assertTrue(gMinion.checkInstance(simulatorID));
        assertFalse(gMinion.checkInstance("no-such-instance"));
        assertNotEquals(simulatorID, register());
    }

    @Test
    public void cleanUpSecurityDeletesTheTrustStore() throws Exception {
        File trustStore = tmp.newFile("truststore.jks");
        String simulatorID = gMinion.createNewGMInION_instance("simhost", 9000, "sim-1", trustStore.getPath());
        assertEquals(0, gMinion.cleanUpSecurity(simulatorID));
        assertFalse(trustStore.exists());
        // A second clean-up still answers 0, because the trust store path was cleared by the
        // first.
        assertEquals(0, gMinion.cleanUpSecurity(simulatorID));
        assertEquals(-1, gMinion.cleanUpSecurity("no-such-instance"));
    }

    @Test
    public void createdJobHasItsOwnDirectory() throws Exception {
        String simulatorID = register();
        String jobID = gMinion.createJob(simulatorID);
        String dir = gMinion.getJobDir(simulatorID, jobID);
        // The layout is the temp folder's gMInION directory, then the simulator ID, then the job
        // ID.
        assertTrue(dir.endsWith("gMInION/" + simulatorID + "/" + jobID));
        assertTrue(new File(dir).isDirectory());
        assertNotEquals(jobID, gMinion.createJob(simulatorID));
    }

    @Test
    public void describedJobIsInItsJobFile() throws Exception {
        String simulatorID = register();
        String jobID = gMinion.createJob(simulatorID);
        // A setter answers with the job's state, CREATED because nothing has been started.
        assertEquals("CREATED", gMinion.setExecutable(simulatorID, jobID, "/bin/echo"));
        gMinion.setArguments(simulatorID, jobID, new String[] { "it's", "a b" });
        gMinion.setEnvironment(simulatorID, jobID, new StoreValues[] { new StoreValues("GREETING", "hi there") });
        gMinion.setQueue(simulatorID, jobID, "short");
        gMinion.setCPUTime(simulatorID, jobID, "60");
        gMinion.setStdOut(simulatorID, jobID, "out.txt");
        gMinion.setStdErr(simulatorID, jobID, "err.txt");
        gMinion.setWorkingDir(simulatorID, jobID, "/work dir");
        gMinion.inputFileTransfer(simulatorID, jobID, "/data/in", "in");
        gMinion.outputFileTransfer(simulatorID, jobID, "out.txt", "/data/out");
        // The expected script traces quote: it's becomes 'it'\''s', the null trust store becomes
        // '', and port 9000 becomes '9000', while the queue line is written unquoted.
        assertEquals("#!/bin/sh\n#PBS -q short\nulimit -t '60'\nexport GREETING='hi there'\n"
                + "export GMINION_HOST='simhost'\nexport GMINION_PORT='9000'\n"
                + "export GMINION_INSTANCE_ID='sim-1'\nexport GMINION_TRUSTSTORE=''\n"
                + "cp -r '/data/in' 'in'\n"
                + "(cd '/work dir' && '/bin/echo' 'it'\\''s' 'a b' > 'out.txt' 2> 'err.txt')\nstatus=$?\n"
                + "cp -r 'out.txt' '/data/out'\nexit $status\n",
                gMinion.getFileToSubmit(simulatorID, jobID));
        // No start_job ran, so there is no job.sh to read.
        assertNull(gMinion.getSubmittedFile(simulatorID, jobID));
    }

    @Test
    public void jobRunsWithArgumentsEnvironmentAndFileTransfers() throws Exception {
        String simulatorID = register();
        // With sh -c the word after the script, "sh", becomes $0 and "it's a" becomes $1, so the
        // first line printed is "it's a hi there 9000".
        String jobID = shellJob(simulatorID, "-c", "echo \"$1 $GREETING $GMINION_PORT\"; cat in.txt", "sh", "it's a");
        File input = tmp.newFile("input.txt");
        Files.writeString(input.toPath(), "from the client\n");
        gMinion.setEnvironment(simulatorID, jobID, new StoreValues[] { new StoreValues("GREETING", "hi there") });
        gMinion.inputFileTransfer(simulatorID, jobID, input.getPath(), "in.txt");
        // "stdout" is the file in the job directory that start_job sends the script's output to;
        // the copy runs after the subshell ends, so it holds the whole output.
        gMinion.outputFileTransfer(simulatorID, jobID, "stdout", "copy.txt");
        gMinion.start_job(simulatorID, jobID);
        assertEquals("DONE", gMinion.waitForJob(simulatorID, jobID));
        String output = "it's a hi there 9000\nfrom the client\n";
        assertEquals(output, gMinion.getIntermediateFile(simulatorID, jobID, "stdout"));
        assertEquals(output, gMinion.getIntermediateFile(simulatorID, jobID, "copy.txt"));
        // Nothing changed after the start, so job.sh equals a freshly built script.
        assertEquals(gMinion.getFileToSubmit(simulatorID, jobID), gMinion.getSubmittedFile(simulatorID, jobID));
    }

    @Test
    public void cancelEndsTheJobAndWhatItStarted() throws Exception {
        String simulatorID = register();
        // sleep runs in the background and writes its PID to the file pid, while wait keeps the
        // shell alive so that sleep stays its descendant.
        String jobID = shellJob(simulatorID, "-c", "sleep 60 & echo $! > pid; wait");
        assertEquals("RUNNING", gMinion.start_job(simulatorID, jobID));
        String pid = null;
        // Polls up to 100 times at 50 ms, about 5 seconds, until the pid file exists and is not
        // empty.
        for (int i = 0; i < 100 && (pid == null || pid.isEmpty()); i++) {
            Thread.sleep(50);
            pid = gMinion.getIntermediateFile(simulatorID, jobID, "pid");
        }
        assertEquals("CANCELLED", gMinion.cancel_job(simulatorID, jobID));
        // After the wait the cancelled flag still decides the state.
        assertEquals("CANCELLED", gMinion.waitForJob(simulatorID, jobID));
        // If sleep still exists, this waits up to 10 seconds for it to end; completeOnTimeout
        // yields the handle either way, so isAlive is always checked. An absent handle means it
        // has already gone.
        ProcessHandle.of(Long.parseLong(pid.trim())).ifPresent(sleep ->
                assertFalse(sleep.onExit().completeOnTimeout(sleep, 10, TimeUnit.SECONDS).join().isAlive()));
    }

    @Test
    public void failingJobShowsItsErrors() throws Exception {
        String simulatorID = register();
        String jobID = shellJob(simulatorID, "-c", "echo broken >&2; exit 3");
        // An absolute working directory puts err.txt in the temp root, where tryToGetErrorMsg
        // looks for it.
        gMinion.setWorkingDir(simulatorID, jobID, tmp.getRoot().getPath());
        gMinion.setStdErr(simulatorID, jobID, "err.txt");
        gMinion.start_job(simulatorID, jobID);
        assertEquals("FAILED", gMinion.waitForJob(simulatorID, jobID));
        assertEquals("exit status 3\nbroken\n", gMinion.tryToGetErrorMsg(simulatorID, jobID));
    }

    @Test
    public void sentScriptRuns() throws Exception {
        String simulatorID = register();
        String jobID = gMinion.createJob(simulatorID);
        // sh gets the relative name hello.sh, so $0 prints as "hello.sh".
        String path = gMinion.sendFile(simulatorID, jobID, "hello.sh", "echo hello from $0");
        assertEquals(new File(gMinion.getJobDir(simulatorID, jobID), "hello.sh").getPath(), path);
        assertEquals("hello from hello.sh\n", gMinion.runScript(simulatorID, jobID, "hello.sh"));
        File outside = tmp.newFile();
        // An absolute path outside the job directory is refused for writing and for reading alike.
        assertNull(gMinion.sendFile(simulatorID, jobID, outside.getPath(), "echo outside"));
        assertNull(gMinion.getIntermediateFile(simulatorID, jobID, outside.getPath()));
    }

    @Test
    public void unknownIdsGiveNull() throws Exception {
        String simulatorID = register();
        assertNull(gMinion.getState(simulatorID, "no-such-job"));
        assertNull(gMinion.setExecutable(simulatorID, "no-such-job", "/bin/true"));
        assertNull(gMinion.start_job(simulatorID, "no-such-job"));
        assertNull(gMinion.createJob("no-such-instance"));
        // A real job with a missing file gives null rather than an error.
        assertNull(gMinion.getIntermediateFile(simulatorID, gMinion.createJob(simulatorID), "missing.txt"));
    }
}
