/*
 * Returns two values for reading a single content item: a readPoint number and an alreadyRead
 * flag.
 */
package com.cyvedex.member.model.response;

import java.io.Serializable;

public class ReadSingleContentResponse implements Serializable{

    /**
     * With this fixed serialVersionUID, Java serialization keeps accepting older streams after a
     * recompile, as long as the field changes stay compatible.
     */
    private static final long serialVersionUID = -4136040806504660767L;

    /**
     * Both fields are primitives, so unset values read as 0 and false, never null.
     */
    private int readPoint;
    private boolean alreadyRead;

    public int getReadPoint() {
        return readPoint;
    }

    public boolean isAlreadyRead() {
        return alreadyRead;
    }

    public void setReadPoint(int readPoint) {
        this.readPoint = readPoint;
    }

    public void setAlreadyRead(boolean alreadyRead) {
        this.alreadyRead = alreadyRead;
    }

    @Override
    public String toString() {
        return "ReadSingleContentResponse(readPoint=" + this.getReadPoint() + ", alreadyRead=" + this.isAlreadyRead() + ")";
    }
}
