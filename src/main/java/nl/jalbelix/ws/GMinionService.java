/*
 * Client view of the JAX-RPC service that hands out GMinion stubs, either at the configured
 * address or at a given URL.
 */
package nl.jalbelix.ws;

@SuppressWarnings("deprecation")
public interface GMinionService extends javax.xml.rpc.Service {
    public java.lang.String getgMinionSubmitAddress();

    public GMinion getgMinionSubmit() throws javax.xml.rpc.ServiceException;

    @SuppressWarnings("rawtypes")
	public GMinion getgMinionSubmit(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
