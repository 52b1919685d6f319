package com.ixrofen.resourcebrowser;

import com.ixrofen.example.Example;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.slide.common.Domain;
import org.apache.slide.webdav.WebdavServlet;

/**
 * The servers of the tests, on 127.0.0.1: Apache FtpServer on port 21 (the FTP manager has no port
 * setting), serving a folder to USER with PASSWORD, and the Slide WebDAV server, in memory, in an
 * embedded Tomcat on a free port. Run as a program: FOLDER then the example's arguments.
 */
public class ServerLauncher {

    static final String USER = "user";
    static final String PASSWORD = "password";

    static FtpServer startFtp(File home) throws Exception {
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress("127.0.0.1");
        listenerFactory.setPort(21);
        serverFactory.addListener("default", listenerFactory.createListener());
        BaseUser user = new BaseUser();
        user.setName(USER);
        user.setPassword(PASSWORD);
        user.setHomeDirectory(home.getAbsolutePath());
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        serverFactory.getUserManager().save(user);
        FtpServer server = serverFactory.createServer();
        server.start();
        return server;
    }

    /**
     * Returns the URL to type as Host.
     */
    static String startWebdav() throws Exception {
        if (!Domain.isInitialized()) {
            Domain.init(ServerLauncher.class.getResource("/Domain.xml"));
        }
        Tomcat tomcat = new Tomcat();
        tomcat.setBaseDir(Files.createTempDirectory("tomcat").toString());
        tomcat.setPort(0);
        tomcat.getConnector().setProperty("address", "127.0.0.1");
        Context context = tomcat.addContext("/slide", null);
        Tomcat.addServlet(context, "webdav", new WebdavServlet());
        context.addServletMappingDecoded("/", "webdav");
        tomcat.start();
        return "http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/slide/files/";
    }

    public static void main(String[] args) throws Exception {
        startFtp(new File(args[0]));
        System.out.println("FTP: Host 127.0.0.1, User " + USER + ", Password " + PASSWORD);
        System.out.println("WebDAV: Host " + startWebdav());
        Example.main(Arrays.copyOfRange(args, 1, args.length));
    }
}
