/*
 * Mutable holder for one set of DMC connection settings: service URL, client name and password,
 * service type and service identity, read and written through plain getters and setters. Strings
 * start empty and the type starts at 0, so an unset field reads as "" or 0 rather than null.
 */
package com.welrivex.fm.ota.model;

public class DmcConfInfo {
    private String dmcUrl = "";
    private String clientName = "";
    private String clientPwd = "";
    private int serviceType = 0;
    /**
     * The only field with a non-empty default; its setter, like the others, stores whatever it is
     * given, null included.
     */
    private String serviceIdentity = "APNErrorCorrection";


    public String getDmcUrl() {
        return dmcUrl;
    }


    public void setDmcUrl(String dmcUrl) {
        this.dmcUrl = dmcUrl;
    }


    public String getClientName() {
        return clientName;
    }


    public void setClientName(String clientName) {
        this.clientName = clientName;
    }


    public String getClientPwd() {
        return clientPwd;
    }


    public void setClientPwd(String clientPwd) {
        this.clientPwd = clientPwd;
    }


    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceIdentity() {
        return serviceIdentity;
    }

    public void setServiceIdentity(String serviceIdentity) {
        this.serviceIdentity = serviceIdentity;
    }
}
