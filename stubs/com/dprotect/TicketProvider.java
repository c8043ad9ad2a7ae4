package com.dprotect;

import java.util.UUID;

/**
 * Stand-in for the device-protection SDK's ticket provider: the SDK can't be had, so the ticket is
 * an opaque random value made once per process.
 */
public class TicketProvider {
    private static String ticket;

    public static synchronized String getTicket() {
        if (ticket == null) {
            ticket = UUID.randomUUID().toString().replace("-", "");
        }
        return ticket;
    }
}
