package com.seldetro.modsassembly.network;

/**
 * The outcome of one ApiService call: status 1 with the data once the call and its parse worked,
 * else an error status and its message.
 */
public class ApiResponse {
    public static final int SUCCESS = 1, NETWORK_ERROR = -1, PARSE_ERROR = -2;

    private int status;
    private Object data;
    private String message = "";

    public int getStatus() {
        return status;
    }

    /**
     * The first data of a call is the response body, which the parse then replaces.
     */
    public void setData(Object data) {
        this.data = data;
        status = SUCCESS;
        message = "Success";
    }

    public Object getData() {
        return data;
    }

    public String getBody() {
        return data instanceof String ? (String) data : null;
    }

    public String getMessage() {
        return message;
    }

    public void setNetworkError() {
        status = NETWORK_ERROR;
        message = "Network error, please try again!";
    }

    public void setParseError() {
        status = PARSE_ERROR;
        message = "Data error, please try again!";
    }
}
