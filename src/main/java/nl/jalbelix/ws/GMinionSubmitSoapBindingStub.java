/*
 * Client side of the service. Every method of GMinion passes through one invoke helper, which
 * builds an Axis Call for the cached endpoint, names the operation in the submitter namespace and
 * sends the arguments by position. The answer is cast back to the interface's return type. A new
 * Call is made for each request, so requests share only the endpoint and service set in the
 * constructor.
 */
package nl.jalbelix.ws;

import nl.jalbelix.gMInION.StoreValues;

/**
 * Client stub of the gMinionSubmit service: each method calls the operation
 * of the same name at the endpoint
 */
public class GMinionSubmitSoapBindingStub extends org.apache.axis.client.Stub implements GMinion {

    /**
     * The XML type name under which each StoreValues bean is written and read.
     */
    private static final javax.xml.namespace.QName STORE_VALUES =
        new javax.xml.namespace.QName("http://gMInION.jalbelix.nl", "StoreValues");

    public GMinionSubmitSoapBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        // Only stores the endpoint and service; nothing contacts the server until a method is
        // called.
        super.cachedEndpoint = endpointURL;
        super.service = service;
    }

    /**
     * Calls the operation with the arguments and returns its answer; a SOAP
     * fault comes back as an AxisFault, the RemoteException of the interface
     */
    private Object invoke(String operation, Object... args) throws java.rmi.RemoteException {
        try {
            org.apache.axis.client.Call call = _createCall();
            call.setTargetEndpointAddress(cachedEndpoint);
            // The operation is named in the submitter namespace rather than in the namespace used
            // for StoreValues.
            call.setOperationName(new javax.xml.namespace.QName("urn:nl.jalbelix.gMinionSubmitter", operation));
            // Registered on each new Call, because mappings are set per call here; this lets the
            // StoreValues[] of setEnvironment travel as beans.
            call.registerTypeMapping(StoreValues.class, STORE_VALUES,
                    org.apache.axis.encoding.ser.BeanSerializerFactory.class,
                    org.apache.axis.encoding.ser.BeanDeserializerFactory.class);
            // Arguments go by position, so their order in each method must match the operation's
            // parameter order.
            return call.invoke(args);
        } catch (javax.xml.rpc.ServiceException ex) {
            // makeFault wraps a failure to create the call as an AxisFault, which is a
            // RemoteException, so callers handle one exception type.
            throw org.apache.axis.AxisFault.makeFault(ex);
        }
    }

    public String setEnvironment(String simulatorID, String jobID, StoreValues[] envs) throws java.rmi.RemoteException {
        // envs travels as one element of the varargs array, because other arguments come before
        // it.
        return (String) invoke("setEnvironment", simulatorID, jobID, envs);
    }

    public String createNewGMInION_instance(String hostName, int port, String instanceID, String trustStore) throws java.rmi.RemoteException {
        // The int port is boxed to Integer to fit the Object varargs.
        return (String) invoke("createNewGMInION_instance", hostName, port, instanceID, trustStore);
    }

    public boolean checkInstance(String simulatorID) throws java.rmi.RemoteException {
        // The cast unboxes the answer, so a null answer would throw NullPointerException here.
        return (Boolean) invoke("checkInstance", simulatorID);
    }

    public int cleanUpSecurity(String simulator) throws java.rmi.RemoteException {
        // Unboxed like checkInstance; the server answers -1 for an unknown simulator or a failed
        // delete.
        return (Integer) invoke("cleanUpSecurity", simulator);
    }

    public String saveFileToServer(String filename, byte[] content) throws java.rmi.RemoteException {
        // The byte array goes as a single argument beside the file name.
        return (String) invoke("saveFileToServer", filename, content);
    }

    public String getJobDir(String simulatorID, String jobID) throws java.rmi.RemoteException {
        return (String) invoke("getJobDir", simulatorID, jobID);
    }

    public String start_job(String simulatorID, String jobID) throws java.rmi.RemoteException {
        return (String) invoke("start_job", simulatorID, jobID);
    }

    public String cancel_job(String simulatorID, String jobID) throws java.rmi.RemoteException {
        return (String) invoke("cancel_job", simulatorID, jobID);
    }

    public String getSubmittedFile(String simulatorID, String jobID) throws java.rmi.RemoteException {
        return (String) invoke("getSubmittedFile", simulatorID, jobID);
    }

    public String setQueue(String simulatorID, String jobID, String queue) throws java.rmi.RemoteException {
        return (String) invoke("setQueue", simulatorID, jobID, queue);
    }

    public String setArguments(String simulatorID, String jobID, String[] args) throws java.rmi.RemoteException {
        return (String) invoke("setArguments", simulatorID, jobID, args);
    }

    public String setCPUTime(String simulatorID, String jobID, String cputime) throws java.rmi.RemoteException {
        return (String) invoke("setCPUTime", simulatorID, jobID, cputime);
    }

    public String runScript(String simulatorID, String jobID, String scriptAlias) throws java.rmi.RemoteException {
        return (String) invoke("runScript", simulatorID, jobID, scriptAlias);
    }

    public String setStdOut(String simulatorID, String jobID, String stdoutfile) throws java.rmi.RemoteException {
        return (String) invoke("setStdOut", simulatorID, jobID, stdoutfile);
    }

    public String setStdErr(String simulatorID, String jobID, String stderrfile) throws java.rmi.RemoteException {
        return (String) invoke("setStdErr", simulatorID, jobID, stderrfile);
    }

    public String inputFileTransfer(String simulatorID, String jobID, String fromPath, String toPath) throws java.rmi.RemoteException {
        return (String) invoke("inputFileTransfer", simulatorID, jobID, fromPath, toPath);
    }

    public String outputFileTransfer(String simulatorID, String jobID, String fromPath, String toPath) throws java.rmi.RemoteException {
        return (String) invoke("outputFileTransfer", simulatorID, jobID, fromPath, toPath);
    }

    public String setWorkingDir(String simulatorID, String jobID, String wdir) throws java.rmi.RemoteException {
        return (String) invoke("setWorkingDir", simulatorID, jobID, wdir);
    }

    public String getFileToSubmit(String simulatorID, String jobID) throws java.rmi.RemoteException {
        return (String) invoke("getFileToSubmit", simulatorID, jobID);
    }

    public String tryToGetErrorMsg(String simulatorID, String jobID) throws java.rmi.RemoteException {
        return (String) invoke("tryToGetErrorMsg", simulatorID, jobID);
    }

    public String createJob(String simulatorID) throws java.rmi.RemoteException {
        return (String) invoke("createJob", simulatorID);
    }

    public String waitForJob(String simulatorID, String jobID) throws java.rmi.RemoteException {
        return (String) invoke("waitForJob", simulatorID, jobID);
    }

    public String getIntermediateFile(String simulatorID, String jobID, String filename) throws java.rmi.RemoteException {
        return (String) invoke("getIntermediateFile", simulatorID, jobID, filename);
    }

    public String sendFile(String simulatorID, String jobID, String filename, String data) throws java.rmi.RemoteException {
        return (String) invoke("sendFile", simulatorID, jobID, filename, data);
    }

    public String getState(String simulatorID, String jobID) throws java.rmi.RemoteException {
        return (String) invoke("getState", simulatorID, jobID);
    }

    public String setExecutable(String simulatorID, String jobID, String executable) throws java.rmi.RemoteException {
        return (String) invoke("setExecutable", simulatorID, jobID, executable);
    }

    public byte[] getFile(String filename) throws java.rmi.RemoteException {
        // The tests expect a one-byte {0} array for a missing file inside a job directory and null
        // for a path outside the job tree.
        return (byte[]) invoke("getFile", filename);
    }
}
