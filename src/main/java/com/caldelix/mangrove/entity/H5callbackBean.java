/*
 * Serializable holder of three strings: data, code and message. Because the field names are
 * capitalised, name-based JSON mapping expects the keys Data, Code and Message.
 */
package com.caldelix.mangrove.entity;

import java.io.Serializable;

public class H5callbackBean  implements Serializable {

    private String Data;
    private String Code;
    private String Message;

    public String getData() {
        return Data;
    }

    public void setData(String Data) {
        this.Data = Data;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }
}
