// Stand-in for the host platform: a login, logout or timeout of a user.
package kd.bos.ext.hr.web.dto;

public class LoginOpDTO {

    private String userName;
    private String opType;
    private String clientType;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOpType() {
        return opType;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }
}
