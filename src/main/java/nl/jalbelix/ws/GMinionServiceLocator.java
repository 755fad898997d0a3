/*
 * Client-side Axis service that builds GMinionSubmitSoapBindingStub proxies for the GMinion
 * interface. It has one port, gMinionSubmit, with a changeable endpoint address and WSDD service
 * name. Each stub reads both when it is created, so a later change affects only stubs made
 * afterwards. The generic getPort lookups lead back to the same stub construction, and endpoint
 * updates are accepted only for the gMinionSubmit port name.
 */
package nl.jalbelix.ws;

@SuppressWarnings("deprecation")
public class GMinionServiceLocator extends org.apache.axis.client.Service implements GMinionService {

    public GMinionServiceLocator() {
    }


    /**
     * Passes the given Axis engine configuration to the superclass instead of the default one.
     */
    public GMinionServiceLocator(org.apache.axis.EngineConfiguration config) {
        super(config);
    }

    public java.lang.String getgMinionSubmitAddress() {
        return gMinionSubmit_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String gMinionSubmitWSDDServiceName = "gMinionSubmit";

    /**
     * Also set as the port name on each stub built by getgMinionSubmit(URL) and getPort(Class).
     */
    public java.lang.String getgMinionSubmitWSDDServiceName() {
        return gMinionSubmitWSDDServiceName;
    }

    public void setgMinionSubmitWSDDServiceName(java.lang.String name) {
        gMinionSubmitWSDDServiceName = name;
    }

    /**
     * Parses the current address on every call; a malformed address becomes a ServiceException
     * wrapping the MalformedURLException.
     */
    public GMinion getgMinionSubmit() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(gMinionSubmit_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getgMinionSubmit(endpoint);
    }

    @SuppressWarnings("rawtypes")
	public GMinion getgMinionSubmit(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        // An AxisFault from the stub constructor yields null rather than an exception, so callers
        // of both getgMinionSubmit methods must check for null.
        try {
            GMinionSubmitSoapBindingStub _stub = new GMinionSubmitSoapBindingStub(portAddress, this);
            _stub.setPortName(getgMinionSubmitWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            return null;
        }
    }

    /**
     * Stubs already built keep the URL they were given; only later stubs use the new address.
     */
    public void setgMinionSubmitEndpointAddress(java.lang.String address) {
        gMinionSubmit_address = address;
    }


    

    // Use to get a proxy class for gMinionSubmit
    private java.lang.String gMinionSubmit_address = "http://gridhost.example:8080/axis/services/gMinionSubmit";

    @SuppressWarnings("rawtypes")
	public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        try {
            // Accepts GMinion or any interface extending it; any Throwable here, such as a
            // malformed address, is rethrown wrapped in a ServiceException.
            if (GMinion.class.isAssignableFrom(serviceEndpointInterface)) {
                GMinionSubmitSoapBindingStub _stub = new GMinionSubmitSoapBindingStub(new java.net.URL(gMinionSubmit_address), this);
                _stub.setPortName(getgMinionSubmitWSDDServiceName());
                return _stub;
            }
        }
        catch (java.lang.Throwable t) {
            throw new javax.xml.rpc.ServiceException(t);
        }
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    @SuppressWarnings("rawtypes")
	public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        // A null port name falls back to lookup by interface. The name "gMinionSubmit" returns the
        // configured stub whatever interface was asked for. Any other name builds a stub by
        // interface and then relabels its port with the given QName.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        java.lang.String inputPortName = portName.getLocalPart();
        if ("gMinionSubmit".equals(inputPortName)) {
            return getgMinionSubmit();
        }
        else  {
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        return new javax.xml.namespace.QName("urn:nl.jalbelix.gMinionSubmitter", "gMinionService");
    }

    /**
     * Created lazily by getPorts and holds the single gMinionSubmit port QName.
     */
    private java.util.HashSet ports = null;

    @SuppressWarnings({ "unchecked", "rawtypes" })
	public java.util.Iterator getPorts() {
        if (ports == null) {
            ports = new java.util.HashSet();
            ports.add(new javax.xml.namespace.QName("urn:nl.jalbelix.gMinionSubmitter", "gMinionSubmit"));
        }
        return ports.iterator();
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(java.lang.String portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
        
// Only the local name "gMinionSubmit" is accepted; any other name throws.
if ("gMinionSubmit".equals(portName)) {
            setgMinionSubmitEndpointAddress(address);
        }
        else 
{ // Unknown Port Name
            throw new javax.xml.rpc.ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(javax.xml.namespace.QName portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
        // Only the QName's local part is compared, so its namespace has no effect on which port is
        // updated.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}
