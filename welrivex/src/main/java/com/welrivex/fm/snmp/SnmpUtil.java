package com.welrivex.fm.snmp;

import org.snmp4j.smi.Address;

public abstract class SnmpUtil {

    public static String getPeerAddress(Address address) {
        if (null == address)
            return null;

        String peerAddress = String.valueOf(address);
        int indexOf = peerAddress.indexOf("/");
        if (indexOf > 0) {
            peerAddress = peerAddress.substring(0, indexOf);
        }

        return peerAddress;
    }

}
