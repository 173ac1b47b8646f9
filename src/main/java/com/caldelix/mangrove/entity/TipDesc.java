/*
 * Holds a cause code, a description and a display order, exposed only through toString.
 */
package com.caldelix.mangrove.entity;

public class TipDesc {
    private int causeCode;
    private String causeDesc;
    private int showOrder;

    @Override
    public String toString() {
        // Unset fields print as defaults, for example causeCode=0 and causeDesc='null'.
        return "TipDesc{" +
                "causeCode=" + causeCode +
                ", causeDesc='" + causeDesc + '\'' +
                ", showOrder=" + showOrder +
                '}';
    }
}
