package nl.jalbelix.ws;

/**
 * WSDL for gMinion
 */
public interface gMinion{

    /**
     * Set environment variables for the job
     */
    public java.lang.String setEnvironment(java.lang.String simulatorID, java.lang.String jobID, nl.jalbelix.gMInION.StoreValues[] envs);

    /**
     * Create a new gMInION instance and return the unique identifier
     */
    public java.lang.String createNewGMInION_instance(java.lang.String hostName, int port, java.lang.String instanceID, java.lang.String trustStore);

    /**
     * Returns true if the passed string is a valid service identifier, false otherwise
     */
    public boolean checkInstance(java.lang.String simulatorID);

    public int cleanUpSecurity(java.lang.String simulator);

    /**
     * Saves a byte array with the specified filename
     */
    public java.lang.String saveFileToServer(java.lang.String filename, byte[] content);

    /**
     * Provide the base directory of the job
     */
    public java.lang.String getJobDir(java.lang.String simulatorID, java.lang.String jobID);

    /**
     * Start the job
     */
    public java.lang.String start_job(java.lang.String simulatorID, java.lang.String jobID);

    /**
     * Cancel the job
     */
    public java.lang.String cancel_job(java.lang.String simulatorID, java.lang.String jobID);

    /**
     * Return the job file that's been submitted
     */
    public java.lang.String getSubmittedFile(java.lang.String simulatorID, java.lang.String jobID);

    /**
     * Set target queue
     */
    public java.lang.String setQueue(java.lang.String simulatorID, java.lang.String jobID, java.lang.String queue);
    
    public java.lang.String setExecutable(java.lang.String simulatorID, java.lang.String jobID, java.lang.String executable);

    /**
     * Set application arguments
     */
    public java.lang.String setArguments(java.lang.String simulatorID, java.lang.String jobID, java.lang.String[] args);

    /**
     * Set the cputime
     */
    public java.lang.String setCPUTime(java.lang.String simulatorID, java.lang.String jobID, java.lang.String cputime);

    /**
     * Run a script for the job
     */
    public java.lang.String runScript(java.lang.String simulatorID, java.lang.String jobID, java.lang.String scriptAlias);

    /**
     * File with stdout
     */
    public java.lang.String setStdOut(java.lang.String simulatorID, java.lang.String jobID, java.lang.String stdoutfile);

    /**
     * File with stderr
     */
    public java.lang.String setStdErr(java.lang.String simulatorID, java.lang.String jobID, java.lang.String stderrfile);

    /**
     * Where to get input files
     */
    public java.lang.String inputFileTransfer(java.lang.String simulatorID, java.lang.String jobID, java.lang.String fromPath, java.lang.String toPath);

    public java.lang.String outputFileTransfer(java.lang.String simulatorID, java.lang.String jobID, java.lang.String fromPath, java.lang.String toPath);

    /**
     * The working directory for the job
     */
    public java.lang.String setWorkingDir(java.lang.String simulatorID, java.lang.String jobID, java.lang.String wdir);

    public java.lang.String getFileToSubmit(java.lang.String simulatorID, java.lang.String jobID);

    /**
     * Used to get more information about the error state
     */
    public java.lang.String tryToGetErrorMsg(java.lang.String simulatorID, java.lang.String jobID);

    /**
     * Create a new job
     */
    public java.lang.String createJob(java.lang.String simulatorID);

    /**
     * Wait for the job
     */
    public java.lang.String waitForJob(java.lang.String simulatorID, java.lang.String jobID);

    /**
     * Get intermediate output for the client
     */
    public java.lang.String getIntermediateFile(java.lang.String simulatorID, java.lang.String jobID, java.lang.String filename);

    /**
     * Sends the data of a file to the server
     */
    public java.lang.String sendFile(java.lang.String simulatorID, java.lang.String jobID, java.lang.String filename, java.lang.String data);

	public java.lang.String getState(java.lang.String simulatorID,
			java.lang.String jobID);

	public byte[] getFile(java.lang.String filename);
}
