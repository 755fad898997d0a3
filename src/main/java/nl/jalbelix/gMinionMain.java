/*
 * Serves the gMinion web-service operations on the server. File upload and download are handled
 * here against a base directory, and every job and instance operation is forwarded unchanged to a
 * gMInION_Factory engine. The constructor takes the engine from gMInION_Factory.init(), so it is
 * set before any operation can run. Both file methods resolve the client-supplied name with
 * gMInION_Factory.inside against BASE_DIR and stop with null when that gives no path. Simulator
 * and job identifiers are not checked here; results and any checks belong to the engine.
 */
package nl.jalbelix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;

import nl.jalbelix.gMInION.StoreValues;
import nl.jalbelix.gMInION.gMInION_Factory;

public class gMinionMain implements nl.jalbelix.ws.gMinion {

    /**
     * Null only until the constructor runs; every forwarding method dereferences it.
     */
    private gMInION_Factory engine = null;

    /**
     * Reads a file under the job folder into a byte array; an empty or missing
     * file gives a one-byte dummy, a read error or a path outside gives null
     */
    @SuppressWarnings("deprecation")
	public byte[] getFile(String filename) {
        // A null path ends the call before any File is created.
        Path path = gMInION_Factory.inside(gMInION_Factory.BASE_DIR, filename);
        if (path == null) return null;
        File fileToSend = path.toFile();
        
        System.out.println(filename+" "+fileToSend.length());
        // File.length() returns 0 both for an empty file and for one that does not exist, so both
        // cases take the dummy branch.
        if (fileToSend != null && fileToSend.length() != 0) {
        	System.out.println("file not empty "+filename+" "+fileToSend.length());
            // The DataHandler copies the file's bytes from the FileDataSource into the in-memory
            // buffer, so the whole file is held in memory before it is returned.
            FileDataSource source = new FileDataSource(fileToSend);
            DataHandler handler = new DataHandler(source);

            ByteArrayOutputStream os = new ByteArrayOutputStream();

            // A read failure is printed and reported as null, which callers can tell apart from
            // the one-byte dummy.
            try {
                handler.writeTo(os);
            } catch (IOException ex) {
                ex.printStackTrace();
                return null;
            }

            return os.toByteArray();
        } else {
            // Send a dummy file
            byte dummy[] = new byte[1];
            dummy[0] = 0;
            return dummy;
        }
    }

    /**
     * Saves a byte array with the specified filename under the job folder;
     * returns the filename, or null if writing failed or the path is outside
     */
    public String saveFileToServer(String filename, byte[] content) {
        // Uses the same resolution as getFile, so uploads land where getFile can read them back.
        Path path = gMInION_Factory.inside(gMInION_Factory.BASE_DIR, filename);
        if (path == null) return null;
        // open file for writing
        try (FileOutputStream fileToBeMade = new FileOutputStream(path.toFile())) {
            fileToBeMade.write(content);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        // all done
        return filename;
    }
    
    public gMinionMain(){
    	// The field starts null, so this test always passes on construction and each gMinionMain
    	// keeps whatever engine init() returns.
    	if (this.engine == null) {
			this.engine = gMInION_Factory.init();
		}	
    }
    
    public String createNewGMInION_instance(String hostName, int port,
            String instanceID, String trustStore){
    	// Like every operation below, this passes its arguments and the engine's result through
    	// unchanged.
    	return engine.createNewGMInION_instance(hostName, port, instanceID, trustStore);
    }
    
    public int cleanUpSecurity(String simulator){
    	return this.engine.cleanUpSecurity(simulator);
    }
    
    public String start_job(String simulatorID, String jobID){
    	return this.engine.start_job(simulatorID, jobID);
    }
    
    public String cancel_job(String simulatorID, String jobID){
    	return this.engine.cancel_job(simulatorID, jobID);
    }

    public String setEnvironment(String simulatorID, String jobID,
    		StoreValues envs[]){
    	return this.engine.setEnvironment(simulatorID, jobID, envs);
    }
    
    public String getSubmittedFile(String simulatorID, String jobID){
    	return this.engine.getSubmittedFile(simulatorID, jobID);
    }
    
    public String setQueue(String simulatorID, String jobID, String queue){
    	return this.engine.setQueue(simulatorID, jobID, queue);
    }
    
    public String setExecutable(String simulatorID, String jobID, String executable) {
        return this.engine.setExecutable(simulatorID, jobID, executable);
    }
    
    public String setArguments(String simulatorID, String jobID, String[] args) {
        return this.engine.setArguments(simulatorID, jobID, args);
    }
    
    public String setCPUTime(String simulatorID, String jobID, String cputime){
    	return this.engine.setCPUTime(simulatorID, jobID, cputime);
    }
    
    public String runScript(String simulatorID, String jobID, String scriptAlias) {
        return this.engine.runScript(simulatorID, jobID, scriptAlias);
    }
    
    public String setStdOut(String simulatorID, String jobID, String stdoutfile){
    	return this.engine.setStdOut(simulatorID, jobID, stdoutfile);
    }
    
    public String setStdErr(String simulatorID, String jobID, String stderrfile){
    	return this.engine.setStdErr(simulatorID, jobID, stderrfile);
    }
    
    public String inputFileTransfer(String simulatorID, String jobID, String fromPath, String toPath) {
        return this.engine.inputFileTransfer(simulatorID, jobID, fromPath, toPath);
    }

    public String outputFileTransfer(String simulatorID, String jobID, String fromPath, String toPath) {
        return this.engine.outputFileTransfer(simulatorID, jobID, fromPath, toPath);
    }
    
    public String setWorkingDir(String simulatorID, String jobID, String wdir){
    	return this.engine.setWorkingDir(simulatorID, jobID, wdir);
    }

    public String getFileToSubmit(String simulatorID, String jobID){
    	return this.engine.getFileToSubmit(simulatorID, jobID);
    }
    
    public String getState(String simulatorID, String jobID){
    	return this.engine.getState(simulatorID, jobID);
    }
    
    public String tryToGetErrorMsg(String simulatorID, String jobID) {
        return this.engine.tryToGetErrorMsg(simulatorID, jobID);
    }
    
    public String createJob(String simulatorID) {
        return this.engine.createJob(simulatorID);
    }
    
    public String waitForJob(String simulatorID, String jobID) {
        return this.engine.waitForJob(simulatorID, jobID);
    }
    
    public String getIntermediateFile(String simulatorID, String jobID, String filename) {
        return this.engine.getIntermediateFile(simulatorID, jobID, filename);
    }
 
    public String getJobDir(String simulatorID, String jobID) {
        return this.engine.getJobDir(simulatorID, jobID);
    }
    
    public String sendFile(String simulatorID, String jobID, String filename, String data) {
        return this.engine.sendFile(simulatorID, jobID, filename, data);
    }
    
    public boolean checkInstance(String simulatorID) {
        return this.engine.checkInstance(simulatorID);
    }

}
