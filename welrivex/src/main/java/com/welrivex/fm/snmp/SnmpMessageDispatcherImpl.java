package com.welrivex.fm.snmp;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.TransportMapping;
import org.snmp4j.TransportStateReference;
import org.snmp4j.asn1.BERInputStream;
import org.snmp4j.event.AuthenticationFailureEvent;
import org.snmp4j.event.AuthenticationFailureListener;
import org.snmp4j.mp.MessageProcessingModel;
import org.snmp4j.smi.Address;

/**
 * Drops messages from locked peer addresses and feeds authentication failures into the per-address
 * fail count.
 */
public class SnmpMessageDispatcherImpl extends MessageDispatcherImpl implements AuthenticationFailureListener {

    private static final Logger logger = Logger.getLogger(SnmpMessageDispatcherImpl.class);

    /**
     * Set by stop(): the session sends nothing more.
     */
    private boolean stopped = false;

    public SnmpMessageDispatcherImpl() {
        // Registers itself, so failures reported by the base dispatcher reach SessionManager.
        addAuthenticationFailureListener(this);
    }

    @Override
    protected void dispatchMessage(TransportMapping sourceTransport, MessageProcessingModel mp,
            Address incomingAddress, BERInputStream wholeMessage, TransportStateReference tmStateReference)
            throws IOException {
        logger.debug("[websvrfm-i]dispatchMessage : " + incomingAddress + ", tmStateReference = " + tmStateReference);

        // Keyed by host only, so all ports of one host share one fail count and one lock.
        String peerAddress = SnmpUtil.getPeerAddress(incomingAddress);
        // With locking disabled every message is passed on. Failures are still counted in
        // authenticationFailure, since that path does not check this flag.
        if (SnmpConfigUtil.getInstance().isUserLockEnabled()) {
            if (SessionManager.getInstance().isUserLocked(peerAddress)) {
                logger.error("[websvrfm-i]" + peerAddress + " is locked, reject request!");
                // The message is discarded without reaching the base dispatcher.
                return;
            }
        }

        super.dispatchMessage(sourceTransport, mp, incomingAddress, wholeMessage, tmStateReference);
    }

    /**
     * Called before the session closes its transport, and waits for a send in progress: a send on a
     * closed DefaultUdpTransportMapping opens a new socket on its port, on all addresses, that
     * nobody reads, and the next session on that port cannot bind it.
     */
    public synchronized void stop() {
        stopped = true;
    }

    /**
     * Traps, responses and reports of a stopped session are dropped.
     */
    @Override
    protected synchronized void sendMessage(TransportMapping transport, Address destAddress, byte[] message,
            TransportStateReference tmStateReference) throws IOException {
        if (!stopped) {
            super.sendMessage(transport, destAddress, message, tmStateReference);
        }
    }

    @Override
    public void authenticationFailure(AuthenticationFailureEvent event) {
        logger.error("[websvrfm-i]AuthenticationFailure : " + event + "[error=" + event.getError() + ";address"
                + event.getAddress() + ";message=" + event.getMessage() + "]");

        String peerAddress = SnmpUtil.getPeerAddress(event.getAddress());
        SessionManager.getInstance().loginFail(peerAddress);
    }

}
