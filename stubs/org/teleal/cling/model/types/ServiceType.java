// Stand-in for the Cling UPnP library (org.teleal.cling), which no registry serves: the UPnP
// service type, with the members that the app calls.
package org.teleal.cling.model.types;

public class ServiceType {

    private final String namespace;
    private final String type;
    private final int version;

    public ServiceType(String namespace, String type, int version) {
        this.namespace = namespace;
        this.type = type;
        this.version = version;
    }

    public ServiceType(String namespace, String type) {
        this(namespace, type, 1);
    }

    public String getNamespace() {
        return namespace;
    }

    public String getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    /**
     * The SSDP search target of this type, e.g. urn:schemas-upnp-org:service:AVTransport:1.
     */
    @Override
    public String toString() {
        return "urn:" + namespace + ":service:" + type + ":" + version;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ServiceType && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}
