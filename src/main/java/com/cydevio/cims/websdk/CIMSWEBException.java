/*
 * Checked exception carrying only a message, thrown by response verification here.
 */
package com.cydevio.cims.websdk;

public class CIMSWEBException extends Exception {
    public CIMSWEBException(String message) {
        super(message);
    }
}
