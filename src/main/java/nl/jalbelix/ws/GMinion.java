/*
 * Declares the remote form of the gMinion operations, which a client calls through the stub handed
 * out by GMinionServiceLocator. It has the same names and parameters as the server-side gMinion
 * interface, and each method adds java.rmi.RemoteException so failures in the stub reach the
 * caller as exceptions. The StoreValues array and the byte arrays cross the wire through Axis
 * serialization, and StoreValues is shaped by its own type descriptor.
 */
package nl.jalbelix.ws;

import java.rmi.Remote;
import java.rmi.RemoteException;

import nl.jalbelix.gMInION.StoreValues;

public interface GMinion extends Remote{
   public String setEnvironment(String simulatorID, String jobID,
                 StoreValues[] envs) throws java.rmi.RemoteException;

   public String createNewGMInION_instance(String hostName, int port,
            String instanceID, String trustStore) throws java.rmi.RemoteException;

   public boolean checkInstance(String simulatorID) throws java.rmi.RemoteException;

   public int cleanUpSecurity(String simulator) throws java.rmi.RemoteException;

   /**
    * The implementation in gMinionMain returns the filename as sent, or null when the name
    * resolves outside the base directory or writing fails.
    */
   public String saveFileToServer(String filename, byte[] content) throws java.rmi.RemoteException;
 
   public String getJobDir(String simulatorID, String jobID) throws java.rmi.RemoteException;

   public String start_job(String simulatorID, String jobID) throws java.rmi.RemoteException;

   public String cancel_job(String simulatorID, String jobID) throws java.rmi.RemoteException;

   public String getSubmittedFile(String simulatorID, String jobID) throws java.rmi.RemoteException;

   public String setQueue(String simulatorID, String jobID, String queue) throws java.rmi.RemoteException;

   public String setArguments(String simulatorID, String jobID, String[] args) throws java.rmi.RemoteException;

   public String setCPUTime(String simulatorID, String jobID, String cputime) throws java.rmi.RemoteException;

   public String runScript(String simulatorID, String jobID, String scriptAlias) throws java.rmi.RemoteException;

   public String setStdOut(String simulatorID, String jobID, String stdoutfile) throws java.rmi.RemoteException;

   public String setStdErr(String simulatorID, String jobID, String stderrfile) throws java.rmi.RemoteException;

   public String inputFileTransfer(String simulatorID, String jobID, String fromPath, String toPath) throws java.rmi.RemoteException;

   public String outputFileTransfer(String simulatorID, String jobID, String fromPath, String toPath) throws java.rmi.RemoteException;

   public String setWorkingDir(String simulatorID, String jobID, String wdir) throws java.rmi.RemoteException;

   public String getFileToSubmit(String simulatorID, String jobID) throws java.rmi.RemoteException;

   public String tryToGetErrorMsg(String simulatorID, String jobID) throws java.rmi.RemoteException;

   public String createJob(String simulatorID) throws java.rmi.RemoteException;

   public String waitForJob(String simulatorID, String jobID) throws java.rmi.RemoteException;

   public String getIntermediateFile(String simulatorID, String jobID, String filename)  throws java.rmi.RemoteException;

   public String sendFile(String simulatorID, String jobID, String filename, String data) throws java.rmi.RemoteException;

	public String getState(String simulatorID, String jobID) throws RemoteException;

	public String setExecutable(String simulatorID, String jobID,
			String executable) throws RemoteException;

	/**
	 * gMinionMain sends a one-byte zero array for an empty or missing file, so a length of 1 alone
	 * does not show that a real file was read.
	 */
	public byte[] getFile(String filename) throws RemoteException;
}
