/*
 * Field-less results-type message; its class alone marks a rematch request.
 */
package com.nornevia.wordhunt.multiplayer;

import java.io.Serializable;

public class RematchMessage extends Message implements Serializable {

    private static final long serialVersionUID = 1L;

    public RematchMessage() {
        super(MessageType.RESULTS_MESSAGE);
    }

}
