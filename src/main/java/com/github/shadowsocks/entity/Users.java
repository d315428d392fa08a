/*
 * Holds the logged-in user's record. The forms read it back through api.getUser and save it
 * through api.setUser. Only id, email, memberData, nodeTypeId and accountModifyLength have
 * getters. rPassword, token and the other fields are only set.
 */
package com.github.shadowsocks.entity;

/** The logged-in user. */
public class Users {
    private int id;
    private String username;
    private String email;
    private String memberData;
    private String rPassword;
    private int nodeTypeId;
    private String nodeTypename;
    private int passwordModifyLength;
    /**
     * AccountActivity2 sets this to 0 and saves the user after the account is renamed.
     */
    private int accountModifyLength;
    private String token;
    private int give_login_time;

    /**
     * Sent as the "id" form field by AccountActivity2 and ContactActivity.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMemberData() {
        return memberData;
    }

    public void setMemberData(String memberData) {
        this.memberData = memberData;
    }

    public void setrPassword(String rPassword) {
        this.rPassword = rPassword;
    }

    public int getNodeTypeId() {
        return nodeTypeId;
    }

    public void setNodeTypeId(int nodeTypeId) {
        this.nodeTypeId = nodeTypeId;
    }

    public void setNodeTypename(String nodeTypename) {
        this.nodeTypename = nodeTypename;
    }

    public void setPasswordModifyLength(int passwordModifyLength) {
        this.passwordModifyLength = passwordModifyLength;
    }

    public int getAccountModifyLength() {
        return accountModifyLength;
    }

    public void setAccountModifyLength(int accountModifyLength) {
        this.accountModifyLength = accountModifyLength;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setGive_login_time(int give_login_time) {
        this.give_login_time = give_login_time;
    }
}
