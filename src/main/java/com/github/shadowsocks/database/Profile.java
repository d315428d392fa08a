package com.github.shadowsocks.database;

/** One line (server). ProfileManager keeps each public field in a column of the same name. */
public class Profile {
    public int id;
    public String name;
    public String host;
    public int localPort;
    public int remotePort;
    public String password;
    public String protocol;
    public String protocol_param;
    public String obfs;
    public String obfs_param;
    public String method;
    public String url_group;
    public String route;
    public String dns;
    public String china_dns;
    public int status;
    public int judge;
    public String country;
    public int nodeTypeId;
}
