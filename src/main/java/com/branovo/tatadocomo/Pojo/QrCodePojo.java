/*
 * Holds action, action URL, status and status message strings, each null until its setter runs.
 */
package com.branovo.tatadocomo.Pojo;

public class QrCodePojo {
    private String action;
    private String ActionUrl;
    private String status;
    private String statusMessage;

    public String getAction() {
        return action;
    }

    public String getActionUrl() {
        return ActionUrl;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * ActionUrl is capitalised while its parameter is not, so the assignment reaches the field
     * without needing this.
     */
    public void setActionUrl(String actionUrl) {
        ActionUrl = actionUrl;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}
